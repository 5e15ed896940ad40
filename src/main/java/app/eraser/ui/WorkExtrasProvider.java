package app.eraser.ui;

import androidx.fragment.app.Fragment;

public final class WorkExtrasProvider extends f5.m_2 implements e5.a_2 {
    final e5.a_2 callback;
    final Fragment fragment;

    public WorkExtrasProvider(e5.a_2 callback, Fragment fragment) {
        super(0);
        this.callback = callback;
        this.fragment = fragment;
    }

    @Override
    public final w0.a_2 a() {
        Object extras;
        if (this.callback != null && (extras = this.callback.a()) != null) {
            return (w0.a_2)extras;
        } else {
            return this.fragment.q1().l();
        }
    }
}

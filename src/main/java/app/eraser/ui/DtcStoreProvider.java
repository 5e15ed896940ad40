package app.eraser.ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

public final class DtcStoreProvider extends f5.m_2 implements e5.a_2 {
    final Fragment fragment;
    public DtcStoreProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelStore a() {
        return this.fragment.q1().s();
    }
}

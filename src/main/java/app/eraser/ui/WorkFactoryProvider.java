package app.eraser.ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public final class WorkFactoryProvider extends f5.m_2 implements e5.a_2 {
    final Fragment fragment;
    public WorkFactoryProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelProvider.Factory a() {
        return this.fragment.q1().k();
    }
}

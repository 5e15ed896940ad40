package app.eraser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.bindings.EraserSettingsFragmentBinding;

public final class BusyActionFragment extends Fragment {

    private final FragmentManager manager;
    private final DialogFragment busyDialogFragment;
    public BusyActionFragment(FragmentManager manager, DialogFragment busyDialogFragment) {
        super();
        f5.l_2.e(manager, "manager");
        f5.l_2.e(busyDialogFragment, "busyDialogFragment");
        this.manager = manager;
        this.busyDialogFragment = busyDialogFragment;
    }

    private static final void onLoaderButtonClick(BusyActionFragment fragment, View it) {
        if (!fragment.busyDialogFragment.c0()) {
            fragment.busyDialogFragment.U1(fragment.manager, "busyDialog");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        f5.l_2.e(view, "view");
        super.onViewCreated(view, savedInstanceState);

        SettingsBindingHolder.getBinding().toLoaderButton.setOnClickListener(v -> onLoaderButtonClick(this, v));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        f5.l_2.e(inflater, "inflater");

        SettingsBindingHolder.setBinding(EraserSettingsFragmentBinding.inflate(inflater, container, false));

        View view = SettingsBindingHolder.getBinding().o();
        f5.l_2.d(view, "getRoot(...)");
        return view;
    }

    @Override
    public void x0() {
        super.x0();
        SettingsBindingHolder.setBinding(null);
    }

}

/*
 * Shows a settings page whose loader button opens a shared busy dialog. The view binding is kept
 * in the static SettingsBindingHolder rather than in the fragment. onCreateView stores it,
 * onViewCreated reads it back to wire the button, and onDestroyView clears it, so the holder is
 * valid only between those calls.
 */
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
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(manager, "manager");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(busyDialogFragment, "busyDialogFragment");
        this.manager = manager;
        this.busyDialogFragment = busyDialogFragment;
    }

    /**
     * The dialog is shown with the tag busyDialog through the manager given at construction. It is
     * skipped while already added, so a second tap while it is up does nothing.
     */
    private static final void onLoaderButtonClick(BusyActionFragment fragment, View it) {
        if (!fragment.busyDialogFragment.isAdded()) {
            fragment.busyDialogFragment.show(fragment.manager, "busyDialog");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // getBinding throws a RuntimeException when no binding is stored, so this depends on
        // onCreateView having set the holder first.
        SettingsBindingHolder.getBinding().toLoaderButton.setOnClickListener(v -> onLoaderButtonClick(this, v));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");

        SettingsBindingHolder.setBinding(EraserSettingsFragmentBinding.inflate(inflater, container, false));

        View view = SettingsBindingHolder.getBinding().getRoot();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "getRoot(...)");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the holder cleared, any later getBinding call throws rather than reaching a view
        // that no longer exists.
        SettingsBindingHolder.setBinding(null);
    }

}

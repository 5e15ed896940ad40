/*
 * Hands back the hosting activity's ViewModelStore, so WorkFragment's DeviceViewModel is scoped to
 * the activity and shared with other pages looking it up there. requireActivity throws if the
 * fragment is detached.
 */
package app.eraser.ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

public final class WorkStoreProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    final Fragment fragment;
    public WorkStoreProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelStore invoke() {
        return this.fragment.requireActivity().getViewModelStore();
    }
}

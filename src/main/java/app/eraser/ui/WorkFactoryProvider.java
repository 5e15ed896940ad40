/*
 * Returns the hosting activity's default ViewModel factory when invoked, so WorkFragment's
 * ViewModel is built by the activity's factory. requireActivity throws if the fragment is
 * detached.
 */
package app.eraser.ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public final class WorkFactoryProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    final Fragment fragment;
    public WorkFactoryProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        return this.fragment.requireActivity().getDefaultViewModelProviderFactory();
    }
}

/*
 * Supplies CreationExtras for WorkFragment's ViewModel lookup. It uses the callback's non-null
 * result when a callback is given and otherwise falls back to the hosting activity's default
 * extras.
 */
package app.eraser.ui;

import androidx.fragment.app.Fragment;

public final class WorkExtrasProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    final kotlin.jvm.functions.Function0 callback;
    final Fragment fragment;

    public WorkExtrasProvider(kotlin.jvm.functions.Function0 callback, Fragment fragment) {
        super(0);
        this.callback = callback;
        this.fragment = fragment;
    }

    @Override
    public final androidx.lifecycle.viewmodel.CreationExtras invoke() {
        Object extras;
        // The assignment inside the condition runs only when callback is non-null, so the callback
        // is invoked at most once per lookup.
        if (this.callback != null && (extras = this.callback.invoke()) != null) {
            return (androidx.lifecycle.viewmodel.CreationExtras)extras;
        } else {
            return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
        }
    }
}

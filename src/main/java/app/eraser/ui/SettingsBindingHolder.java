/*
 * Keeps one settings binding for the whole process in a static field, so the last caller of
 * setBinding decides what every reader gets.
 */
package app.eraser.ui;

import app.ui.bindings.EraserSettingsFragmentBinding;

public abstract class SettingsBindingHolder {
    private static EraserSettingsFragmentBinding binding;

    public static final EraserSettingsFragmentBinding getBinding() {
        return requireBinding();
    }

    public static final void setBinding(EraserSettingsFragmentBinding binding) {
        SettingsBindingHolder.binding = binding;
    }

    /**
     * Reading before setBinding, or after it has been set back to null, throws a RuntimeException
     * instead of returning null.
     */
    private static final EraserSettingsFragmentBinding requireBinding() {
        EraserSettingsFragmentBinding currentBinding = binding;
        if (currentBinding == null) {
            throw new RuntimeException("EraserSettingsFragmentBinding == null");
        } else {
            return currentBinding;
        }
    }
}

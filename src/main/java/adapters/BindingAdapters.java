package adapters;

import android.widget.TextView;

/** Setters that the bindings' executeBindings call on their views. */
public final class BindingAdapters {
    private BindingAdapters() {
    }

    public static void setText(TextView view, String text) {
        view.setText(text);
    }
}

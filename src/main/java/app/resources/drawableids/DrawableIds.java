/*
 * Exposes one int constant, assigned once when the class is initialized.
 */
package app.resources.drawableids;

public abstract class DrawableIds {
    public static final int drawableResId;

    static {
        drawableResId = 2131230854;
    }
}

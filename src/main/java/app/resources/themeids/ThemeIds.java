/*
 * Exposes one int constant, assigned once when the class is initialized.
 */
package app.resources.themeids;

public abstract class ThemeIds {
    public static final int themeResId;

    static {
        themeResId = 2131887310;
    }
}

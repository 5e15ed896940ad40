/*
 * Resolves theme attributes into ARGB ints or ColorStateLists, and adjusts or blends colors.
 * Attribute lookups go through MaterialAttributes and end in resolveTypedValueColor, which follows
 * a resource reference or falls back to the raw data. The variants differ in what happens when an
 * attribute is missing: they throw, return null, or return a caller-given default.
 */
package app.ui.colors;

import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

public abstract class ColorUtils {
    /**
     * Scales the color's existing alpha by alpha/255 rather than replacing it. With a color alpha
     * of 200 and an argument of 128, the result alpha is 200*128/255 = 100 after integer division;
     * an argument of 255 leaves the color unchanged.
     */
    public static int withAlpha(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 255);
    }

    /**
     * Returns defaultColor only when the attribute does not resolve in this context.
     */
    public static int resolveColorOr(Context context, int attr, int defaultColor) {
        Integer color = resolveColorOrNull(context, attr);
        return color != null ? color : defaultColor;
    }

    /**
     * Passes description to a lookup that throws when the attribute is missing, instead of
     * returning null.
     */
    public static int resolveColorAttr(Context context, int attr, String description) {
        return resolveTypedValueColor(context, MaterialAttributes.resolveTypedValueOrThrow(context, attr, description));
    }

    /**
     * Uses the view's context and throws when the attribute does not resolve.
     */
    public static int getViewColor(View view, int attr) {
        return resolveTypedValueColor(view.getContext(), MaterialAttributes.resolveTypedValueOrThrow(view, attr));
    }

    public static int getViewColorOr(View view, int attr, int defaultColor) {
        return resolveColorOr(view.getContext(), attr, defaultColor);
    }

    public static Integer resolveColorOrNull(Context context, int attr) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        if (typedValue != null) {
            return resolveTypedValueColor(context, typedValue);
        }
        return null;
    }

    /**
     * Prefers a referenced color resource, which can hold colors for different states, then a
     * nonzero raw color. A raw value of 0, transparent black, yields null rather than a list.
     */
    public static ColorStateList resolveColorStateList(Context context, int attr) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        if (typedValue == null) {
            return null;
        }
        int resourceId = typedValue.resourceId;
        if (resourceId != 0) {
            return ContextCompat.getColorStateList(context, resourceId);
        }
        int data = typedValue.data;
        if (data != 0) {
            return ColorStateList.valueOf(data);
        }
        return null;
    }

    /**
     * Color 0 returns false without computing luminance; otherwise relative luminance above 0.5
     * counts as light, so pure white is light.
     */
    public static boolean isLightColor(int color) {
        return color != 0 && androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5d;
    }

    // Draws the overlay color on top of the background color.
    public static int blendOver(int background, int overlay) {
        // compositeColors takes the foreground first, hence the swapped argument order.
        return androidx.core.graphics.ColorUtils.compositeColors(overlay, background);
    }

    /**
     * fraction scales the overlay's own alpha before compositing. For example, an opaque overlay
     * at 0.4 gets alpha round(255*0.4) = 102, and fraction 0 leaves an opaque background
     * unchanged. fraction is expected in 0..1 so that the alpha stays within 0..255.
     */
    public static int blendColors(int background, int overlay, float fraction) {
        return blendOver(background, androidx.core.graphics.ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * fraction)));
    }

    /**
     * Both attributes must resolve, since getViewColor throws otherwise.
     */
    public static int blendViewColors(View view, int backgroundAttr, int overlayAttr, float fraction) {
        return blendColors(getViewColor(view, backgroundAttr), getViewColor(view, overlayAttr), fraction);
    }

    // A value pointing at a color resource is looked up; otherwise the raw data is the color.
    private static int resolveTypedValueColor(Context context, TypedValue typedValue) {
        int resourceId = typedValue.resourceId;
        if (resourceId != 0) {
            return ContextCompat.getColor(context, resourceId);
        }
        return typedValue.data;
    }
}

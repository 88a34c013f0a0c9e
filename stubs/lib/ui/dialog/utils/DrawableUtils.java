// Stands in for the corner helper of the FlycoDialog library (com.flyco.dialog.utils.CornerUtils),
// which no registry serves.
package lib.ui.dialog.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {

    /**
     * A solid rectangle of the given color whose corners are rounded by radius pixels.
     */
    public static Drawable roundedDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}

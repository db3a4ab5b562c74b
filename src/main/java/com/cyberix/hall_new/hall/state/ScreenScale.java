/*
 * Static screen measurements. The exchange dialog multiplies its 480 by 800 layout sizes by
 * scaleWidth and scaleHeight.
 */
package com.cyberix.hall_new.hall.state;

public final class ScreenScale {
    public static float scaleWidth;
    public static float scaleHeight;
    public static float density;
    public static float offsetY;
    public static float screenWidth;
    public static float screenHeight;
}

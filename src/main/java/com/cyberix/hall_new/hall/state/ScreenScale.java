package com.cyberix.hall_new.hall.state;

public final class ScreenScale {
    public static float scaleWidth;
    public static float scaleHeight;
    public static float offsetX;
    public static float offsetY;
    public static float baseWidth;
    public static float baseHeight;
}

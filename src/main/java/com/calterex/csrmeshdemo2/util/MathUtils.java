package com.calterex.csrmeshdemo2.util;

/**
 * Rounding of computed levels and colour values to the nearest integer, halves up.
 */
public class MathUtils {
    public static int toInt(double value) {
        return roundToInt(value);
    }

    public static int roundToInt(double value) {
        return (int) Math.round(value);
    }

    public static int floatToInt(float value) {
        return Math.round(value);
    }
}

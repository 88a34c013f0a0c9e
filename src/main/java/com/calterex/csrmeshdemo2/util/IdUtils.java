package com.calterex.csrmeshdemo2.util;

import java.util.Random;

/**
 * Random ids for new mesh objects.
 */
public class IdUtils {
    static final Random random = new Random();

    /**
     * An id from min up to, but not including, max.
     */
    public static int getIdInRange(int min, int max) {
        return min + random.nextInt(max - min);
    }
}

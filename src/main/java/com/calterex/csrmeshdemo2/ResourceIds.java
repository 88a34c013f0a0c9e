package com.calterex.csrmeshdemo2;

/**
 * Marks a UUID half that has not been read from the device yet.
 */
public class ResourceIds {
    public static final long selectedIndex = 0L;
}

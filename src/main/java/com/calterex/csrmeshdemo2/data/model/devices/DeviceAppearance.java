package com.calterex.csrmeshdemo2.data.model.devices;

/**
 * The appearance a device advertises before association: a 24-bit value (little-endian on air)
 * and its short name.
 */
public class DeviceAppearance {
    /** Appearance of devices that ask not to be offered for association. */
    public static final int HIDDEN_APPEARANCE = 0xFFFFFF;
    /** Appearance of devices the app does not handle (no appearance set). */
    public static final int EXCLUDED_APPEARANCE = 0;

    private final int appearance;
    private final String shortName;

    public DeviceAppearance(byte[] appearance, String shortName) {
        int value = 0;
        if (appearance != null) {
            for (int i = Math.min(appearance.length, 3) - 1; i >= 0; i--) {
                value = (value << 8) | (appearance[i] & 0xFF);
            }
        }
        this.appearance = value;
        this.shortName = shortName;
    }

    public DeviceAppearance(int appearance, String shortName) {
        this.appearance = appearance;
        this.shortName = shortName;
    }

    /**
     * The advertised name; without one, the appearance value in hex.
     */
    public String getShortName() {
        return shortName != null ? shortName : String.format("%06X", appearance);
    }

    public int getAppearanceValue() {
        return appearance;
    }
}

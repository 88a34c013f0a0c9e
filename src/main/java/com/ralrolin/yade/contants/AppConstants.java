package com.ralrolin.yade.contants;

import android.os.Environment;

import java.io.File;

/**
 * App-wide settings and tags. The mesh flags are set by MeshLibraryManager as the link comes and
 * goes.
 */
public class AppConstants {

    /** True while the app runs against a mesh (the mesh service is bound); sends are gated on it. */
    public static boolean meshServiceBound = false;
    /** Generated sample devices stand in for the mesh. */
    public static boolean isDemo = false;
    /** True while a bridge is connected over Bluetooth. */
    public static boolean bridgeConnected = false;
    /** Same as bridgeConnected, read by the device grid. */
    public static boolean hasBluetoothChannel = false;
    public static boolean isTablet = false;
    /** Grouped devices are listed only through their groups. */
    public static boolean hideGroupedDevices = false;

    /** Retransmissions of each mesh send (MeshApiGate), restored after one-off changes. */
    public static int retransmitCount = 3;
    /** Retransmissions restored after a group power command. */
    public static int DEFAULT_MESH_PARAM = 3;

    /** Pause between two requests to the same device, in ms. */
    public static int requestIntervalMs = 500;
    /** Taps closer than this (ms) are ignored. */
    public static int delayMedium = 500;
    public static int delayLong = 1000;
    /** Period of the level-slider send timer, in ms. */
    public static long LEVEL_TIMER_PERIOD = 200;
    public static long GROUP_CLICK_INTERVAL = 1000;

    /** Reference width in px that gallery and button rates are taken of. */
    public static int referenceWidth = 1080;
    public static double buttonSizeRate = 0.1;
    /** Default size rate of a device button on a gallery. */
    public static double defaultSizeRate = 0.1;
    public static int itemHeight = 60;
    /** Default target of a new light sensor, in lux. */
    public static int defaultLux = 300;

    /** Music channel last chosen. */
    public static int defaultIndex = 0;

    public static String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "gzlife";
    public static String cacheDir = rootDir + File.separator + "cache" + File.separator;

    public static class EventTags {
        public static String groupIconTag = "event_bus_tag_group_icon";
        public static String selectSceneResultTag = "event_bus_tag_select_scene_result";
        public static String refreshRgbSceneTag = "event_bus_tag_refresh_rgb_scene";
        public static String stopMicTag = "event_bus_tag_stop_mic";
        public static String changeRgbSceneInfoTag = "event_bus_tag_change_rgb_scene_info";
        public static String sceneIconTag = "event_bus_tag_scene_icon";
    }
}

/*
 * Stand-in for the mesh bridge and the mesh devices behind it (no device in the Robolectric
 * host): one timer that a device of the stand-in's table keeps. It is not the app's code.
 */
package com.ralrolin.yade.stub.bridge;

/**
 * A timer as the device keeps it from "EA 90" (see SetupFirmware): its channel code, time,
 * repeat byte (00: one day, whose date it keeps; else the weekdays), what it does, and whether it
 * is on.
 */
public final class SetupFirmwareTimer {
    public final int channel;
    public final int hour;
    public final int minute;
    public final int repeat;
    public final boolean switchOn;
    public final int level;
    /** The date of a one-day timer (year, month 1..12, day), or 0 for a weekly one. */
    public final int year;
    public final int month;
    public final int day;
    public volatile boolean enabled = true;

    SetupFirmwareTimer(int channel, int hour, int minute, int repeat, boolean switchOn, int level, int year,
            int month, int day) {
        this.channel = channel;
        this.hour = hour;
        this.minute = minute;
        this.repeat = repeat;
        this.switchOn = switchOn;
        this.level = level;
        this.year = year;
        this.month = month;
        this.day = day;
    }
}

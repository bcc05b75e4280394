package com.nokia.mid.ui;

/**
 * Stand-in for the phone's device-control API, which no package registry serves: there is no
 * backlight to drive, so setLights keeps the level that was asked for.
 */
public class DeviceControl {
    
    private static int[] levels = new int[8];
    
    public static void setLights(int num, int level) {
        levels[num] = level;
    }
}

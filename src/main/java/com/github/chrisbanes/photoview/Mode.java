/*
 * Integer constants naming display modes, with zero meaning the advanced modes are off.
 */
package com.github.chrisbanes.photoview;

public class Mode {

    public static final int ADVANCED_MODE_OFF = 0x00;
    public static final int VERTICAL_LONG_PIC_MODE = 0x01;
    public static final int PANORAMIC_PIC_MODE = 0x02;
    public static final int PANORAMIC_GYROSCOPE_DRIVE_MODE = 0x15;

}

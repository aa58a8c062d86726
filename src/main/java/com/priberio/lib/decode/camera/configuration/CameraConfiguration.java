/*
 * Holds the shared flag that picks the camera API; set to true to use camera2 instead of camera1.
 */
package com.priberio.lib.decode.camera.configuration;

public class CameraConfiguration {
    /** 是否使用 camera2 */
    public static boolean isUseCamera2 = false;
}

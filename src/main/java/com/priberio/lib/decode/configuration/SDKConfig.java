package com.priberio.lib.decode.configuration;

import android.hardware.Camera;

public class SDKConfig {
    /** 当前 camera1 预览尺寸, null when closed */
    public static Camera.Size camera1Size;
}

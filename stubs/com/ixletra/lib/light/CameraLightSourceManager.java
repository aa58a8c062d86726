// Stand-in for the scanning device's LED light source (com.ixletra.lib.light), driven through native
// code on the hardware, which cannot be had: it remembers the chosen source until the LED is closed.
package com.ixletra.lib.light;

import android.content.Context;

import com.ixletra.lib.DecodeManager;

public class CameraLightSourceManager {
    private String mLightSource;

    public CameraLightSourceManager(Context context, DecodeManager decodeManager) {
    }

    /**
     * @param lightSource "infrared_ray_value" or "natural_light_value"
     */
    public void intiLightSource(String lightSource) {
        mLightSource = lightSource;
    }

    public void closeLED() {
        mLightSource = null;
    }
}

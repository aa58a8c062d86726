package com.baidu.location.indoor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * StepHeadingDetector's sensor listener: keeps the latest accelerometer and orientation values
 * and counts the accelerometer samples. Receiving samples is what turns step reports on.
 */
class StepSensorListener implements SensorEventListener {
    private final StepHeadingDetector detector;

    StepSensorListener(StepHeadingDetector detector) {
        this.detector = detector;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                System.arraycopy(event.values, 0, detector.accelValues, 0, 3);
                ++detector.sampleCount;
                break;
            case Sensor.TYPE_ORIENTATION:
                for (int i = 0; i < 3; i++) {
                    detector.orientationValues[i] = event.values[i];
                }
                break;
            default:
                return;
        }
        detector.sendEnabled = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

/*
 * Tests StepHeadingDetector under Robolectric by adding shadow accelerometer and orientation
 * sensors, starting the detector, and sending one orientation reading of 90. It then sends about
 * three seconds of vertical acceleration alternating between 12 and 7. It checks the step count,
 * one heading per step, the final status, and that stop removed the listener.
 */
package com.baidu.location.indoor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.selvario.lzsy.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StepHeadingDetectorTest extends AppTestBase {

    @Test
    public void walkingSamplesAreCountedAsStepsWithTheirHeading() throws Exception {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(manager);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadow.addSensor(accel);
        shadow.addSensor(orientation);
        // A thread-safe list, so headings added by the callback can be read here whichever thread
        // delivers them.
        List<Double> headings = new CopyOnWriteArrayList<>();
        StepHeadingDetector detector = new StepHeadingDetector(RuntimeEnvironment.getApplication(), (threshold, heading) -> headings.add(heading));
        detector.start();
        // Before any sample the count reads -1, not 0.
        assertEquals(-1, detector.getStepCount());
        // Sent before any acceleration, so every later step reports heading 90.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[]{90f, 0f, 0f}).build());
        // walking: the acceleration rises and falls about twice a second, sampled every 20 ms
        long end = System.currentTimeMillis() + 3000;
        for (int i = 0; System.currentTimeMillis() < end; i++) {
            // i/13 flips the level every 13 samples, about 260 ms at the 20 ms sleep, so one rise
            // and fall spans about 520 ms; three seconds give roughly five cycles, and the check
            // below asks for at least three.
            float z = (i / 13) % 2 == 0 ? 12f : 7f;
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[]{0f, 0f, z}).build());
            Thread.sleep(20);
        }
        detector.stop();
        assertTrue("steps: " + detector.getStepCount(), detector.getStepCount() >= 3);
        assertEquals(detector.getStepCount(), headings.size());
        for (double heading : headings) {
            assertEquals(90.0, heading, 0.001);
        }
        assertEquals(1, detector.getStatus());
        assertFalse(shadow.hasListener(detector.sensorListener));
    }
}

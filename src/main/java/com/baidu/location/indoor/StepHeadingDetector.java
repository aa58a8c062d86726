/*
 * Counts steps from the accelerometer magnitude and tags each step with a heading in degrees.
 * start() registers sensorListener for the accelerometer and orientation sensors and schedules a
 * StepSampleTask every 30 ms. processSample works from the latest readings in accelValues and
 * orientationValues, and feeds three pieces of state: a 31-sample window whose variance sets
 * state, a six-sample ring that signals a step on a sharp drop, and a per-step min/max range that
 * yields an adaptive threshold. Each accepted step updates stepCount and lastHeading and may call
 * StepListener.onStep. stop() unregisters the sensors and cancels the timer; status is shared with
 * the synchronized getters.
 */
package com.baidu.location.indoor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.baidu.location.indoor.mapversion.a_2;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class StepHeadingDetector {
    /**
     * Set only once start() has found an accelerometer and created the timer, and cleared by
     * stop(); it keeps a second start() from registering again.
     */
    private boolean started;
    /**
     * While sampleCount is below 20, processSample returns at once, getStatus reports 1 and
     * getStepCount reports -1.
     */
    int sampleCount, index;
    private final long updateInterval = 30;
    boolean sensorEnabled = true;
    private boolean paused = false, wasPaused = false;
    /**
     * Holds 0 or 1 and is rewritten once per full 31-sample window; volatile so that a read from
     * another thread sees the latest value.
     */
    volatile int state = 1;
    /**
     * A bit field that only gains bits through setStatusBits until resetStatus sets it to 0.
     */
    private int status = 1;

    /**
     * Low-pass state carried between highPass calls; it starts at zero, so early outputs stay
     * close to the raw input.
     */
    private float[] smoothedAccel = new float[3];
    float[] accelValues = { 0, 0, 0 };// x, y, z
    double[] orientationValues = { 0, 0, 0 };// angel with north, pitch,
    // roll
    private int windowSize = 31;
    /**
     * Circular window of the last 31 magnitudes; its variance is computed each time windowPos
     * wraps back to 0.
     */
    private double[] magnitudes = new double[windowSize];

    private int windowPos = 0;

    /**
     * Six-slot ring that hasSharpChange uses to compare the newest magnitude against the five
     * before it.
     */
    private double[] recentMagnitudes = new double[6];
    private int recentPos = 0;
    /**
     * Time of the last accepted step in milliseconds; candidates closer to it than minStepInterval
     * are ignored.
     */
    private long lastUpdateTime = 0;
    private int stepCount = 0;

    /**
     * Samples seen since the last step. Each step resets it to 1, so the adaptive threshold is
     * only computed when a step comes within 39 samples of the previous one.
     */
    private int sampleCountSinceReset = 0;
    /**
     * These start at 100 and 0 so that the first sample replaces at least one of them; after each
     * step both are set to the current magnitude.
     */
    private double valueA = 0., minMagnitude = 100;
    private double maxMagnitude = 0;
    /**
     * The computed threshold is clamped to the range 0.5 to 0.85.
     */
    private double threshold, minThreshold = .5, maxThreshold = .85;
    private double thresholdFactor = .42;
    private int lastIndex = -1;

    /**
     * Added to every step heading before it is wrapped back into range.
     */
    private float headingOffset = 0;
    int bufferSize = 20, bufferPos = 0;
    double[] buffer = new double[bufferSize];
    /**
     * While modeSensor is false, onStep is only called when this is true.
     */
    boolean sendEnabled = false;
    /**
     * Stays -1 until the first step is accepted.
     */
    private double lastHeading = -1;
    /**
     * One character per entry of the map in readSensorMask, '1' where the device lists that sensor
     * type; it stays null if building it throws.
     */
    private String sensorMask = null; // Sensor mask, 0-sensor not supported,
    // 1-sensor data supported
    SensorManager sensorManager;
    Sensor orientationSensor;
    private int sensorDelay;
    private Sensor accelSensor;// accelerometer sensor
    private Sensor gyroSensor;// gyroscope
    Timer timer;

    private StepListener listener;
    public SensorEventListener sensorListener = new StepSensorListener(this);

    /**
     * Passed to hasSharpChange as the size of drop that counts as a step, not used as a distance.
     */
    private double stepLength = 1.6;
    private int minStepInterval = 440;

    /**
     * All lookups share one try block, so an exception leaves the later sensors null and start()
     * then registers nothing for them. The gyroscope is only looked up when a_2.b() returns true.
     */
    private StepHeadingDetector(Context context, int sensorDelay) {
        try {
            sensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));

            this.sensorDelay = sensorDelay;

            accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (a_2.b()) {
                gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }

            readSensorMask();
        } catch (Exception e) {
        }
    }

    /**
     * Both sensor registrations in start() use SENSOR_DELAY_GAME.
     */
    public StepHeadingDetector(Context context, StepListener stepListener) {
        this(context, SensorManager.SENSOR_DELAY_GAME);
        listener = stepListener;
    }

    /**
     * Moves from start toward end along the shorter arc by the fraction ratio. For example, start
     * 350, end 10 and ratio 0.5 give a delta of -340, which becomes 20, so the result is 360; the
     * result is not wrapped back into 0..360.
     */
    private double interpolateAngle(double start, double end, double ratio) {
        double deltaAngle = end - start;
        if (deltaAngle < -180) {
            deltaAngle += 360;
        } else if (deltaAngle > 180) {
            deltaAngle -= 360;
        }

        return start + ratio * deltaAngle;
    }

    /**
     * Sample variance with an n-1 divisor: for the 31-slot window the sum of squared deviations is
     * divided by 30. A one-element array would give 0/0, which is NaN.
     */
    private double computeVariance(double[] array) {
        int size = array.length;
        double sum = 0;

        for (int m = 0; m < size; ++m)
            sum += array[m];

        double mean = sum / size;

        double variance = 0;
        for (int m = 0; m < size; ++m) {
            variance += (array[m] - mean) * (array[m] - mean);
        }

        return variance / (size - 1);
    }

    /**
     * recentPos always ends in 0..5 and names the next slot to write, so the newest value sits at
     * (recentPos - 1 + 6) % 6.
     */
    private void pushRecent(double value) {
        recentMagnitudes[recentPos % 6] = value;
        ++recentPos;
        recentPos %= 6;
    }

    /**
     * ORs the given bits into status; ORing 0 leaves it unchanged, and only resetStatus clears
     * bits.
     */
    private synchronized void setStatusBits(int statusBits) {
        status = statusBits | status;
    }

    /**
     * An exponential low-pass with weight 0.8 on the old value is subtracted from the input,
     * leaving the fast part. A constant z of 10 from a zero state gives 8 on the first call, then
     * 6.4, decaying toward 0.
     */
    private float[] highPass(float x, float y, float z) {
        float[] filteredValues = new float[3];
        final float fa = 0.8f;
        final float fb = 0.19999999f;

        smoothedAccel[0] = fa * smoothedAccel[0] + fb * x;
        smoothedAccel[1] = fa * smoothedAccel[1] + fb * y;
        smoothedAccel[2] = fa * smoothedAccel[2] + fb * z;

        filteredValues[0] = x - smoothedAccel[0];
        filteredValues[1] = y - smoothedAccel[1];
        filteredValues[2] = z - smoothedAccel[2];

        return filteredValues;
    }

    /**
     * Returns true when any of the five older ring entries exceeds the newest by more than
     * separatorMaxValue, so only drops count, not rises. With 1.6, an older 11.5 and a newest 9.8
     * differ by 1.7 and count as a step.
     */
    private boolean hasSharpChange(double separatorMaxValue) {

        // Adding 12 keeps the index non-negative, since recentPos - 1 - m reaches -6 when
        // recentPos is 0 and m is 5.
        for (int m = 1; m <= 5; ++m)
            if (recentMagnitudes[(recentPos - 1 - m + 6 + 6) % 6]
                    - recentMagnitudes[(recentPos - 1 + 6) % 6] > separatorMaxValue)
                return true;
        return false;
    }

    /**
     * Any slot above 1e-7 counts as data, so zeros and negatives mean none.
     */
    final boolean hasBufferData() {
        for (int m = 0; m < bufferSize; ++m) {
            if (buffer[m] > 0.0000001) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds sensorMask from the full sensor list. From API 18 on the map has nine types,
     * otherwise seven, so a device with only an accelerometer and a gyroscope yields 100100000 or
     * 1001000.
     */
    private void readSensorMask() {
        try {
            List<Sensor> deviceSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);

            HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

            map.put(Sensor.TYPE_ACCELEROMETER, 0);
            map.put(Sensor.TYPE_LINEAR_ACCELERATION, 1);
            map.put(Sensor.TYPE_GRAVITY, 2);
            map.put(Sensor.TYPE_GYROSCOPE, 3);
            map.put(Sensor.TYPE_MAGNETIC_FIELD, 4);
            map.put(Sensor.TYPE_ROTATION_VECTOR, 5);
            map.put(Sensor.TYPE_PRESSURE, 6);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                map.put(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED, 7);
                map.put(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, 8);
            }

            int maxSensorType = map.size();
            char[] mask = new char[maxSensorType];
            for (int m = 0; m < maxSensorType; ++m)
                mask[m] = '0';

            for (Sensor sensor : deviceSensors) {
                int type = sensor.getType();
                // Sensor types outside the map, such as the orientation sensor, leave the mask
                // unchanged.
                if (map.get(type) != null) {
                    int index = map.get(type);
                    if (index >= maxSensorType)
                        continue;
                    mask[index] = '1';
                }
            }
            sensorMask = new String(mask);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing sensorEnabled stops processSample from taking the heading from a_2.c().
     */
    private void disableSensor() {
        sensorEnabled = false;
    }

    /*
     * sensor detection
     */
    final void processSample() {

        // Nothing is processed until sampleCount reaches 20, so early calls leave every counter
        // untouched.
        if (sampleCount < 20)
            return;

        long currentTime = System.currentTimeMillis();

        // ACCELEROMETER
        float[] lastAccel = new float[3];
        // Works on copies so the rest of this pass sees one fixed set of readings, even if
        // accelValues or orientationValues change meanwhile.
        System.arraycopy(accelValues, 0, lastAccel, 0, 3);

        // ORIENTATION
        double[] lastOrientation = new double[3];
        System.arraycopy(orientationValues, 0, lastOrientation, 0, 3);

        // Acceleration sensor magnitude
        double magnitude = Math.sqrt((lastAccel[0] * lastAccel[0]) + (lastAccel[1] * lastAccel[1])
                + (lastAccel[2] * lastAccel[2]));

        // Set the current magnitude to the window of the acceleration sensor
        magnitudes[windowPos] = magnitude;

        // Put value into the ring of recent magnitudes
        pushRecent(magnitude);

        ++sampleCountSinceReset;

        // Record acceleration sensor minimum and maximum
        if (magnitude > maxMagnitude)
            maxMagnitude = magnitude;
        else if (magnitude < minMagnitude)
            minMagnitude = magnitude;

        // Every 31 samples windowPos wraps to 0 and the window variance decides state: it becomes
        // 0 only if it was already 0 and the variance is below 0.3, otherwise 1.
        ++windowPos;
        if (windowPos == windowSize) {
            windowPos = 0;
            double variance = computeVariance(magnitudes);

            // Set status
            if ((state == 0) && (variance < 0.3)) {
                setStatusBits(0);
                state = 0;
            } else {
                setStatusBits(1);
                state = 1;
            }
        }

        // Step detection interval needs to exceed 440ms
        if (currentTime - lastUpdateTime > minStepInterval) {
            // Check whether the acceleration magnitude had a sharp change
            if (hasSharpChange(stepLength)) {
                // lastUpdateTime only moves when a step is accepted, so a sharp drop inside the
                // 440 ms gap is discarded rather than deferred.
                ++stepCount;
                lastUpdateTime = currentTime;

                // Default use compass
                double heading = lastOrientation[0];

                double backupHeading = lastOrientation[0];
                boolean modeSensor = false;
                // The a_2.c() heading replaces the compass only when sensorEnabled and paused are
                // both true and a_2.b() returns true. A NaN or negative value falls back to the
                // compass azimuth, while modeSensor stays true and still forces onStep.
                if (sensorEnabled && paused) {
                    if (a_2.b()) {
                        modeSensor = true;
                        double[] values = a_2.c();
                        heading = values[0];
                        if (Double.isNaN(heading) || heading < 0)
                            heading = lastOrientation[0];

                    }
                }

                // Recalculate the value from the magnitude range
                if (sampleCountSinceReset < 40 && sampleCountSinceReset > 0) {
                    // Takes the fourth root of the magnitude range times 0.42, then clamps it. A
                    // range of 16 gives 2 × 0.42 = 0.84, a range of 1 gives 0.42 and is raised to
                    // 0.5, and a range of 81 gives 1.26 and is cut to 0.85.
                    threshold = Math.sqrt(Math.sqrt(maxMagnitude - minMagnitude)) * thresholdFactor;
                    if (threshold > maxThreshold)
                        threshold = maxThreshold;
                    else if (threshold < minThreshold)
                        threshold = minThreshold;
                } else {
                    threshold = minThreshold;
                }

                // Compensate heading offset
                heading += headingOffset;
                // One correction in each direction keeps the heading within 0..360 while the
                // offset lies within ±360; for example 350 + 20 = 370 becomes 10, and exactly 360
                // is left as is.
                if (heading > 360) {
                    heading -= 360;
                }

                if (heading < 0) {
                    heading += 360;
                }

                // The next step's range starts from this sample, so the next threshold reflects
                // only the motion between the two steps.
                sampleCountSinceReset = 1;
                maxMagnitude = magnitude;
                minMagnitude = magnitude;

                lastHeading = heading;

                // lastHeading has already been updated, even when the listener is not called.
                if (sendEnabled || modeSensor) {
                    listener.onStep(threshold, heading);
                }
            }
        }
    }

    /**
     * Only the accelerometer branch creates the Timer and sets started. The timer first runs 500
     * ms after start and then every 30 ms, and it is non-daemon, so its thread lives until stop()
     * cancels it.
     */
    public void start() {
        // Make sure not register twice
        if (!started) {
            // Start accelerometer sensor
            if (accelSensor != null) {
                try {
                    // A failed registration clears sensorEnabled, but the timer is still
                    // scheduled.
                    sensorManager.registerListener(sensorListener, accelSensor, sensorDelay);
                } catch (Exception e) {
                    sensorEnabled = false;
                }

                timer = new Timer("UpdateData", false);
                StepSampleTask timerTask = new StepSampleTask(this);
                timer.schedule(timerTask, 500, updateInterval);

                started = true;
            }

            // Start orientation sensor
            if (orientationSensor != null) {
                try {
                    sensorManager.registerListener(sensorListener, orientationSensor, sensorDelay);
                } catch (Exception e) {
                    sensorEnabled = false;
                }
            }
        }
    }

    /**
     * Only the first switch into paused clears sensorEnabled; wasPaused latches that until stop()
     * resets it.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (this.paused && (wasPaused == false)) {
            disableSensor();
            wasPaused = true;
        }
    }

    /**
     * Unregisters sensorListener from every sensor, calls a_2.a() when a_2.b() is true, then
     * cancels and drops the timer. Resetting started and wasPaused lets start() and setPaused act
     * again.
     */
    public void stop() {
        if (started) {
            try {
                sensorManager.unregisterListener(sensorListener);
            } catch (Exception e) {
            }

            if (a_2.b()) {
                a_2.a();
            }

            timer.cancel();
            timer.purge();
            timer = null;
            started = false;
            wasPaused = false;
        }
    }

    /**
     * Synchronized with setStatusBits and resetStatus; returns 1 during the 20-sample warm-up.
     */
    public synchronized int getStatus() {
        if (sampleCount < 20)
            return 1;
        return status;
    }

    /**
     * Returning -1 during warm-up tells "not ready" apart from zero steps.
     */
    public synchronized int getStepCount() {
        if (sampleCount < 20)
            return -1;
        return stepCount;
    }

    public double getLastHeading() {
        return lastHeading;
    }

    /**
     * Clears every bit; the next full window ORs bits back in.
     */
    public synchronized void resetStatus() {
        status = 0;
    }

    public boolean isPaused() {
        return paused;
    }

    protected String getSensorMask() {
        return sensorMask;
    }

    /**
     * Receives the clamped threshold and the wrapped heading of each step that passes the send
     * check in processSample.
     */
    public interface StepListener {
        void onStep(double threshold, double heading);
    }
}

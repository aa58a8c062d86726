// Stand-in for the gyro heading engine StepHeadingDetector can use (native, cannot be had): it
// reports that no engine is available, so headings come from the orientation sensor.
package com.baidu.location.indoor.mapversion;

public class a_2 {

    /** whether a gyro heading engine is available */
    public static boolean b() {
        return false;
    }

    /** heading values, [0] in degrees */
    public static double[] c() {
        return new double[]{Double.NaN, Double.NaN, Double.NaN};
    }

    /** stops the engine */
    public static void a() {
    }
}

package com.baidu.location.indoor;

import java.util.TimerTask;

/**
 * StepHeadingDetector's timer task: one sample every update interval.
 */
class StepSampleTask extends TimerTask {
    private final StepHeadingDetector detector;

    StepSampleTask(StepHeadingDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        detector.processSample();
    }
}

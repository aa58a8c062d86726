package com.baidu.location.indoor;

import java.util.TimerTask;

/**
 * StepHeadingDetector's timer task: one sample every update interval.
 */
class q extends TimerTask {
    private final StepHeadingDetector detector;

    q(StepHeadingDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        detector.processSample();
    }
}

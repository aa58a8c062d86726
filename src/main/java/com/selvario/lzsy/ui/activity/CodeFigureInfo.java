/*
 * Plain holder for two integers, gears and percent, with a getter and setter for each.
 */
package com.selvario.lzsy.ui.activity;

public class CodeFigureInfo {

    private int gears;
    private int percent;

    public int getGears() {
        return gears;
    }

    public void setGears(int gears) {
        this.gears = gears;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}

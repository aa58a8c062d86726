package com.selvario.lzsy.bean;

/**
 * 扫码框位置: x, y, width and height in percent of the screen; mode is the scan mode.
 */
public class QRPositionBean {
    private float x;
    private float y;
    private int width;
    private int height;
    private int mode;
    private boolean flash;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMode() {
        return mode;
    }

    public boolean getFlash() {
        return flash;
    }
}

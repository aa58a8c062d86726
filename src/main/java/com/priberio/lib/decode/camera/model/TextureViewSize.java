/*
 * Immutable width and height pair that AutoFitTextureView hands out as its last laid-out size;
 * both values are in view pixels.
 */
package com.priberio.lib.decode.camera.model;

/**
 * Once built the two values never change, so a new size always means a new instance.
 */
public class TextureViewSize {
    private final int width;
    private final int height;

    public TextureViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

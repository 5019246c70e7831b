package com.renvatro.nativeivview.model;

/**
 * Position and size of an option view, with the index of its option.
 */
public class ViewParams {
    public int optionIndex;
    public float left;
    public float top;
    public float width;
    public float height;

    public ViewParams(int optionIndex, float left, float top, float width, float height) {
        this.optionIndex = optionIndex;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}

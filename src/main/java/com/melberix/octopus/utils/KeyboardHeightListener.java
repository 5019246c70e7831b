package com.melberix.octopus.utils;

/**
 * Height is in pixels and is 0 when no keyboard is up. Orientation follows
 * Configuration.orientation.
 */
public interface KeyboardHeightListener {
    /**
     * 键盘显示状态的监听
     *
     * @param height      键盘显示高度
     * @param orientation 屏幕方向，取值同 Configuration.orientation（1 竖屏，2 横屏）
     */
    void onKeyboardChanged(int height, int orientation);
}

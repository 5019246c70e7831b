/*
 * Debounces clicks by comparing the current time with the last accepted click, kept in one static
 * field.
 */
package cn.jzvd.utils;

public class UiUtil {
    /**
     * 防抖
     */
    private static long lastClickSec;

    /**
     * 抖动默认500毫秒
     *
     * @return 抖动是true，不抖动false
     */
    public static boolean isFastClick() {
        return isFastClick(500);

    }

    /**
     * 抖动自定义毫秒
     *
     * @param interval 毫秒
     * @return 抖动是true，不抖动false
     */
    public static boolean isFastClick(long interval) {

        long diff = System.currentTimeMillis() - lastClickSec;
        // Only accepted clicks update the timestamp: with a 500ms window, calls at 1000 and 1300
        // give false then true. A zero or negative diff counts as not fast.
        if (diff > 0 && diff < interval) {
            return true;
        }
        lastClickSec = System.currentTimeMillis();
        return false;
    }
}

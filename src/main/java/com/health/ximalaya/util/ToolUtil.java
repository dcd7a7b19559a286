/*
 * Formats a millisecond duration as a clock string.
 */
package com.health.ximalaya.util;

import java.util.Locale;

public class ToolUtil {

    /**
     * 毫秒格式化为"mm:ss"，一小时及以上为"H:mm:ss"
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            // 3665000 ms is 3665 s, which is 1 hour, 61 % 60 = 1 minute and 5 seconds, giving
            // 1:01:05.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

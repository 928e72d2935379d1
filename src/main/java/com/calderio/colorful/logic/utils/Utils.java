/*
 * Static helpers for device and UI code: formatting bytes as bracketed hex, finding a list element
 * by its getAddress value through reflection, and picking a privacy-policy link per channel with a
 * fallback. They also count down to the next scheduled hour and minute on a given weekday, and
 * replace a color's brightness while keeping its hue and saturation.
 */
package com.calderio.colorful.logic.utils;

import android.graphics.Color;

import com.calderio.colorful.logic.constants.Global;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class Utils {

    private static int colorIndex;
    /**
     * Seven fully opaque ARGB colors.
     */
    public static int[] musicColors = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00, 0xffff00ff, 0xff00ffff, 0xffffffff};
    /**
     * Channel keys map to privacy-policy links. Any channel not listed falls back to the
     * SMARTLED_NEW_CHANNEL link.
     */
    private static final Map<String, String> channelUrlMap = new HashMap<>(16);
    static {
        channelUrlMap.put(Global.SMARTLED_NEW_CHANNEL, "http://www.lamp-vendor.example/download/LotusLantern/PrivacyPolicy");
        channelUrlMap.put(Global.STAR_LIGHT_CHANNEL, "http://www.lamp-vendor.example/download_Custom/customer/AstronautLamp/PrivacyPolicy/");
    }

    public static String bytes2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        String temp;
        sb.append("[");
        for (byte aByte : bytes) {
            // Masking with 255 turns a signed byte into 0..255, so -1 prints as ff. For example,
            // {10, -1} becomes "[0a ff]".
            temp = Integer.toHexString(aByte & 255);
            if (temp.length() == 1) {
                sb.append("0" + temp);
                sb.append(" ");
            } else {
                sb.append(temp);
                sb.append(" ");
            }
        }
        // Drops the trailing space after the last byte; an empty array has none.
        if (bytes.length > 0) sb.delete(sb.length() - 1, sb.length());
        sb.append("]");
        return sb.toString();
    }

    public static <T> Object getObjectByAddress(List<T> deviceList, String address) {
        for (int i = 0; deviceList != null && i < deviceList.size(); i++) {
            T t = deviceList.get(i);
            try {
                // getDeclaredMethod sees only methods declared on the element's own runtime class,
                // not inherited ones. An element whose lookup or call throws, including a null
                // getAddress result, is logged and skipped. The first match wins, and a null list
                // or no match returns null.
                Method getAddress = t.getClass().getDeclaredMethod("getAddress");
                Object value = getAddress.invoke(t);
                if (value.equals(address)) {
                    return t;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getPrivacyPolicyUrl(String channel) {
        String url = channelUrlMap.get(channel);
        if (url == null) {
            return "http://www.lamp-vendor.example/download/LotusLantern/PrivacyPolicy";
        }
        return url;
    }

    /**
     * Counts the time until the next hour:minute, on weekday week (1..6 compared with DAY_OF_WEEK
     * - 1, where Sunday is 0) or daily when week is 0. Minutes are converted to seconds, the
     * seconds already elapsed in the current minute are subtracted, and the total is multiplied by
     * ten. For example, at 10:30:20 with target 10:45 and week 0: 15 min gives 900 - 20 = 880, and
     * 8800 is returned.
     */
    public static int getTimeStamp(int hour, int minute, int week) {
        int timeStamp = 0;
        Calendar calendar = Calendar.getInstance();
        int hour_now = calendar.get(Calendar.HOUR_OF_DAY);
        int minute_now = calendar.get(Calendar.MINUTE);

        int week_now = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int day;
        if (week == 0) {
            int minute1 = hour_now * 60 + minute_now;
            int minute2 = hour * 60 + minute;
            if (minute1 < minute2) {
                day = minute2 - minute1;
            } else {
                day = 24 * 60 - minute1 + minute2;
            }
            timeStamp = day * 60 - (int) (timeStamp() % 60);
        } else {
            int minute1 = hour_now * 60 + minute_now;
            int minute2 = hour * 60 + minute;

            if (week_now == week) {
                if (minute1 < minute2) {
                    day = minute2 - minute1;
                } else {
                    // Same weekday but the time has passed, so the wait rolls over to the same day
                    // next week.
                    day = 7 * 24 * 60 - minute1 + minute2;
                }
                timeStamp = day * 60 - (int) (timeStamp() % 60);
            } else if (week > week_now) {
                if (minute1 < minute2) {
                    day = (week - week_now) * 24 * 60 + minute2 - minute1;
                } else {
                    // Here the day difference already spans the crossing. For week 3 on weekday 1
                    // at 12:00 targeting 10:00: 2*1440 - 720 + 600 = 2760 minutes.
                    day = (week - week_now) * 24 * 60 - minute1 + minute2;
                }
                timeStamp = day * 60 - (int) (timeStamp() % 60);
            } else {
                if (minute1 < minute2) {
                    // A weekday earlier in the week lies in the next week, so 7 days are added
                    // before taking the difference.
                    day = (week + 7 - week_now) * 24 * 60 + minute2 - minute1;
                } else {
                    day = (week + 7 - week_now) * 24 * 60 - minute1 + minute2;
                }
                timeStamp = day * 60 - (int) (timeStamp() % 60);
            }
        }
        return timeStamp * 10;
    }

    /**
     * value, a brightness level 0..100, becomes the HSV value component, which Android reads on a
     * 0..1 scale, while hue and saturation come from oldColor and the result is fully opaque.
     */
    public static int newColor(int value, int oldColor) {
        float[] floats = new float[3];
        Color.colorToHSV(oldColor, floats);
        return Color.HSVToColor(new float[]{floats[0], floats[1], value / 100f});
    }

    /**
     * Seconds elapsed since 2001-01-01 00:00 UTC. That instant falls on a whole minute, so the
     * remainder modulo 60 taken by getTimeStamp is the seconds past the current minute.
     */
    private static long timeStamp() {
        Calendar calendar = Calendar.getInstance();

        final TimeZone UTCZone = TimeZone.getTimeZone("UTC");
        calendar.setTimeZone(UTCZone); // Set the time zone for the calendar to UTC.
        final int YEAR = 2001;
        final int MONTH = 0;
        final int DAY = 1;
        final int HOUR = 0;
        final int MINUTE = 0;
        final int SECOND = 0;
        calendar.set(YEAR, MONTH, DAY, HOUR, MINUTE, SECOND); // 2001-01-01 00:00:00 UTC.
        long bluetoothEpoch = calendar.getTimeInMillis();
        Calendar now = Calendar.getInstance(); // System time in current time zone.
        long timecodeMillis = now.getTimeInMillis() - bluetoothEpoch;
        return timecodeMillis / 1000;
    }
}

/*
 * Turns epoch timestamps and durations into short Chinese display strings: relative ages,
 * remaining time and fixed date patterns. Intervals are measured in whole seconds against the unit
 * constants, using integer division that truncates. Each comparison is strict, so an exact unit
 * boundary falls to the smaller unit. The pattern methods build a new SimpleDateFormat on each
 * call, in the default time zone.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式化工具类
 * 
 */
public class TimeFormatter {

    private static final long MINUTE_SECONDS = 60;
    private static final long HOUR_SECONDS = MINUTE_SECONDS * 60;
    private static final long DAY_SECONDS = HOUR_SECONDS * 24;
    /**
     * A month is taken as 31 days.
     */
    private static final long MONTH_SECONDS = DAY_SECONDS * 31;
    private static final long YEAR_SECONDS = MONTH_SECONDS * 12;

    public static String formatRelativeMillis(long timeMillis) {
        String result;
        long curTime = new Date().getTime();
        // The millisecond difference is divided down to seconds. A future timestamp gives a
        // negative diff, which falls through to 刚刚.
        long diff = (curTime - timeMillis) / 1000;
        if (diff > DAY_SECONDS) {
            // Example: 3 days 5 hours ago gives diff 277200, and 277200 / 86400 = 3, so the result
            // is 3天前. From 30 days on, the month-and-day form is used. Exactly 86400 seconds is
            // not above a day, so it shows 24小时前.
            if ((diff / DAY_SECONDS) < 30) {
                result = (diff / DAY_SECONDS) + "天前";
            } else {
                result = formatMonthDay(timeMillis);
            }
        } else {
            if (diff > HOUR_SECONDS) {
                result = (diff / HOUR_SECONDS) + "小时前";
            } else if (diff > MINUTE_SECONDS) {
                result = (diff / MINUTE_SECONDS) + "分钟前";
            } else {
                result = "刚刚";
            }
        }
        return result;
    }

    public static String formatRelativeSeconds(long timeMillis) {
        String result;
        // The input is epoch seconds: now is divided down to seconds, and the value is multiplied
        // by 1000 before formatting. Anything older than a day shows month and day, whichever
        // branch runs.
        long curTime = new Date().getTime() / 1000;
        long diff = curTime - timeMillis;
        if (diff > DAY_SECONDS) {
            if ((diff / DAY_SECONDS) < 30) {
                result = formatMonthDay(timeMillis * 1000);
            } else {
                result = formatMonthDay(timeMillis * 1000);
            }
        } else {
            if (diff > HOUR_SECONDS) {
                result = (diff / HOUR_SECONDS) + "小时前";
            } else if (diff > MINUTE_SECONDS) {
                result = (diff / MINUTE_SECONDS) + "分钟前";
            } else {
                result = "刚刚";
            }
        }
        return result;
    }

    public static String formatMonthDay(long timeMillis) {
        Date d = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(d);
        int index = time.length();
        String[] split = time.split("-");
        String resultM = "";
        String resultD = "";
        if (split != null && index > 0) {
            // Parsing the month as an int drops its leading zero, so month 03 becomes 3, while the
            // day text keeps its zero and 05 stays 05.
            resultM = String.valueOf(Integer.parseInt(split[1]));
            resultD = split[2];
        }
        return resultM + "月" + resultD + "日";
    }

    public static String formatDateMinute(long timeMillis) {
        Date d = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(d);
    }

    public static String formatTimeOfDay(long timeMillis) {
        Date d = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(d);
    }

    /**
     * 判断是否不在同一天（只比较月和日）
     * 
     * @param timeMillis
     */
    public static boolean isNotToday(long timeMillis) {
        boolean isClear = false;
        int currentMonth = 0, currentDay = 0;
        // A timeMillis of zero or below leaves month and day at 0, which never equals a calendar
        // month, so the result is true.
        if (timeMillis > 0) {
            Date d = new Date(timeMillis);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            currentMonth = calendar.get(Calendar.MONTH) + 1;
            currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        long nowMillis = System.currentTimeMillis();
        Date date = new Date(nowMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // Only month and day are compared, so the same month and day in another year counts as
        // today and returns false.
        if (currentMonth != month || currentDay != dayOfMonth) {
            isClear = true;
        }

        return isClear;
    }

    public static String formatDateTime(long timeMillis) {
        Date d = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }

    public static String formatDuration(long millis) {
        long delta = millis / 1000;
        String result;
        // Example: 3600000 ms is 3600 s, which is not above an hour, so it prints 60分钟. Anything
        // up to 60 s prints 1分钟.
        if (delta > DAY_SECONDS) {
            result = (delta / DAY_SECONDS) + "天";
        } else if (delta > HOUR_SECONDS) {
            result = (delta / HOUR_SECONDS) + "小时";
        } else if (delta > MINUTE_SECONDS) {
            result = (delta / MINUTE_SECONDS) + "分钟";
        } else {
            result = "1分钟";
        }
        return result;
    }

    public static String formatMonthNumber(long timeMillis) {
        Date d = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(d);
        String[] split = time.split("-");
        String resultM = "";
        int index = time.length();
        if (split != null && index > 0) {
            resultM = String.valueOf(Integer.parseInt(split[1]));
        }

        return resultM;
    }

    public static String formatCountdown(final long remainingSeconds) {
        long nowSeconds = System.currentTimeMillis() / 1000;
        String result = "";
        // remainingSeconds is compared as an epoch-seconds moment. A past moment prints an age
        // ending in 前, the exact current second prints 1分钟前, and a future moment prints the time
        // left.
        if (nowSeconds > remainingSeconds) {
            long delta = nowSeconds - remainingSeconds;
            if (delta > DAY_SECONDS) {
                result = (delta / DAY_SECONDS) + "天前";
            } else if (delta > HOUR_SECONDS) {
                result = (delta / HOUR_SECONDS) + "小时前";
            } else if (delta > MINUTE_SECONDS) {
                result = (delta / MINUTE_SECONDS) + "分钟前";
            } else {
                result = "1分钟前";
            }
        } else if (nowSeconds == remainingSeconds) {
            result = "1分钟前";
        } else {
            long delta = remainingSeconds - nowSeconds;
            if (delta > DAY_SECONDS) {
                // Shows whole days plus leftover hours: 90000 s left is 1 day and 3600 s, giving
                // 剩余1天1小时.
                result = "剩余" + delta / DAY_SECONDS + "天" + (delta % DAY_SECONDS) / HOUR_SECONDS + "小时";
            } else if (delta > HOUR_SECONDS) {
                result = "剩余" + delta / HOUR_SECONDS + "小时" + (delta % HOUR_SECONDS) / MINUTE_SECONDS + "分钟";
            } else if (delta > MINUTE_SECONDS) {
                result = "剩余" + delta / MINUTE_SECONDS + "分钟";
            } else {
                result = "剩余1分钟";
            }
        }
        return result;
    }
}

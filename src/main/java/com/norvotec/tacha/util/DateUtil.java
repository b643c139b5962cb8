/*
 * Turns millisecond timestamps and date strings into display text in the device's default time
 * zone, including relative labels such as today, yesterday or minutes ago. It also shows a date
 * picker that writes a yyyy-MM-dd string into a TextView. Each call builds its own
 * SimpleDateFormat, and the relative-label methods pick a calendar-day label by comparing
 * formatted day strings. The two interval methods return their input unchanged when it fails the
 * length check or parsing.
 */
package com.norvotec.tacha.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.TextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Formats in the default time zone, so the same instant can fall on different days on devices
     * in different zones.
     */
    public static String getDay(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date curDate = new Date(time);
        return formatter.format(curDate);
    }

    /**
     * Long.valueOf throws NumberFormatException on non-numeric input. "HH" runs 0–23, so a time
     * just after midnight prints as 00:05.
     */
    public static String getDayAndMinute(String timestamp) {//转换时间戳为 yyyy-MM-dd HH:mm
        long time = Long.valueOf(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date curDate = new Date(time);
        return formatter.format(curDate);
    }

    /**
     * HH runs 0–23, as in getDayAndMinute.
     */
    public static String getDayAndSecond(String timestamp) {//转换时间戳为 yyyy-MM-dd HH:mm:ss
        long time = Long.valueOf(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date curDate = new Date(time);
        return formatter.format(curDate);
    }

    /**
     * Compares formatted calendar days, not elapsed hours. Today gives HH:mm, the two previous
     * days get a word prefix, other days this year give MM-dd, and older days give yyyy-MM-dd.
     */
    public static String getTimeGap(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date data = new Date(time);
        String date = sdf2.format(data);

        Date today = new Date(System.currentTimeMillis());
        String todayStr = sdf2.format(today);
        if (todayStr.equals(date)) {
            date = sdf.format(data);
        } else {
            Calendar calendar = Calendar.getInstance();
            // Stepping back one day from now gives yesterday's date string; the later step back on
            // the same calendar gives the day before.
            calendar.add(Calendar.DATE, -1);
            Date yesterday = calendar.getTime();
            String yesterdayStr = sdf2.format(yesterday);
            if (yesterdayStr.equals(date)) {
                date = "昨天" + sdf.format(data);
            } else {
                calendar.add(Calendar.DATE, -1);
                Date beforeYesterday = calendar.getTime();
                String beforeYesterdayStr = sdf2.format(beforeYesterday);
                if (beforeYesterdayStr.equals(date)) {
                    date = "前天" + sdf.format(data);
                } else {
                    // Reached for any other day: if the date's "yyyy-" prefix matches today's, it
                    // is removed, so yyyy-MM-dd becomes MM-dd; other years keep the full date.
                    sdf2 = new SimpleDateFormat("yyyy-", Locale.CHINA);
                    String today2 = sdf2.format(today);
                    String year = sdf2.format(data);
                    if (today2.equals(year)) {
                        date = date.replace(today2, "");
                    }
                }
            }
        }
        return date;
    }

    public static String getIntervalForYMDHMS(String dateStr) {
        long Interval = 0;
        long minute = 60 * 1000; // 1分钟
        long hour = 60 * minute;// 1小时
        long day = 24 * hour;// 1天
        // Only the 19-character yyyy-MM-dd HH:mm:ss shape is parsed; null or any other length is
        // returned as it came.
        if (dateStr == null || dateStr.length() != 19) return dateStr;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            ParsePosition pos = new ParsePosition(0);
            // parse with a ParsePosition returns null instead of throwing on bad text, so the
            // getTime call below throws and the empty catch leaves dateStr unchanged.
            Date strtodate = formatter.parse(dateStr, pos);
            Date d1 = new Date();
            Interval = d1.getTime() - strtodate.getTime();
            // Checked from the smallest unit up: under one second, including a future time with a
            // negative interval, gives the just-now label. For example, 90,000 ms is 90 s, which
            // is not under 60, but 90,000 / 60,000 = 1 minute, so the result is 1 with the minutes
            // suffix.
            if ((Interval / 1000) <= 0) {
                dateStr = "刚刚";
            } else if ((Interval / 1000) < 60) {
                dateStr = (int) ((Interval % (minute)) / 1000) + "秒前";
            } else if (((Interval / minute) < 60)) {
                dateStr = (int) ((Interval % (hour)) / minute) + "分钟前";
            } else if ((Interval / hour) < 24) {
                dateStr = (int) (Interval / hour) + "小时前";
            } else if (getDay(d1.getTime() - day).equals(getDay(strtodate.getTime()))) {
                dateStr = "昨天" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(strtodate.getTime());
            } else if (getDay(d1.getTime() - 2 * day).equals(getDay(strtodate.getTime()))) {
                dateStr = "前天" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(strtodate.getTime());
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-", Locale.CHINA);
                String today2 = sdf.format(new Date());
                String year2 = sdf.format(strtodate);
                if (today2.equals(year2)) {
                    sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
                } else
                    sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                dateStr = sdf.format(strtodate.getTime());
            }
        } catch (Exception e) {
        }
        return dateStr;
    }

    public static String getIntervalForYMD(String dateStr) {
        long Interval = 0;
        long day = 24 * 60 * 60 * 1000;// 1天
        long month = 30 * day;// 1月
        // Only the 10-character yyyy-MM-dd form is parsed, as midnight local time; other input is
        // returned unchanged.
        if (dateStr == null || dateStr.length() != 10) return dateStr;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            ParsePosition pos = new ParsePosition(0);
            Date strtodate = formatter.parse(dateStr, pos);
            Date d1 = new Date();
            Interval = d1.getTime() - strtodate.getTime();
            // Labels come from whole days elapsed since that midnight: 15 hours gives 0 and
            // today's label, 30 hours gives 1 and yesterday's, and 50 hours gives 2. A future date
            // makes the interval negative, which is also below 1.
            if ((Interval / day) < 1) {
                dateStr = "今天";
            } else if ((Interval / day) < 2) {
                dateStr = "昨天";
            } else if ((Interval / day) < 3) {
                dateStr = "前天";
            } else if ((Interval / month) < 12) {
                dateStr = dateStr.substring(5, dateStr.length());
            }
        } catch (Exception e) {
        }
        return dateStr;
    }

    public static void selectDate(Context context, TextView dateView) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(context, (view, pickedYear, pickedMonth, pickedDay) -> {
            // DatePickerDialog months start at 0, hence the +1. Month and day are then
            // zero-padded, so month index 2 and day 5 print as -03-05, which matches the
            // 10-character form getIntervalForYMD accepts.
            pickedMonth = pickedMonth + 1;
            if (pickedMonth < 10) {
                if (pickedDay < 10) {
                    dateView.setText(pickedYear + "-0" + pickedMonth + "-0" + pickedDay);
                } else {
                    dateView.setText(pickedYear + "-0" + pickedMonth + "-" + pickedDay);
                }
            } else {
                if (pickedDay < 10) {
                    dateView.setText(pickedYear + "-" + pickedMonth + "-0" + pickedDay);
                } else {
                    dateView.setText(pickedYear + "-" + pickedMonth + "-" + pickedDay);
                }
            }
        }, year, month, dayOfMonth);
        dialog.show();
    }

    public static String getDefaultDate() {
        // Gives the current time as yyyy-MM-dd text, the same form the picker writes.
        return getDay(System.currentTimeMillis());
    }
}

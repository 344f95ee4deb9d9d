/*
 * Turns Unix timestamps into short Chinese display strings for chat and list screens, and formats
 * plain durations and patterns. Each relative formatter follows the same cascade: a calendar is
 * moved step by step from a boundary today back to midnight, then yesterday's midnight, then the
 * first of January. The first boundary the time falls after picks the output format. Timestamps
 * that are not yet past fall into the full-date branch. A fresh SimpleDateFormat is built on every
 * call, so no formatter state is shared between threads.
 */
package com.aldemex.weexframe.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 描述：     时间工具类
 */
public class TimeUtil {

    /**
     * 时间格式化，timestamp 单位为秒
     */
    public static String getTimeStr(long timestamp, boolean show_periodOfDay) {
        // Zero is treated as "no time" and gives an empty string rather than a date in 1970.
        if (timestamp == 0) {
            return "";
        }
        Calendar chatTime = Calendar.getInstance();
        // The input is in seconds, so it is scaled to milliseconds; for example 1 becomes 1000 ms.
        chatTime.setTimeInMillis(timestamp * 1000);
        Date chatData = chatTime.getTime();
        SimpleDateFormat sdf;
        Calendar todayCalendar = Calendar.getInstance();
        // The boundary is 23:59 today with the current seconds and milliseconds kept, so only
        // times after that moment (tomorrow or later) take the full-date branch.
        todayCalendar.set(Calendar.HOUR_OF_DAY, 23);
        todayCalendar.set(Calendar.MINUTE, 59);
        if (todayCalendar.before(chatTime)) {
            sdf = new SimpleDateFormat(YYYY_MM_DD);//1998年12月30日
            return sdf.format(chatData);
        }
        //今天 00:00:00
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        // Reaching here means the time is not past tonight's boundary, so being after today's
        // 00:00:00.000 places it on today.
        if (todayCalendar.before(chatTime)) {//今天
            if (show_periodOfDay) {
                // AM_PM is 0 before noon, and "hh" is the 12-hour clock: 16:35 gives "下午04:35"
                // with the flag, or "16:35" via HH_MM without it.
                int am_pm = chatTime.get(Calendar.AM_PM);
                sdf = new SimpleDateFormat("hh:mm");//04:35
                return (0 == am_pm ? "上午" : "下午") + sdf.format(chatData);
            }
            sdf = new SimpleDateFormat(HH_MM);//23:35
            return sdf.format(chatData);
        }
        // The calendar is now yesterday 00:00, so any time from then up to today's midnight shows
        // only "昨天" with no clock time.
        todayCalendar.add(Calendar.DATE, -1);
        if (todayCalendar.before(chatTime)) {//昨天
            return "昨天";
        }
        //今年1月1日 00:00:00
        todayCalendar.set(Calendar.DATE, 1);
        // The calendar becomes 1 January 00:00 of the calendar's year, and the M_D pattern has no
        // zero padding, so a 3 March time gives "3月3日".
        todayCalendar.set(Calendar.MONTH, 0);
        if (todayCalendar.before(chatTime)) {
            sdf = new SimpleDateFormat(M_D);//8月20日
            return sdf.format(chatData);
        }
        // Anything on or before that first of January keeps the year in the output.
        sdf = new SimpleDateFormat(YYYY_MM_DD);//1998年12月30日
        return sdf.format(chatData);
    }

    /**
     * Takes seconds like getTimeStr, but every past bucket also shows HH:mm, and the future check
     * is against the current instant rather than tonight's 23:59.
     */
    public static String getChatTimeStr(long timestamp) {
        if (timestamp == 0) {
            return "";
        }
        Calendar chatTime = Calendar.getInstance();
        chatTime.setTimeInMillis(timestamp * 1000);
        Date chatData = chatTime.getTime();
        SimpleDateFormat sdf;
        Calendar todayCalendar = Calendar.getInstance();
        // "Not after" means the time is at or past the current instant, so only already-elapsed
        // times reach the relative buckets.
        if (!todayCalendar.after(chatTime)) {
            sdf = new SimpleDateFormat(YYYY_MM_DD);//1998年12月30日
            return sdf.format(chatData);
        }
        //今天 00:00:00
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        if (todayCalendar.before(chatTime)) {//今天
            sdf = new SimpleDateFormat(HH_MM);//23:35
            return sdf.format(chatData);
        }
        todayCalendar.add(Calendar.DATE, -1);
        if (todayCalendar.before(chatTime)) {//昨天
            // Yesterday keeps the clock time, so 23:35 yesterday gives "昨天 23:35".
            sdf = new SimpleDateFormat(HH_MM);//昨天 23:35
            return "昨天 " + sdf.format(chatData);
        }
        //今年1月1日 00:00:00
        todayCalendar.set(Calendar.DATE, 1);
        todayCalendar.set(Calendar.MONTH, 0);
        if (todayCalendar.before(chatTime)) {
            sdf = new SimpleDateFormat(M_D_HH_MM);//8月20日 23:35
            return sdf.format(chatData);
        }
        sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM);//1998年12月30日 23:35
        return sdf.format(chatData);
    }

    /**
     * 毫秒时间戳转换为中文日期描述
     */
    public static String getTimeByTimeStamp(long timestamp) {
        // The input here is in milliseconds and is not scaled. The buckets match getChatTimeStr
        // except that today uses the 12-hour clock with an 上午/下午 prefix.
        if (timestamp == 0) {
            return "";
        }
        Calendar chatTime = Calendar.getInstance();
        chatTime.setTimeInMillis(timestamp);
        Date chatData = chatTime.getTime();
        SimpleDateFormat sdf;
        Calendar todayCalendar = Calendar.getInstance();
        if (!todayCalendar.after(chatTime)) {
            sdf = new SimpleDateFormat(YYYY_MM_DD);//1998年12月30日
            return sdf.format(chatData);
        }
        //今天 00:00:00
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        if (todayCalendar.before(chatTime)) {//今天
            int am_pm = chatTime.get(Calendar.AM_PM);
            sdf = new SimpleDateFormat("hh:mm");//04:35
            return (0 == am_pm ? "上午" : "下午") + sdf.format(chatData);
        }
        todayCalendar.add(Calendar.DATE, -1);
        if (todayCalendar.before(chatTime)) {//昨天
            sdf = new SimpleDateFormat(HH_MM);//昨天 23:35
            return "昨天 " + sdf.format(chatData);
        }
        //今年1月1日 00:00:00
        todayCalendar.set(Calendar.DATE, 1);
        todayCalendar.set(Calendar.MONTH, 0);
        if (todayCalendar.before(chatTime)) {
            sdf = new SimpleDateFormat(M_D_HH_MM);//8月20日 23:35
            return sdf.format(chatData);
        }
        sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM);//1998年12月30日 23:35
        return sdf.format(chatData);

    }

    /**
     * 获取红包消息列表格式化时间
     */
    public static String getTimeFormatForRedPacket(long timestamp) {
        // Takes milliseconds. Today and yesterday both give bare HH:mm, so the two days look the
        // same in the output; older times gain a date.
        if (timestamp == 0) {
            return "";
        }
        Calendar chatTime = Calendar.getInstance();
        chatTime.setTimeInMillis(timestamp);
        Date chatData = chatTime.getTime();
        SimpleDateFormat sdf;
        Calendar todayCalendar = Calendar.getInstance();
        if (!todayCalendar.after(chatTime)) {
            sdf = new SimpleDateFormat(YYYY_MM_DD);//1998年12月30日
            return sdf.format(chatData);
        }
        //今天 00:00:00
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        if (todayCalendar.before(chatTime)) {//今天
            sdf = new SimpleDateFormat(HH_MM);//23:35
            return sdf.format(chatData);
        }
        todayCalendar.add(Calendar.DATE, -1);
        if (todayCalendar.before(chatTime)) {//昨天
            sdf = new SimpleDateFormat(HH_MM);//23:35
            return sdf.format(chatData);
        }
        //今年1月1日 00:00:00
        todayCalendar.set(Calendar.DATE, 1);
        todayCalendar.set(Calendar.MONTH, 0);
        if (todayCalendar.before(chatTime)) {
            sdf = new SimpleDateFormat(M_D_HH_MM);//8月20日 23:35
            return sdf.format(chatData);
        }
        sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM);//1998年12月30日 23:35
        return sdf.format(chatData);

    }

    /**
     * stamp to time about "HH:mm"
     */
    public static String stampToTime(long s) {
        return getTimeWithFormat(s, HH_MM);
    }

    /**
     * Uses the default time zone and locale; an invalid pattern makes the SimpleDateFormat
     * constructor throw IllegalArgumentException.
     */
    public static String getTimeWithFormat(long s, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(s));
    }

    /**
     * stamp about "M月d日"
     */
    public static String getMonthAndDayByTimeStamp(long time) {
        Calendar chatTime = Calendar.getInstance();
        chatTime.setTimeInMillis(time);
        // Calendar.MONTH counts from 0, hence the +1; a MONTH of 7 and DATE of 5 give "8月5日",
        // unpadded.
        return (chatTime.get(Calendar.MONTH) + 1) + "月" + chatTime.get(Calendar.DATE) + "日";
    }


    /**
     * The private patterns feed the relative formatters above. Upper-case HH is the 24-hour clock
     * and lower-case M/d drop zero padding.
     */
    private static final String YYYY_MM_DD = "yyyy年MM月dd日";
    private static final String M_D = "M月d日";
    private static final String HH_MM = "HH:mm";
    private static final String M_D_HH_MM = "M月d日 HH:mm";
    private static final String YYYY_MM_DD_HH_MM = "yyyy年MM月dd日 HH:mm";
    /**
     * These public patterns are not used in this class; they can be passed to getTimeWithFormat.
     */
    public static final String MM_DD_2 = "MM.dd";
    public static final String YYYY_MM_DD_HH_MM_2 = "yyyy/MM/dd HH:mm";
    public static final String YYYY_MM_DD_2 = "yyyy.MM.dd";

    public static String voidTime(long time) {
        // Formats milliseconds as minutes and seconds of a Date: 95000 gives "01:35" when the
        // default zone's offset is a whole number of hours, and it wraps after 59:59.
        return getTimeWithFormat(time, "mm:ss");
    }

    //秒数转换为小时、分钟或秒
    public static String second2HourOrMinute(long second) {
        // Integer division truncates and only the largest nonzero unit is shown: 7300 gives "2小时",
        // 90 gives "1分钟", 45 gives "45秒". A negative input falls through to seconds.
        long hour = second / 3600;
        if (hour > 0) {
            return hour + "小时";
        }
        long minute = second / 60;
        if (minute > 0) {
            return minute + "分钟";
        }
        return second + "秒";
    }
}

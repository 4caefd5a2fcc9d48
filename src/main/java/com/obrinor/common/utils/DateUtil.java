/*
 * Formats and parses dates for display: the current time, second-based timestamps, millisecond
 * timestamps with a year-dependent default pattern, weekday names and durations given in seconds.
 * formatNow and formatSmart reuse one static SimpleDateFormat and change its pattern on each call,
 * so they must be used from one thread at a time. The other methods build their own formatter.
 * getWeekday and formatTimestamp take seconds and multiply by 1000, while formatSmart and
 * parseTimestamp work in milliseconds.
 */
package com.obrinor.common.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
    private static SimpleDateFormat formatter = new SimpleDateFormat();
    private static Calendar calendar = Calendar.getInstance();

    /**
     * 获取当前年份
     * @return
     */
    public static int currentYear(){
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 获取当前时间
     *
     * @param pattern "yyyy-MM-dd HH:mm"
     * @return
     */
    public static String formatNow(String pattern) {
        // A null or blank pattern falls back to minute precision. Any failure while formatting
        // yields an empty string instead of an exception.
        if (pattern == null || pattern.trim().equals("")) {
            formatter.applyPattern("yyyy-MM-dd HH:mm");
        } else {
            formatter.applyPattern(pattern);
        }
        String nowTime = "";
        try {
            nowTime = formatter.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowTime;
    }

    public static String getWeekday(long timestamp)
    {
        // The input is in seconds: for example, 86400 becomes 86400000 ms, one day after the
        // epoch. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday in the default time zone.
        Date d=new Date(timestamp*1000);
        String week="";
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        if(cal.get(Calendar.DAY_OF_WEEK)== 1){week+="周日";}
        if(cal.get(Calendar.DAY_OF_WEEK)==2){week+="周一";}
        if(cal.get(Calendar.DAY_OF_WEEK)==3){week+="周二";}
        if(cal.get(Calendar.DAY_OF_WEEK)== 4){week+="周三";}
        if(cal.get(Calendar.DAY_OF_WEEK)==5){week+="周四";}
        if(cal.get(Calendar.DAY_OF_WEEK)==6){week+="周五";}
        if(cal.get(Calendar.DAY_OF_WEEK)==7){week+="周六";}
        return week;
    }


    /**
     * 格式化时间戳(秒)---->字符串日期
     * @param timestamp
     * @param pattern   "yyyy/MM/dd HH:mm"
     * @return
     */
    public static String formatTimestamp(long timestamp,String pattern){
        SimpleDateFormat dft = new SimpleDateFormat(pattern);
        // Converts seconds to milliseconds and renders the date in the default time zone. The
        // pattern must not be null, since the SimpleDateFormat constructor rejects it.
        Date time=new Date(timestamp*1000);
        String formattedTime=dft.format(time);
        String showtime=dft.format(time);
        return showtime;
    }

    /**
     * 转化字符串日期--->毫秒数
     * @param source
     * @return
     */
    public static long parseTimestamp(String source,String pattern){
        // The result is milliseconds since the epoch. When source does not match pattern, the
        // ParseException is printed and 0 is returned.
        SimpleDateFormat dft = new SimpleDateFormat(pattern);
        long timestamp = 0;
        try {
            timestamp = dft.parse(source).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 时间日期格式化到年月日(入参timestamp为毫秒)
     *
     * @param timestamp
     * @param pattern   "yyyy-MM-dd" if in same year then "MM-dd HH:mm"
     * @return
     */
    public static String formatSmart(long timestamp,String pattern) {
        // Without a pattern, the year is read from the first four characters of a yyyy-MM-dd
        // rendering and compared with the current year. A time in the current year shows as MM-dd
        // HH:mm, and any other as yyyy-MM-dd HH:mm; for example, 0 ms gives 1970 at or east of
        // UTC, so the full form is used.
        if (pattern == null || pattern.trim().equals("")) {
            formatter.applyPattern("yyyy-MM-dd");
            int nowyear = currentYear();
            int year = Integer.valueOf(formatter.format(new Date(timestamp)).substring(0,4));
            System.out.println("currentYear: " + nowyear);
            System.out.println("year: " + year);
            if(nowyear == year)
                formatter.applyPattern("MM-dd HH:mm");
            else
                formatter.applyPattern("yyyy-MM-dd HH:mm");
        } else
            formatter.applyPattern(pattern);
        Date d = new Date(timestamp);
        String strDate = formatter.format(d);
        return strDate;
    }

    /**
     * 格式化持继时间 00:00:00
     *
     * @param elapsedTime
     * @return
     */
    public static String formatDuration(long elapsedTime) {
        String retValue = "";
        // The input is seconds. Zero or negative gives 00:00:00, and under one hour gives only
        // MM:SS, so 125 becomes 02:05. 3725 becomes 01:02:05: min is 62, hour is 1, min becomes 2,
        // and sec is 3725-3600-120=5. Hours above 99 clamp to 99:59:59.
        if (elapsedTime <= 0) {
            retValue = "00:00:00";
        } else {
            long min = elapsedTime / 60;
            if (min < 60) {
                long sec = elapsedTime % 60;
                retValue = padTwo(min) + ":" + padTwo(sec);
            } else {
                long hour = min / 60;
                if (hour > 99) {
                    retValue = "99:59:59";
                } else {
                    min = min % 60;
                    long sec = elapsedTime - hour * 3600 - min * 60;
                    retValue = padTwo(hour) + ":" + padTwo(min) + ":"
                            + padTwo(sec);
                }
            }
        }
        return retValue;
    }

    /**
     * Left-pads 0 to 9 with a single zero, so 7 gives 07. Negative values and values of 10 or more
     * are returned as they are, so 123 stays 123.
     */
    public static String padTwo(long num) {
        String retValue = null;
        if (num >= 0 && num < 10)
            retValue = "0" + Long.toString(num);
        else
            retValue = "" + num;
        return retValue;
    }
}

/*
 * Turns timestamps and durations into display strings: relative times, clock and pace text,
 * day/hour/minute totals, padded numbers and fixed date patterns. All date patterns and one
 * NumberFormat live in static fields shared by every caller. formatFloat and formatDouble change
 * that NumberFormat's fraction digits before each use, so those settings carry over between calls.
 * The duration methods take whole seconds, while timeAgo and the date methods take epoch
 * milliseconds.
 */
package com.obrinor.common.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeFormatUtils {

	private static NumberFormat numberFormat = NumberFormat.getNumberInstance();

	public static int retryCount = 3;

	/**
	 * These are public and mutable. timeAgo reads the minute, hour and day values, so changing
	 * them moves its thresholds.
	 */
	public static long secondsPerMinute = 60;
	public static long secondsPerHour = 60 * 60;
	public static long secondsPerDay = 60 * 60 * 24;
	public static long secondsPerMonth = 60 * 60 * 24 * 30;

	private static final DateFormat yyDateFormat = new SimpleDateFormat(
			"yy-MM-dd");
	private static final DateFormat yearMonthFormat = new SimpleDateFormat(
			"yyyy-MM");

	private static final DateFormat monthDayTimeFormat = new SimpleDateFormat(
			"MM-dd HH:mm");

	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat(
			"MM.dd");

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * Elapsed seconds are rounded to the nearest unit: 90 s gives (90 + 30) / 60 = 2 minutes, and
	 * 5400 s gives 2 hours. Because of this rounding, 3570 to 3599 s shows 60 minutes. Under a
	 * minute, future timestamps included, gives the fixed phrase, and a week or more gives the
	 * date as yy-MM-dd.
	 */
	public static String timeAgo(long serverTimestamp) {
		long now = new Date().getTime();
		long after = (now - serverTimestamp) / 1000;
		if (after < secondsPerMinute) {
			return "小于一分钟前";
		}
		if (after < secondsPerHour) {
			return String.format("%1$s分钟前", (after + secondsPerMinute / 2)
					/ secondsPerMinute);
		}
		if (after < secondsPerDay) {
			return String.format("%1$s小时前", (after + secondsPerHour / 2)
					/ secondsPerHour);
		}
		if (after < secondsPerDay * 7) {
			return String.format("%1$s天前", (after + secondsPerDay / 2)
					/ secondsPerDay);
		}
		return yyDateFormat.format(new Date(serverTimestamp));

	}

	/**
	 * 格式化运动时间
	 * 
	 * @param totalSeconds
	 *            long
	 * @return String
	 */
	public static String formatClock(long totalSeconds) {
		// The cast applies to totalSeconds before the division. 3725 gives 1 hour, and the
		// remaining 125 s give 2 minutes and 5 seconds, so "01:02:05". Hours over 99 print all
		// their digits.
		int hours = (int) (totalSeconds) / 3600;
		totalSeconds = totalSeconds % 3600;
		int minutes = (int) totalSeconds / 60;
		int seconds = (int) totalSeconds % 60;
		return padNumber(hours, 2) + ":" + padNumber(minutes, 2) + ":"
				+ padNumber(seconds, 2);
	}

	/**
	 * 格式化运动时间, 无 0 补充
	 * 
	 * @param totalSeconds
	 *            long
	 * @return String
	 */
	public static String formatClockNoPad(long totalSeconds) {
		int hours = (int) (totalSeconds) / 3600;
		totalSeconds = totalSeconds % 3600;
		int minutes = (int) totalSeconds / 60;
		int seconds = (int) totalSeconds % 60;
		// Same split as formatClock, but the hour has no padding: 3725 gives "1:02:05".
		return padNumber(hours, 1) + ":" + padNumber(minutes, 2) + ":"
				+ padNumber(seconds, 2);
	}

	/**
	 * 格式化配速
	 * 
	 * @param totalSeconds
	 *            long
	 * @return String
	 */
	public static String formatPace(long totalSeconds) {
		// Hours are folded back into minutes, so 3725 s gives 62 minutes and "62'05''".
		int hours = (int) (totalSeconds) / 3600;
		totalSeconds = totalSeconds % 3600;
		int minutes = (int) (totalSeconds / 60) + (hours * 60);
		int seconds = (int) (totalSeconds % 60);
		return padNumber(minutes, 2) + "'" + padNumber(seconds, 2) + "''";
	}

	/**
	 * 格式化int型时间
	 * 
	 * @param value
	 *            int
	 * @param length
	 *            int
	 * @return String
	 */
	public static String padNumber(int value, int length) {
		// Zero-pads value to at least length characters: 5 with length 2 gives "05". Longer values
		// are not truncated.
		return String.format("%0" + length + "d", value);
	}

	/**
	 * 格式化运动时间HH:mm:ss
	 * 
	 * @param totalSeconds
	 *            long
	 * @return String
	 */
	public static String formatHms(long totalSeconds) {
		int hours = (int) (totalSeconds) / 3600;
		totalSeconds = totalSeconds % 3600;
		int minutes = (int) totalSeconds / 60;
		// Math.abs applies only to seconds. Hours are padded by hand to at least two digits.
		int seconds = Math.abs((int) totalSeconds % 60);
		String hString = hours + "";
		if (hString.length() == 1) {
			hString = "0" + hString;
		}
		return hString + ":" + padNumber(minutes, 2) + ":"
				+ padNumber(seconds, 2);
	}

	/**
	 * Gives the same output as formatPace for the same input, with hours folded into minutes.
	 */
	public static String formatPaceShort(long totalSeconds) {
		int hours = (int) (totalSeconds) / 3600;
		totalSeconds = totalSeconds % 3600;
		int minutes = (int) (totalSeconds / 60) + (hours * 60);
		int seconds = (int) (totalSeconds % 60);
		String mString = minutes + "";
		if (mString.length() == 1) {
			mString = "0" + mString;
		}
		return padNumber(minutes, 2) + "'" + padNumber(seconds, 2) + "''";
	}

	/**
	 * 格式化配速，超过90分钟时按30分钟显示
	 */
	public static String formatPaceCapped(long totalSeconds) {
		int hours = (int) (totalSeconds) / 3600;
		totalSeconds = totalSeconds % 3600;
		int minutes = (int) (totalSeconds / 60) + (hours * 60);
		// 5580 s is 93 minutes, which becomes 30 while the seconds are kept, giving "30'00''".
		// Exactly 90 minutes is shown unchanged.
		if (minutes > 90) {
			minutes = 30;
		}
		int seconds = (int) (totalSeconds % 60);
		String mString = minutes + "";
		if (mString.length() == 1) {
			mString = "0" + mString;
		}
		return padNumber(minutes, 2) + "'" + padNumber(seconds, 2) + "''";
	}

	/**
	 * 格式化时间,x天x时x分
	 * 
	 * @param totalSeconds
	 *            long
	 * @return String
	 */
	public static String formatDaysHours(long totalSeconds) {
		// Seconds below a minute are dropped, and days are not padded. 90061 s gives 1 day, 1 hour
		// and 1 minute, printed as "1天01时01分".
		int days = (int) (totalSeconds / 86400);
		totalSeconds = totalSeconds % 86400;
		int hours = (int) totalSeconds / 3600;
		totalSeconds = totalSeconds % 3600;
		int minutes = (int) (totalSeconds / 60);
		String hString = hours + "";
		if(hString.length() == 1) {
			hString = "0" + hString;
		}
		return  + days + "天" + hString + "时" + padNumber(minutes, 2) + "分";
	}

	/**
	 * 格式化float数字,小数点留多长位，则填写多少，例如格式化0.0mgl，填写1
	 * 
	 * @param v
	 *            float
	 * @param dot
	 *            int
	 * @return String
	 */
	public static String formatFloat(float v, int dot) {
		// Truncates to two decimals first, then prints exactly dot decimals with locale grouping.
		// 2.567 with dot 1 becomes 2.56 and then "2.6"; with dot 3 it is "2.560".
		numberFormat.setMaximumFractionDigits(dot);
		numberFormat.setMinimumFractionDigits(dot);
		return numberFormat.format(Math.floor(v * 100) / 100);
	}

	/**
	 * 格式化double数字,小数点留多长位，则填写多少，例如格式化0.000mgl，填写3
	 * 
	 * @param d
	 *            double
	 * @param dot
	 *            int
	 * @return String
	 */
	public static String formatDouble(double d, int dot) {
		numberFormat.setMaximumFractionDigits(dot);
		numberFormat.setMinimumFractionDigits(dot);
		// The value is floored to two decimals, or to dot decimals when dot is larger, before dot
		// is applied, and locale grouping is kept: 2.567 with dot 3 gives "2.567", and with dot 1
		// gives "2.6".
		double scale = Math.pow(10, Math.max(dot, 2));
		return numberFormat.format(Math.floor(d * scale) / scale);
	}

	/**
	 * yyyy-MM
	 * 
	 * @param serverTime
	 */
	public static String formatYearMonth(long serverTime) {
		Date date = new Date(serverTime);
		return yearMonthFormat.format(date);
	}

	/**
	 * yy-MM-dd
	 * 
	 * @param serverTime
	 */
	public static String formatShortDate(long serverTime) {
		Date date = new Date(serverTime);
		return yyDateFormat.format(date);
	}

	/**
	 * MM-dd HH:mm
	 * 
	 * @param serverTime
	 */
	public static String formatMonthDayTime(long serverTime) {
		Date date = new Date(serverTime);
		return monthDayTimeFormat.format(date);
	}

	/**
	 * 根据时间获取yyyy-MM-dd HH:mm格式时间
	 * 
	 * @param wallTimer
	 */
	public static String formatDateTime(long wallTimer) {
		// DateFormat.format(Object) accepts a Number as epoch milliseconds, so no Date needs to be
		// built here.
		return dateTimeFormat.format(wallTimer);
	}

	public static String formatMonthDay(long time) {
		return monthDayFormat.format(time);
	}

	public static String formatDate(long time) {
		return dateFormat.format(time);
	}

	/**
	 * Values below 10 get a leading zero: 7 gives "07", while 12 stays "12".
	 */
	public static String twoDigits(int number) {
		return (number < 10) ? "0" + number : "" + number;
	}
}

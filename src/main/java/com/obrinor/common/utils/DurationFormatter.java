/*
 * Formats millisecond durations as clock text or as a Chinese remaining-time phrase. Its fields
 * and a single StringBuilder are reused between calls, and reset clears them.
 */
package com.obrinor.common.utils;

public class DurationFormatter {
	private int hours;
	private int minutes;
	private int seconds;
	private String hoursText = null;
	private String minutesText = null;
	private String secondsText;
	private StringBuilder builder = null;

	public DurationFormatter() {
		reset();
	}

	/**
	 * Zeroes the fields and empties the shared builder, creating it on first use.
	 * describeRemaining depends on this so it does not append to the previous result.
	 */
	private void reset() {
		hours = 0;
		minutes = 0;
		seconds = 0;
		hoursText = "";
		minutesText = "";
		secondsText = "";
		if (builder != null) {
			if (builder.length() > 0) {
				builder.delete(0, builder.length());
			}
		} else {
			builder = new StringBuilder();
		}
	}

	/**
	 * 格式化毫秒时间单位，将毫秒数格式化成"00:00:00(时：分：秒)"格式字符
	 * 
	 * @param mSecond
	 *            long
	 * @return String
	 */
	public String formatDuration(long mSecond) {
		// 3725000 ms gives hours 1 ("01"), minutes 2 and seconds 5, so "01:02:05". Hours with
		// three or more digits are kept whole, while minutes and seconds keep only their last two
		// characters after a leading zero is added.
		hours = (int) (mSecond / 3600000L);
		hoursText = hours + "";
		if (hoursText.length() < 2) {
			hoursText = "0" + hours;
		}
		minutes = (int) ((mSecond - hours * 3600000L) / 60000L);
		minutesText = "0" + minutes;
		minutesText = minutesText.substring(
				minutesText.length() - 2, minutesText.length());
		seconds = (int) ((mSecond - hours * 3600000L - minutes * 60000) / 1000L);
		secondsText = "0" + seconds;
		secondsText = secondsText.substring(
				secondsText.length() - 2, secondsText.length());
		return hoursText + ":" + minutesText + ":" + secondsText;
	}

	/**
	 * 传入剩余时间（毫秒）， 返回格式化的剩余时间描述文字
	 * 
	 * @param remainingTime
	 */
	public String describeRemaining(long remainingTime) {
		reset();
		// From 59000 ms up, only nonzero days, hours and minutes are appended. So 90061000 ms
		// gives "剩余1天1时1分", and 59000 to 59999 ms gives just "剩余". Seconds are computed but never
		// shown.
		if (remainingTime >= 59000L) {
			builder.append("剩余");
			int days = (int) (remainingTime / 86400000L);
			if (days >= 1) {
				builder.append(days).append("天");
			}
			remainingTime = remainingTime % 86400000L;
			hours = (int) (remainingTime / 3600000L);
			if (hours > 0) {
				builder.append(hours).append("时");
			}
			remainingTime = remainingTime % 3600000L;
			minutes = (int) (remainingTime / 60000L);
			if (minutes > 0) {
				builder.append(minutes).append("分");
			}
			seconds = (int) (remainingTime % 60000L / 1000L);
		} else if (remainingTime > 0) {
			builder.append("即将结束");
		} else {
			builder.append("已结束");
		}
		return builder.toString();
	}
}

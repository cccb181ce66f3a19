/*
 * Turns Unix timestamps in seconds into relative Chinese labels and formatted date strings,
 * comparing each one against the device clock. timeAgo and formatSmartTime both take the gap from
 * the current second and test thresholds from largest to smallest, so the first threshold the gap
 * exceeds picks the label. formatSmartTime hands older times to the formatter helpers, which take
 * milliseconds instead. Each formatter builds its own SimpleDateFormat in the default time zone,
 * so calls share no formatter state.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	/**
	 * Fixed approximations: a year is 365 days and a month 30 days, so labels near month or year
	 * boundaries differ from calendar values.
	 */
	private static final int SECONDS_PER_YEAR = 31536000;
	private static final int SECONDS_PER_MONTH = 2592000;
	private static final int SECONDS_PER_TWO_DAYS = 172800;
	private static final int SECONDS_PER_DAY = 86400;
	private static final int SECONDS_PER_HOUR = 3600;

	private static final int HALF_HOUR_SECONDS = 1800;
	private static final int TWENTY_MINUTES_SECONDS = 1200;
	private static final int TEN_MINUTES_SECONDS = 600;
	private static final int FIVE_MINUTES_SECONDS = 300;
	private static final int SECONDS_PER_MINUTE = 60;
	
	public static final String DATE_TIME_FORMAT = "yyyy年MM月dd日  HH:mm";

	/**
	 * time is in seconds. Division truncates, so a gap of 100000 s gives "1天前". Each test is
	 * strict, so a gap of exactly 60 s still reads "刚刚", and so does a future timestamp, whose gap
	 * is negative.
	 */
	public static String timeAgo(long time) {
		long currentTime = System.currentTimeMillis() / 1000;
		long timeGap = currentTime - time;
		System.out.println("timeGap: " + timeGap);
		if (timeGap > SECONDS_PER_YEAR) {
			return timeGap / SECONDS_PER_YEAR + "年前";
		} else if (timeGap > SECONDS_PER_MONTH) {
			return timeGap / SECONDS_PER_MONTH + "个月前";
		} else if (timeGap > SECONDS_PER_DAY) {
			return timeGap / SECONDS_PER_DAY + "天前";
		} else if (timeGap > SECONDS_PER_HOUR) {
			return timeGap / SECONDS_PER_HOUR + "小时前";
		} else if (timeGap > SECONDS_PER_MINUTE) {
			return timeGap / SECONDS_PER_MINUTE + "分钟前";
		} else {// 1分钟内
			return "刚刚";
		}
	}
	
	/**
	 * Over a year shows the full date and over 48 h the month and day. Between 24 and 48 h the
	 * label is "昨天" or the date, depending on the clock. Under an hour the gap rounds up into
	 * fixed buckets: a 1500 s gap exceeds 1200 but not 1800, so it reads "半小时前".
	 */
	public static String formatSmartTime(long time) {
		long currentTime = System.currentTimeMillis() / 1000;
		long timeGap = currentTime - time;
		
		if (timeGap > SECONDS_PER_YEAR) {//前一年的 直接显示日期
			// The formatter helpers take milliseconds, hence the ×1000 on each call.
			return formatDateTime(time * 1000);
		} else if (timeGap > SECONDS_PER_TWO_DAYS) {//前两天,直接显示
			return formatMonthDayTime(time * 1000);
		} else if (timeGap > SECONDS_PER_DAY) {//24小时前到48小时前
			
			// currentHour + 24 hours, plus the minutes and seconds of the current hour, is the time
			// since yesterday's midnight. At 10:00, a 30 h gap (30 ≤ 34) shows as yesterday; a 40 h
			// gap falls before yesterday and shows the date.
			int currentHour = getHourOfDay(currentTime * 1000);
			Date now = new Date(currentTime * 1000);
			long secondsSinceYesterday = (currentHour + 24L) * SECONDS_PER_HOUR
					+ now.getMinutes() * SECONDS_PER_MINUTE + now.getSeconds();
			
			// 凌晨0点一天
			if(timeGap > secondsSinceYesterday){
				return formatMonthDayTime(time * 1000);
			} else {
				return "昨天 " + formatClock(time * 1000);
			}
			
		} else if (timeGap > SECONDS_PER_HOUR) {//1小时前到24小时前
			
			long timeInMillis = time * 1000;
			// Between 1 and 24 hours the timestamp can only fall today or yesterday, so isToday
			// alone picks the label.
			if(DateUtils.isToday(timeInMillis)){//是否是今天，显示今天的时间  
				
				return "今天 " + formatClock(timeInMillis);
			} else {//否则显示昨天的时间
				return "昨天 " + formatClock(timeInMillis);
			}
			
		} else if (timeGap > HALF_HOUR_SECONDS) {//半小时到1小时之间
			return "1小时前";
		} else if (timeGap > TWENTY_MINUTES_SECONDS) {//20分钟到半小时
			return "半小时前";
		}else if (timeGap > TEN_MINUTES_SECONDS) {//10分钟到20分钟
			return "20分钟前";
		}else if (timeGap > FIVE_MINUTES_SECONDS) {//5分钟到10分钟
			return "10分钟前";
		}else if (timeGap > SECONDS_PER_MINUTE) {//1分钟到5分钟
			return "5分钟前";
		}else {//1分钟内
			return "刚刚";
		}
	}
	
	/**
	 * 
	 * (秒)格式化时长
	 * 
	 * 1分钟内     1分钟
	 * 1分钟外     xxx分钟
	 * 1小时以外   xxx小时
	 */
	public static String formatDuration(long duration) {
		// Takes seconds and truncates to whole units. 7300 s gives "2小时". 3600 s is not above an
		// hour, so it gives "60分钟". Anything up to 60 s, including zero or a negative value, gives
		// "1分钟".
		if (duration > SECONDS_PER_HOUR) {
			return duration / SECONDS_PER_HOUR + "小时";
		}else if (duration > SECONDS_PER_MINUTE) {
			return duration / SECONDS_PER_MINUTE + "分钟";
		}else {//1分钟内
			return "1分钟";
		}
	}
	
	public static String formatFullDateTime(long date){
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm");
		return format.format(new Date(date));
	}

	public static String formatClock(long date){
		SimpleDateFormat format = new SimpleDateFormat(
				"HH:mm");
		return format.format(new Date(date));
	}
	
	public static String formatMonthDayTime(long date){
		SimpleDateFormat format = new SimpleDateFormat(
				"MM-dd HH:mm");
		return format.format(new Date(date));
	}
	
	public static String formatDateTime(long date){
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		return format.format(new Date(date));
	}
	
	/**
	 * Date.getHours reads the hour in the default time zone, the same zone the SimpleDateFormat
	 * helpers use.
	 */
	public static int getHourOfDay(long date){
		return new Date(date).getHours();
	}
}

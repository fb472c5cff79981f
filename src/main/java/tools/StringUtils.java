/*
 * String helpers: a blank check, PHP seconds to Date, and a relative-age label.
 */
package tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * PHP时间戳（秒）转为Date
	 */
	public static Date phpLongtoDate(String seconds) {
		return new Date(Long.parseLong(seconds) * 1000);
	}

	/**
	 * 以友好的方式显示时间
	 */
	public static String friendly_time(Date time) {
		// Whole minutes, truncated, so a future time gives a negative count and reads as just now.
		// Days truncate too: 47 hours is day 1.
		long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
		if (minutes < 1)
			return "刚刚";
		if (minutes < 60)
			return minutes + "分钟前";
		if (minutes < 24 * 60)
			return (minutes / 60) + "小时前";
		long days = minutes / (24 * 60);
		if (days == 1)
			return "昨天";
		if (days == 2)
			return "前天";
		if (days <= 10)
			return days + "天前";
		// Past ten days, the date is formatted in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}
}

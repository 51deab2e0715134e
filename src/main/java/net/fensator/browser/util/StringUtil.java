/*
 * String helpers that check for emptiness, split on a single character, turn an HTTP-style date
 * such as "Sun, 06 Nov 1994 08:49:37 GMT" into epoch milliseconds, and test whether a charset name
 * is usable. parseDateGMT splits the header at its comma and its last two spaces. It then fills
 * one Calendar that is created once and reused by every later call, and it resets that Calendar's
 * time zone each time.
 */
package net.fensator.browser.util;

import java.util.Calendar;
import java.util.TimeZone;

public final class StringUtil {
	/**
	 * Shared by all calls to parseDateGMT, and each call overwrites its zone and fields.
	 */
	private static Calendar cachedCalendar;
	
	private StringUtil() {
		/*
		 * Constructor
		 */
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 判断字符串是否有效
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isValid(String str) {
		return str != null && str.length() != 0;
	}

	/**
	 * 根据指定的分隔符对字符串进行分割
	 * @param s
	 * @param split
	 * @return
	 */
	public static String[] split(String s, char split) {
		// Null input gives a null result.
		String[] result = null;
		if (s != null) {
			int size = s.length();
			char[] data = s.toCharArray();
			int count = 0;
			for (int i = 0; i < size; ++i) {
				if (data[i] == split) ++count;
			}
			// Unlike String.split, every empty field is kept: "a,,b" gives "a", "", "b", and ""
			// gives one empty string.
			count += 1;
			result = new String[count];
			if (count == 1) {
				result[0] = s;
			} else {
				int idx = 0, last = 0;
				for(int s1 = 0; s1 < size; ) {
					if((last = s.indexOf(split, s1)) != -1) {
						result[idx++] = s.substring(s1, last);
						s1 = last + 1;
					} else {
						result[idx++] = s.substring(s1);
						s1 = size;
					}
				}
				// A separator at the very end leaves the loop with one slot unfilled, so "a,b,"
				// gives "a", "b", "".
				if (idx < count) {
					result[idx] = "";
				}
			}
		}
		return result;
	}
	
	/**
	 * 将string格式的GMT日期时间字符串解析为long格式
	 * @param header
	 * @return
	 */
	public static long parseDateGMT(String header) {
		long lDate = 0L;
		if (header != null) {
			/*
			 * 日期部分从星期后的逗号之后开始
			 */
			int dgidx = header.indexOf(',');
			/*
			 * 截取以空格分隔的最后一个token
			 */
			String time_zone = "";
			String time = "";
			int tzidx = 0;
			if ((tzidx = header.lastIndexOf(' ')) != -1) {
				// For the example header the last token, "GMT", becomes the zone.
				time_zone = header.substring(tzidx + 1);
			} else {
				// 设置tzidx为末尾下标
				tzidx = header.length() - 1;
			}
			/*
			 * 截取以空格分隔的倒数第二个token
			 */
			int stidx = header.lastIndexOf(' ', tzidx - 1);
			if (stidx != -1) {
				// The token before the zone, "08:49:37" in the example, becomes the time.
				time = header.substring(stidx, tzidx).trim(); // Start time
			}
			// Date is the text between the comma and the time, e.g. "06 Nov 1994"; with no such
			// text, as in "-1", the date stays empty and the result is 0.
			String date = stidx > dgidx ? header.substring(dgidx + 1, stidx).trim() : "";
			// A date in another form, such as "Sun Nov  6 08:49:37 1994", fails part way and gives 0.
			if (date.length() > 0) try {
				/*
				 * 分解尾部token，例如：13:38:59 
				 */
				if ("".equals(time) || time == null) time = null;
				/*
				 * 解析日期
				 */
				if (cachedCalendar == null) cachedCalendar = Calendar.getInstance();
				if (time_zone != null) {
					// TimeZone.getTimeZone returns GMT for an id it does not know.
					cachedCalendar.setTimeZone(TimeZone.getTimeZone(time_zone));// 设置时区
				}
				// 解析绝对时间
				int iDay = -1;// 目标日的数量
				int iMonth = -1;// 表示月
				int iYear = -1;// 表示年
				int iYearAddition = 1900;// 两位的年份按19xx处理
				// A one-digit day is padded to two digits, so that the month name sits at
				// offsets 3 to 6.
				if (!Character.isDigit(date.charAt(1))) date = "0" + date;
				// For "06 Nov 1994" this gives day 6, month text "Nov" and year text "1994".
				iDay = Integer.parseInt(date.substring(0, 2));
				/*
				 * 提取月份字符串并解析
				 */
				String tmp = date.substring(3, 6);
				if (tmp != null) {
					tmp = tmp.toLowerCase();
					if (tmp.startsWith("jan")) {
						iMonth = Calendar.JANUARY;
					} else if (tmp.startsWith("feb")) {
						iMonth = Calendar.FEBRUARY;
					} else if (tmp.startsWith("mar")) {
						iMonth = Calendar.MARCH;
					} else if (tmp.startsWith("apr")) {
						iMonth = Calendar.APRIL;
					} else if (tmp.startsWith("may")) {
						iMonth = Calendar.MAY;
					} else if (tmp.startsWith("jun")) {
						iMonth = Calendar.JUNE;
					} else if (tmp.startsWith("jul")) {
						iMonth = Calendar.JULY;
					} else if (tmp.startsWith("aug")) {
						iMonth = Calendar.AUGUST;
					} else if (tmp.startsWith("sep")) {
						iMonth = Calendar.SEPTEMBER;
					} else if (tmp.startsWith("oct")) {
						iMonth = Calendar.OCTOBER;
					} else if (tmp.startsWith("nov")) {
						iMonth = Calendar.NOVEMBER;
					} else if (tmp.startsWith("dec")) {
						iMonth = Calendar.DECEMBER;
					/*
					 * 星期名称按Calendar的星期常量作为月份值（Calendar.MONDAY == 2）
					 */
					} else if (tmp.startsWith("mon")) {
						iMonth = Calendar.MONDAY;
					} else if (tmp.startsWith("tue")) {
						iMonth = Calendar.TUESDAY;
					} else if (tmp.startsWith("wed")) {
						iMonth = Calendar.WEDNESDAY;
					} else if (tmp.startsWith("thu")) {
						iMonth = Calendar.THURSDAY;
					} else if (tmp.startsWith("fri")) {
						iMonth = Calendar.FRIDAY;
					} else if (tmp.startsWith("sat")) {
						iMonth = Calendar.SATURDAY;
					} else if (tmp.startsWith("sun")) {
						iMonth = Calendar.SUNDAY;
					}
				}
				// 解析年份并追加世纪
				iYear = Integer.parseInt(date.substring(7));
				if (iYear < 100) {
					iYear += iYearAddition;
				}
				/*
				 * 解析24小时时间并更新时间值
				 */
				int iHour = 0x00;// 用于保存时间值
				int iMin = 0x00;// 用于保存分钟值
				int iSec = 0x00;// 用于保存秒钟值
				// The fixed offsets expect "hh:mm:ss". A shorter time throws, and the catch
				// returns 0.
				if (time != null && time.length() > 0) {
					iHour = Integer.parseInt(time.substring(0, 2));//更新时间（时）
					iMin = Integer.parseInt(time.substring(3, 5));//更新时间（分）
					iSec = Integer.parseInt(time.substring(6, 8));//更新时间（秒）
				}
				cachedCalendar.set(Calendar.YEAR, iYear);
				cachedCalendar.set(Calendar.MONTH, iMonth);
				cachedCalendar.set(Calendar.DAY_OF_MONTH, iDay);
				cachedCalendar.set(Calendar.HOUR_OF_DAY, iHour);
				cachedCalendar.set(Calendar.MINUTE, iMin);
				cachedCalendar.set(Calendar.SECOND, iSec);
				cachedCalendar.set(Calendar.MILLISECOND, 0);
				// Calendar.getTime converts the fields in the set zone to milliseconds since the
				// epoch.
				lDate = cachedCalendar.getTime().getTime();
			} catch (RuntimeException e) {
				lDate = 0L;
			}
		}
		return lDate;
	}

	/**
	 * 判断平台是否支持指定的编码
	 * @param encoding - 字符编码
	 * @return
	 */
	public static boolean isSupportEncoding(String encoding) {
		boolean suppored = false;
		try {
			// Round-trips a two-character Chinese sample through the encoding. An unknown name
			// throws, and an encoding that cannot represent the characters fails the comparison;
			// both give false.
			byte[] buf = "中文".getBytes(encoding);
			if ("中文".equals(new String(buf, encoding))) {
				suppored = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			suppored = false;
		}
		return suppored;
	}
}

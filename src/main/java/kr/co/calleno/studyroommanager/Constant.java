package kr.co.calleno.studyroommanager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Helpers for the room server's line protocol and for dates. A line is "TITLE|body", the fields of
 * an entry are joined by ';' and the entries of a list by '^'.
 */
public class Constant {

	/**
	 * Splits a line at its first '|' into the title and the body. A line without '|' (the gate
	 * controller's reply) is all title, with an empty body.
	 */
	public static String[] getTitle(String line) {
		int index = line.indexOf('|');
		if (index < 0) {
			return new String[] { line, "" };
		}
		return new String[] { line.substring(0, index), line.substring(index + 1) };
	}

	/**
	 * The fields of one entry. Trailing empty fields drop, as String.split drops them.
	 */
	public static String[] getObject(String entry) {
		return entry.split(";");
	}

	/**
	 * The entries of a list body. An empty body has no entries.
	 */
	public static String[] getList(String body) {
		if (body.isEmpty()) {
			return new String[0];
		}
		return body.split("\\^");
	}

	public static String moneyFormatToWon(String money) {
		return new DecimalFormat("#,##0").format(Long.parseLong(money));
	}

	public static String moneyFormatToWon(int money) {
		return new DecimalFormat("#,##0").format(money);
	}

	/**
	 * True when the "yyyy-MM-dd" end date is not before the start date.
	 */
	public static boolean compareDate(String start, String end) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate = format.parse(start);
		Date endDate = format.parse(end);
		return !endDate.before(startDate);
	}

	/**
	 * Adds months, days, hours and seconds to a "yyyy-MM-dd HH:mm:ss" time. A time that does not
	 * parse comes back as it was given.
	 */
	public static String CalDayTime(String time, int months, int days, int hours, int seconds) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(format.parse(time));
		} catch (ParseException e) {
			return time;
		}
		cal.add(Calendar.MONTH, months);
		cal.add(Calendar.DATE, days);
		cal.add(Calendar.HOUR_OF_DAY, hours);
		cal.add(Calendar.SECOND, seconds);
		return format.format(cal.getTime());
	}
}

/*
 * Formats durations and dates and parses stored date-time strings, using shared formats with an
 * English locale. Parse failures come back as null or as the raw text, never as exceptions to the
 * caller, except in isUrlExpired. isUrlExpired judges signed download links by their query
 * parameters.
 */
package app.core;

import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * Parses the X-Amz-Date value. Its trailing Z is replaced with +0000 before parsing so the Z
	 * pattern accepts it.
	 */
	public static final SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmssZ", Locale.ENGLISH);
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	public static final SimpleDateFormat longDateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
	
	/**
	 * Minutes are taken within the hour and hours lead when there are any, so 3725 seconds gives
	 * "1:02:05".
	 */
	public static String formatDuration(int duration) {
		int hour = duration / 3600;
		
		// Subtracting the whole hours leaves only the minutes within the hour.
		int minutes = duration / 60 - hour * 60;
		int seconds = duration % 60;

		return (hour > 0 ? hour + ":" : "") + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
	}

	/**
	 * Shows the remaining time with a leading minus. Position 30 of 95 seconds gives "-01:05",
	 * again with hours only when there are any.
	 */
	public static String formatTimeLeft(int position, int totalDuration) {
		int duration = totalDuration - position;

		int hour = duration / 3600;
		
		int minutes = duration / 60 - hour * 60;
		int seconds = duration % 60;

		return new StringBuilder("-").append(hour > 0 ? hour + ":" : "").append(padTwoDigits(minutes)).append(":").append(padTwoDigits(seconds)).toString();
	}

	/**
	 * Only numbers below 10 get a leading zero, so 5 gives "05" and 123 stays "123".
	 */
	public static String padTwoDigits(int number) {
		if (number < 10) {
			return new StringBuilder("0").append(number).toString();
		} else {
			return Integer.toString(number);
		}
	}

	public static String formatDateTime(Date date) {
		String result = null;
		try {
			result = dateTimeFormat.format(date);
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * Returns false when either string fails to parse. Both bounds are exclusive.
	 */
	public static boolean isNowBetween(String startStrDate, String endStrDate) {
		Date startDate = parseDateTime(startStrDate);
		Date endDate = parseDateTime(endStrDate);
		Date now= new Date();

		return startDate != null && endDate != null && startDate.before(now) && endDate.after(now);
	}

	/**
	 * Uses the signed form first, where expiry is the signing time plus X-Amz-Expires seconds, so
	 * a link signed at 12:00:00 UTC with 3600 expires at 13:00:00. Without that parameter, Expires
	 * is read as epoch seconds and multiplied by 1000. With neither parameter, or when the signed
	 * form fails to parse, the URL counts as expired.
	 */
	public static boolean isUrlExpired(String url) {
		String expires = Uri.parse(url).getQueryParameter("X-Amz-Expires");
		String signingDate = Uri.parse(url).getQueryParameter("X-Amz-Date");
		String urlExpireTime = Uri.parse(url).getQueryParameter("Expires");
		boolean isExpired = true;
		if (expires!= null){
			try {
				Date d = compactFormat.parse(signingDate.replace("Z", "+0000"));
				long signingMillis = d.getTime();
				d = new Date(signingMillis + Integer.parseInt(expires) * 1000);
				isExpired = d.before(new Date());
			} catch (NumberFormatException | ParseException e) {

			}
		} else if (urlExpireTime != null) {
			long expiresTimestamp = Long.parseLong(urlExpireTime)*1000;
			isExpired = System.currentTimeMillis() > expiresTimestamp;
		}
		return isExpired;

	}

	/**
	 * Turns yyyy-MM-dd HH:mm:ss text into a month name, day and year. Text that fails to parse is
	 * cut at its first space, and text with no space is returned unchanged.
	 */
	public static String formatDisplayDate(String rawDate) {
		String result;
		if (rawDate == null) {
			result = null;
		} else {
			try {
				Date date = dateTimeFormat.parse(rawDate);
				result = longDateFormat.format(date);
			} catch (Exception e) {
				if (rawDate.contains(" ")) {
					result = rawDate.substring(0, rawDate.indexOf(' '));
				} else {
					result = rawDate;
				}
			}
		}
		return result;
	}

	public static Date parseDateTime(String date) {
		Date result;
		try {
			result = dateTimeFormat.parse(date);
		} catch (Exception ignored) {
			result = null;
		}
		return result;
	}
}

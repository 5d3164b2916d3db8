/*
 * Static text helpers: blank tests that treat null, empty and all-whitespace text alike, regex
 * shape checks for URL schemes, hh:mm:ss times and dotted IPv4 addresses with or without a port,
 * removal of one trailing punctuation mark, and percent-encoding of selected characters in a path.
 * The blank tests build on each other, and each regex check compiles its pattern on every call.
 */
package com.vallalor.lib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.commons.lang3.ArrayUtils;

public class StringUtils {
	public static String trimNullable(String value) {
		return value == null ? null : value.trim();
	}

	public static boolean isBlank(final CharSequence cs) {
		int strLen;
		if (cs == null || (strLen = cs.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(cs.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isAnyBlank(final CharSequence... css) {
		// A null or empty argument array counts as not blank, so isAllNotBlank() with no arguments
		// returns true.
		if (ArrayUtils.isEmpty(css)) {
			return false;
		}
		for (final CharSequence cs : css) {
			if (isBlank(cs)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNotBlank(final CharSequence cs) {
		return !isBlank(cs);
	}

	public static  boolean isUrl(String url) {
		if (isNotBlank(url)) {
			Pattern p = Pattern
					.compile("^(http|https|rtsp|rtmp|rtmps|rtcp|rtp|udp|mms|hls|ftp):.*", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(url);
			return m.find();
		} else {
			return false;
		}
	}

	public static boolean isAllNotBlank(final CharSequence... css) {
		return !isAnyBlank(css);
	}

	/**
	 * 去掉字符结尾标点
	 */
	public static String removeTrailingPunctuation(String s) {
		// Removes at most one character, and only at the very end, so "ok!!" becomes "ok!"; s must
		// not be null.
		return s.replaceAll("[\\p{P}+~$`^=|<>～｀＄＾＋＝｜＜＞￥×]$", "");
	}

	/**
	 * 判断是否是时间格式 hh:mm:ss
	 */
	public static boolean isTimeFormat(String s) {
		if (isBlank(s)) {
			return false;
		}
		// Checks shape only, two digits per field, so "99:99:99" passes and "9:00:00" fails.
		Pattern p = Pattern.compile("^[0-9]{2}\\:[0-9]{2}\\:[0-9]{2}$");
		Matcher m = p.matcher(s);
		return m.find();
	}

	public static boolean isIpWithPort(String s) {
		if (s != null) {
			Pattern p = Pattern
					.compile(
							"^(\\d{1}|[1-9]{1}\\d{1}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1}|[1-9]{1}\\d{1}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1}|[1-9]{1}\\d{1}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1}|[1-9]{1}\\d{1}|1\\d\\d|2[0-4]\\d|25[0-5]):\\d{1,5}$",
							Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(s);
			return m.find();
		} else {
			return false;
		}
	}

	public static boolean isIpAddress(String s) {
		if (s != null) {
			// Uses the same octet rules as isIpWithPort, but the string must end after the fourth
			// octet, so a trailing port makes it fail.
			Pattern p = Pattern
					.compile("^(\\d{1}|[1-9]{1}\\d{1}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1}|[1-9]{1}\\d{1}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1}|[1-9]{1}\\d{1}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1}|[1-9]{1}\\d{1}|1\\d\\d|2[0-4]\\d|25[0-5])$", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(s);
			return m.find();
		} else {
			return false;
		}
	}
	
	/**
	 * Copies path one char at a time. A space becomes "%20", and a char in the ideograph range or
	 * in the listed full-width punctuation becomes its UTF-8 percent-escape from URLEncoder.
	 * Everything else, including '/' and '%', is copied as is, so "a b/c" gives "a%20b/c". path
	 * must not be null.
	 */
	public static String encodeSpecialChars(String path) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < path.length(); i++) {
			char charAt = path.charAt(i);
			String sc = String.valueOf(charAt);
			String utf;
			if (sc.matches("[\u4e00-\u9fa5]") || sc.matches("[—‘’“”…、。《》『』【】！（），：；？]")) {
				try {
					utf = URLEncoder.encode(String.valueOf(charAt), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					utf = null;
				}
				sb.append(utf);
			} else {
				if (sc.equals(" ")) {
					sb.append("%20");
				} else {
					sb.append(charAt);
				}
			}
		}
		return sb.toString();
	}

}

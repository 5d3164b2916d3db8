/*
 * Converts a Chinese numeral string into decimal digits. Digit characters are first swapped for
 * Arabic digits; what remains is evaluated by calculateValue, with combineUnits merging stacked
 * units.
 */
package com.vallalor.smart.recognizer.smart.numeral;

import java.util.Hashtable;

public class ChineseNumberParser {
	private static String[] DIGITS = { "零", "一", "二", "三", "四", "五", "六", "七",
			"八", "九" };
	/**
	 * Each entry starts with "|", so DIGITS[i] + DIGIT_VARIANTS[i] forms a regex alternation that
	 * replaces either written form of i.
	 */
	private static String[] DIGIT_VARIANTS = { "|〇", "|壹", "|贰", "|叁", "|肆", "|伍",
			"|陆", "|柒", "|捌", "|玖" };
	private static Hashtable<Character, Integer> UNIT_VALUES = new Hashtable<Character, Integer>();
	private static String[] UNIT_NAMES = { "", "十", "百", "千" };

	private static String[] TEN_THOUSAND_UNIT = { "万" };

	static {
		UNIT_VALUES.put('十', 10);
		UNIT_VALUES.put('百', 100);
		UNIT_VALUES.put('千', 1000);
		UNIT_VALUES.put('万', 10000);
	}

	private static long combineUnits(long leftUnit, long middleUnit,
			long rightUnit) {
		if (leftUnit < middleUnit) {
			return (rightUnit > middleUnit) ? (middleUnit * rightUnit) : middleUnit;
		} else
			return rightUnit;
	}

	public static String convertChineseNumber(String chineseNumberString) {
		String result = chineseNumberString;
		int length = DIGITS.length;
		for (int i = 0; i < length; i++) {
			result = result.replaceAll(DIGITS[i] + DIGIT_VARIANTS[i],
					Integer.toString(i));
		}
		// Digit-by-digit strings stop here: "一二三" becomes "123".
		if (result.matches("[0-9]+"))
			return result;
		// Input must be non-empty, since substring(0, 1) needs a first character.
		String firstChar = result.substring(0, 1);
		String resultTemp = result;
		// A leading 十 or 百 gets an implicit 1: "十五" becomes "1十5", which is 15; 百分之 is 1百.
		if ("十百".contains(firstChar)) {
			StringBuilder newString = new StringBuilder();
			newString.append("1");
			newString.append(result);
			resultTemp = newString.toString();
		}
		
		result = calculateValue(resultTemp.toCharArray());
		return result;
	}

	private static String calculateValue(char[] unformattedValue) {
		long value = 0, rightUnit = 1, middleUnit = 1;
		long recentValue = 1;
		// Scans right to left: a digit adds itself times recentValue, the size of the unit just
		// passed. For "1十5", 5 adds 5, 十 sets recentValue to 10, and 1 adds 10, giving 15.
		for (int i = unformattedValue.length - 1; (i >= 0); i--) {
			if ((unformattedValue[i] > '9') ) {
				long unitValue = UNIT_VALUES.get(unformattedValue[i]);
				if (unitValue > middleUnit) {
					middleUnit = unitValue;
					unitValue = 1;
				} else {
					// A unit not above middleUnit stacks onto it: in "3千万", 万 sets middleUnit to
					// 10000, then 千 gives recentValue 1000 × 10000, so 3 contributes 30000000.
					middleUnit = combineUnits(unitValue, rightUnit, middleUnit);
				}
				recentValue = unitValue * middleUnit;
				
				rightUnit = unitValue;
			} else {
					value +=  recentValue * (unformattedValue[i] - '0');
				}
		} 

		return String.valueOf(value);
	}
}

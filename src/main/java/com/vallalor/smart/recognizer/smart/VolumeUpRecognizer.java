/*
 * Decides whether an utterance raises the volume, sets it to a level, or lowers it on a complaint
 * about loudness. It returns a VolumeOpt with -1, 1 or 0 plus a level, or null. With 音量 or 声音
 * present it tries the raise phrases, a maximum word, a spoken or written level after the target,
 * and 太 together with 大. The 大声 phrases come last and need no target. hasNumber stores the parsed
 * level in the inherited number field, which recognize returns as the level.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.VolumeOpt;
import com.vallalor.smart.recognizer.smart.numeral.ChineseNumberParser;

public class VolumeUpRecognizer extends BaseRecognizer {
	private static final String[] highVolumeWords = new String[] { "大声一点",
			"大一点", "大一些", "大些", "大点" };

	private static final String[] bigWords = new String[] { "大" };

	private static final String[] maximumWords = new String[] { "最大", "最高" };

	/**
	 * Unlike highVolumeWords, these are checked even when neither 音量 nor 声音 appears.
	 */
	private static final String[] loudWords = new String[] { "大声一点", "大声点",
			"大声一些", "大声些", "大声" };

	private static final String[] tooWords = new String[] { "太" };

	public VolumeUpRecognizer(String question) {
		super(question);
		targetWords = new String[] { "音量", "声音" };
		actionWords = new String[] { "调", "放", "开" };
	}

	private boolean isMaximum() {
		String word = VoiceCommandDispatcher.findContainedKeyword(maximumWords, text);
		return word != null ? true : false;
	}

	private boolean isLoudVolume() {
		String word = VoiceCommandDispatcher.findContainedKeyword(loudWords, text);
		return word != null ? true : false;
	}

	private boolean isBigWord() {
		String word = VoiceCommandDispatcher.findContainedKeyword(bigWords, text);
		return word != null ? true : false;
	}

	private boolean isTooWord() {
		String word = VoiceCommandDispatcher.findContainedKeyword(tooWords, text);
		return word != null ? true : false;
	}

	@Override
	protected boolean matchCondition() {
		matchedCondition = VoiceCommandDispatcher.findContainedKeyword(highVolumeWords, text);
		return matchedCondition != null ? true : false;
	}

	@Override
	protected boolean matchAction() {
		matchedAction = VoiceCommandDispatcher.findContainedKeyword(actionWords, text);
		return false;
	}

	@Override
	protected boolean hasSubject() {
		return false;
	}

	@Override
	protected boolean hasNumber() {
		// Reads matchedTarget, so matchTarget must already have run. Only the text after the first
		// target and before any second one is parsed; 音量调到五十 yields 调到五十.
		String[] words = text.split(matchedTarget);
		if (words != null && words.length > 1) {
			// 预处理分音的读取
			words[1] = words[1].replaceAll("[领灵玲凌岭龄铃伶]", "零");
			words[1] = words[1].replaceAll("[使时史]", "十");
			words[1] = words[1].replaceAll("分支", "分之");
			// In the 分之 form the denominator comes first. If 三分之二 parses as 3 and 2, then 2/3*100
			// = 66.67, which is truncated to 66.
			if (words[1].contains("分之")) {
				words = words[1].split("分之");
				if (words.length == 2) {
					// If either part fails to convert, the exception is swallowed and number keeps
					// its previous value, normally -1.
					try {
						int denominator = Integer
								.valueOf(ChineseNumberParser.convertChineseNumber(words[0]));
						int numerator = Integer
								.valueOf(ChineseNumberParser.convertChineseNumber(words[1]));
						number = (int) ((float) numerator / denominator * 100.0f);
					} catch (Exception e) {
					}
				}
			} else if (words[1].contains("/")) {
				words = words[1].split("/");
				if (words.length == 2) {
					try {
						int numerator = Integer
								.valueOf(ChineseNumberParser.convertChineseNumber(words[0]));
						int denominator = Integer
								.valueOf(ChineseNumberParser.convertChineseNumber(words[1]));
						number = (int) ((float) numerator / (float) denominator * 100.0f);
					} catch (Exception e) {
					}
				}
			} else {
				// Any other remainder goes to parseNumberValue, whose -1 result means no number
				// was found.
				number = VoiceCommandDispatcher.parseNumberValue(words[1]);
			}
		}
		return number != -1;
	}

	public VolumeOpt recognize() {
		if (matchTarget()) { // 音量大-加
			if (matchCondition()) {
				return new VolumeOpt(1, 0);
			}
			// A negated maximum or a negated level returns nothing here and falls through to the 太
			// check and then the 大声 phrases.
			if (isMaximum()) {
				if (!hasNegation()) {
					// 程序内部语义转换：音量最大-设100
					return new VolumeOpt(0, 100);
				}
			} else if (hasNumber()) {
				if (!hasNegation()) {
					return new VolumeOpt(0, number);
				}
			} else if (matchAction() && !hasNegation() && isBigWord()) {
				return new VolumeOpt(1, 0);
			}
			// Trace 音量太大了: there is no raise phrase or maximum word, and hasNumber parses 太大了. If
			// that gives -1, 太 and 大 together step down.
			if (isTooWord() && isBigWord()) {
				// 程序内部语义转换：音量太大-减
				return new VolumeOpt(-1, 0);
			}
		}
		// 太 inverts the meaning, so 大声点 steps up while 太大声了 steps down.
		if (isLoudVolume()) { // 声音太大-减
			if (isTooWord()) {
				// 程序内部语义转换：声音太大-减
				return new VolumeOpt(-1, 0);
			} else {
				return new VolumeOpt(1, 0);
			}
		}
		return null;
	}

	@Override
	public Object parse() {
		return recognize();
	}
}

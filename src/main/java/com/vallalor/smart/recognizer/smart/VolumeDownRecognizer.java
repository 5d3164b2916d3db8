/*
 * Decides whether an utterance lowers, mutes or restores the volume, returning a VolumeOpt or null
 * when there is no volume intent. The first argument is -1 to step down or 1 to step up; 0 sets
 * the level given as the second. recognize tests in a fixed order: first 静音 anywhere in the text.
 * With 音量 or 声音 present it then tries the close words, the low-volume phrases, the minimum words,
 * and 太 together with 小. The 小声 phrases come last and need no target. Each private is* helper
 * tests one word list against the whole text.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.VolumeOpt;

public class VolumeDownRecognizer extends BaseRecognizer {
	private static final String[] lowVolumeWords = new String[] { "小声一点",
			"小一点", "小一些", "小些", "小点" };
	private static final String[] smallWords = new String[] { "小" };

	private static final String[] minimumWords = new String[] { "最小", "最低" };

	/**
	 * Unlike lowVolumeWords, these are checked even when neither 音量 nor 声音 appears.
	 */
	private static final String[] quietWords = new String[] { "小声一点", "小声点",
			"小声一些", "小声些", "小声" };

	private static final String[] tooWords = new String[] { "太" };

	private static final String[] muteWords = new String[] { "静音" };

	private static final String[] closeWords = new String[] { "关闭", "关了" };

	public VolumeDownRecognizer(String question) {
		super(question);
		targetWords = new String[] { "音量", "声音" };
		actionWords = new String[] { "调", "放", "开" };
	}

	private boolean isMute() {
		String word = VoiceCommandDispatcher.findContainedKeyword(muteWords, text);
		return word != null ? true : false;
	}

	private boolean isMinimum() {
		String word = VoiceCommandDispatcher.findContainedKeyword(minimumWords, text);
		return word != null ? true : false;
	}

	private boolean isQuietVolume() {
		String word = VoiceCommandDispatcher.findContainedKeyword(quietWords, text);
		return word != null ? true : false;
	}

	private boolean isSmallWord() {
		String word = VoiceCommandDispatcher.findContainedKeyword(smallWords, text);
		return word != null ? true : false;
	}

	private boolean isTooWord() {
		String word = VoiceCommandDispatcher.findContainedKeyword(tooWords, text);
		return word != null ? true : false;
	}

	private boolean isOffWord() {
		String word = VoiceCommandDispatcher.findContainedKeyword(closeWords, text);
		return word != null ? true : false;
	}

	@Override
	protected boolean matchCondition() {
		matchedCondition = VoiceCommandDispatcher.findContainedKeyword(lowVolumeWords, text);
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
		return false;
	}

	public VolumeOpt recognize() {
		// Mute is checked before the target, so 静音 alone is enough.
		if (isMute()) { // 静音-关闭
			if (hasNegation()) {
				// A negated mute such as 不要静音 sets the level to 30.
				return new VolumeOpt(0, 30);
			} else {
				return new VolumeOpt(0, 0);
			}
		} else if (matchTarget()) {
			// The close words count only once a target is present, so 关了 on its own is not handled
			// here.
			if (isOffWord()) { // 音量关闭-关闭
				if (hasNegation()) {
					return new VolumeOpt(0, 30);
				} else {
					return new VolumeOpt(0, 0);
				}
			}
			// The low-volume phrases are tried before 太: 声音小一点 steps down, while 声音太小了 contains
			// none of them and reaches the 太 check.
			if (matchCondition()) { // 音量小
				return new VolumeOpt(-1, 0);
			} else {
				// A negated minimum request returns nothing here and falls through to the 太 check
				// and then the 小声 phrases.
				if (isMinimum()) { // 音量最小
					if (!hasNegation()) {
						return new VolumeOpt(0, 0);
					}
				} else if (matchAction() && !hasNegation() && isSmallWord()) {
					// 程序内部语义转换：音量减小-减
					return new VolumeOpt(-1, 0);
				}
			}
			// Trace 声音太小了: there is no 静音, the target 声音 matches, and there is no close word, low
			// phrase or minimum word. 太 and 小 are both present, giving a step up.
			if (isTooWord() && isSmallWord()) {
				// 音量太小-加
				return new VolumeOpt(1, 0);
			}
		}
		// 太 inverts the meaning, so 小声一点 steps down while 太小声了 steps up.
		if (isQuietVolume()) { // 小声：无关音量等关键词
			if (isTooWord()) {
				// 程序内部语义转换：声音太小-加
				return new VolumeOpt(1, 0);
			} else {
				return new VolumeOpt(-1, 0);
			}
		}
		return null;
	}

	@Override
	public Object parse() {
		return recognize();
	}
}

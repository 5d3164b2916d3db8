/*
 * Maps an utterance to the heat mode of the air conditioner. It accepts 空调 with 制热 when not
 * negated, or a complaint about cold that needs no 空调; otherwise the result is error.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.AcModeOpt;

public class HeatModeRecognizer extends BaseRecognizer {
	
	public HeatModeRecognizer(String question) {
		super(question);
		targetWords = new String[] { "空调" };
		actionWords = new String[] { "制热" };
		// 有点儿冷 is listed separately because 有点冷 is not a substring of it.
		conditionWords = new String[] { "很冷", "好冷", "太冷", "有点冷", "有点儿冷"};
	}

	@Override
	protected boolean matchCondition() {
		matchedCondition = VoiceCommandDispatcher.findContainedKeyword(conditionWords, text);
		return matchedCondition != null ? true : false;
	}

	@Override
	protected boolean matchAction() {
		matchedAction = VoiceCommandDispatcher.findContainedKeyword(actionWords, text);
		return matchedAction != null ? true : false;
	}

	@Override
	protected boolean hasSubject() {
		return false;
	}

	@Override
	protected boolean hasNumber() {
		return false;
	}

	/**
	 * Unlike the cold recognizer, the condition branch here does not check for 不.
	 */
	public AcModeOpt recognize() {
		if (matchTarget() && matchAction() && !hasNegation()) {
			return AcModeOpt.heat;
		} else if (matchCondition()) {
			return AcModeOpt.heat;
		}
		return AcModeOpt.error;
	}

	@Override
	public Object parse() {
		return recognize();
	}
}

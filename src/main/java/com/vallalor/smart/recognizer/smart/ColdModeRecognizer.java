/*
 * Maps an utterance to the cold mode of the air conditioner. It accepts either 空调 with an explicit
 * action word, or a complaint that it is hot, which needs no 空调. Either path is rejected when the
 * text contains 不; otherwise the result is error.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.AcModeOpt;

public class ColdModeRecognizer extends BaseRecognizer {
	
	public ColdModeRecognizer(String question) {
		super(question);
		targetWords = new String[] { "空调" };
		actionWords = new String[] { "制冷", "智能"};
		// 有点儿热 is listed on its own because 有点热 is not a substring of it.
		conditionWords = new String[] { "很热", "好热", "太热", "有点热", "有点儿热"};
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

	public AcModeOpt recognize() {
		// Both "制冷" and "智能" select cold. A condition phrase alone also selects it, unless it is
		// negated.
		if (matchTarget() && matchAction() && !hasNegation()) {
			return AcModeOpt.cold;
		} else if (matchCondition() && !hasNegation()) {
			return AcModeOpt.cold;
		}
		return AcModeOpt.error;
	}

	@Override
	public Object parse() {
		return recognize();
	}
}

/*
 * Maps an utterance to the dehumidify mode of the air conditioner. It accepts 空调 with 除湿 when not
 * negated, or a complaint about dampness that needs no 空调; otherwise the result is error.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.AcModeOpt;

public class DehumidifyModeRecognizer extends BaseRecognizer {

	public DehumidifyModeRecognizer(String question) {
		super(question);
		targetWords = new String[] { "空调" };
		actionWords = new String[] { "除湿" };
		conditionWords = new String[] { "湿度太大了", "太潮了", "潮湿" };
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
	 * The condition branch skips the negation check, so a text containing 潮湿 selects dehum even
	 * with 不 present.
	 */
	public AcModeOpt recognize() {
		if (matchTarget() && matchAction() && !hasNegation()) {
			return AcModeOpt.dehum;
		} else if (matchCondition()) {
			return AcModeOpt.dehum;
		}
		return AcModeOpt.error;
	}

	@Override
	public Object parse() {
		return recognize();
	}
}

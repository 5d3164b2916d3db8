/*
 * Maps an utterance to the air-flow mode of the air conditioner. The mode comes either from an
 * explicit request (空调 plus 通风, not negated) or from a complaint about stale or stuffy air. Each
 * match method stores the keyword it found in the inherited matched fields.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.AcModeOpt;

public class AirFlowModeRecognizer extends BaseRecognizer {
	
	public AirFlowModeRecognizer(String question) {
		super(question);
		targetWords = new String[] { "空调" };
		actionWords = new String[] { "通风" };
		conditionWords = new String[] { "空气不好", "空气不流通", "有点闷", "有味" };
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
	 * The condition branch needs neither 空调 nor a negation check, so 有点闷 on its own returns air.
	 */
	public AcModeOpt recognize() {
		if (matchTarget() && matchAction() && !hasNegation()) {
			return AcModeOpt.air;
		} else if (matchCondition()) {
			return AcModeOpt.air;
		}
		return AcModeOpt.error;
	}

	@Override
	public Object parse() {
		return recognize();
	}
}

/*
 * Recognizes a request to switch the air conditioner off. The text must contain 空调, one of 关 or 停,
 * and no 不; that gives turnOffOrClose, and anything else gives error.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.DeviceOpt;

public class AcOffRecognizer extends BaseRecognizer {

	public AcOffRecognizer(String question) {
		super(question);
		targetWords = new String[] { "空调" };
		actionWords = new String[] { "关", "停" };
	}

	@Override
	protected boolean matchCondition() {
		return false;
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
	 * Unlike the on recognizer, a negated request is not turned into the opposite state. 不要关空调
	 * returns error.
	 */
	public DeviceOpt recognize() {
		if (matchTarget() && matchAction() && !hasNegation()) {
			return DeviceOpt.turnOffOrClose;
		}
		return DeviceOpt.error;
	}

	@Override
	public Object parse() {
		return recognize();
	}
}

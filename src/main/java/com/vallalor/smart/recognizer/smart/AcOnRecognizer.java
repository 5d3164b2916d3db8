/*
 * Recognizes a request to switch the air conditioner on. It needs 空调 plus 开 or 启动 and returns a
 * DeviceOpt; a text missing either word gives error.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.DeviceOpt;

public class AcOnRecognizer extends BaseRecognizer {

	public AcOnRecognizer(String question) {
		super(question);
		targetWords = new String[] { "空调" };
		actionWords = new String[] { "开", "启动" };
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
	 * A negation inverts the request, so 不要开空调 yields turnOffOrClose instead of turnOnOrOpen.
	 */
	public DeviceOpt recognize() {
		if (matchTarget() && matchAction()) {
			if (!hasNegation()) {
				return DeviceOpt.turnOnOrOpen;
			} else {
				return DeviceOpt.turnOffOrClose;
			}
		}
		return DeviceOpt.error;
	}

	@Override
	public Object parse() {
		return recognize();
	}
}

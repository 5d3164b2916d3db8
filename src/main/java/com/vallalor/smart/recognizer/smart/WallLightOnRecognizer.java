/*
 * Recognizes switching the wall light on when the text has one of 壁灯, 墙灯 or 闭灯 and one of 开, 打开, 点
 * or 点亮. It returns a DeviceOpt, or error when either word is missing.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.DeviceOpt;

public class WallLightOnRecognizer extends BaseRecognizer {

	public WallLightOnRecognizer(String question) {
		super(question);
		targetWords = new String[] { "壁灯", "墙灯", "闭灯" };
		actionWords = new String[] { "开", "打开", "点", "点亮" };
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
	 * A negation inverts the request, so 不要开壁灯 yields turnOffOrClose.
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

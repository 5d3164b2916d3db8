/*
 * Recognizes switching the wall light off when the text has one of 壁灯, 墙灯 or 闭灯 and one of 关, 关掉,
 * 关闭 or 熄. It returns a DeviceOpt, or error when either word is missing.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.DeviceOpt;

public class WallLightOffRecognizer extends BaseRecognizer {

	public WallLightOffRecognizer(String question) {
		super(question);
		targetWords = new String[] { "壁灯", "墙灯", "闭灯" };
		actionWords = new String[] { "关", "关掉", "关闭", "熄" };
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
	 * A negated off request is read as on, so 壁灯不要关 yields turnOnOrOpen.
	 */
	public DeviceOpt recognize() {
		if (matchTarget() && matchAction()) {
			if (!hasNegation()) {
				return DeviceOpt.turnOffOrClose;
			} else {
				return DeviceOpt.turnOnOrOpen;
			}
		}
		return DeviceOpt.error;
	}

	@Override
	public Object parse() {
		return recognize();
	}
}

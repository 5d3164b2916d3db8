/*
 * Recognizes a turn-on-TV command: parse delegates to parseTurnOnCommand, which returns
 * turnOnOrOpen only when matchTarget holds, an action word occurs in the text and hasNegation is
 * false, and error otherwise.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.DeviceOpt;

public class TurnOnDeviceRecognizer extends BaseRecognizer {
	public TurnOnDeviceRecognizer(String text) {
		
		super(text);
	}

	@Override
	protected boolean matchCondition() {
		
		return false;
	}

	@Override
	protected boolean matchAction() {
		
		matchedAction = VoiceCommandDispatcher.findContainedKeyword(actionWords, text);
		return matchedAction != null;
	}

	@Override
	protected boolean hasSubject() {
		
		return false;
	}

	@Override
	protected boolean hasNumber() {
		
		return false;
	}

	@Override
	public Object parse() {
		
		return parseTurnOnCommand();
	}
	/**
	 *处理开电视指令
	 * @return 匹配正确返回指令，否则返回DeviceOpt.error指令
	 */
	public DeviceOpt parseTurnOnCommand() {
		if (matchTarget())
			if (matchAction()){
			if (!hasNegation()) {
				return DeviceOpt.turnOnOrOpen;
			}
			}
		return DeviceOpt.error;
	}
	{
		targetWords = new String[] { "电视机"};
		// findContainedKeyword returns the first contained entry, so for 打开电视机 matchedAction is 开,
		// not 打开, because 开 is listed first.
		actionWords = new String[] { "开","打开"};
	}
}

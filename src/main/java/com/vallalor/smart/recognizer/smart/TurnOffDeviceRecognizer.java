/*
 * Recognizes a turn-off-TV command: parse delegates to parseTurnOffCommand, which returns
 * turnOffOrClose only when matchTarget holds, an action word occurs in the text and hasNegation is
 * false, and error otherwise.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.DeviceOpt;

public class TurnOffDeviceRecognizer extends BaseRecognizer {
	
	public TurnOffDeviceRecognizer(String text) {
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
		return parseTurnOffCommand();
	}
    
	/**
	 *处理关电视指令
	 * @return 匹配正确返回指令，否则返回DeviceOpt.error指令
	 */
	public DeviceOpt parseTurnOffCommand() {
		if (matchTarget())
			if (matchAction()){
			if (!hasNegation()) {
				return DeviceOpt.turnOffOrClose;
			}
			}
		return DeviceOpt.error;
	}
	{
		// The instance initializer runs after super(text) returns, so these word lists are set
		// before any parse call.
		targetWords = new String[] { "电视"};
		actionWords = new String[] { "关"};
	}

}

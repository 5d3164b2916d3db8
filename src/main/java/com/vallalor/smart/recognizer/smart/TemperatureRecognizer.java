/*
 * Extracts a target temperature from an utterance such as 空调温度二十六. It needs 空调, a temperature word
 * and a number, and returns null when any of them is missing or the text contains 不.
 */
package com.vallalor.smart.recognizer.smart;

public class TemperatureRecognizer extends BaseRecognizer {
	
	public TemperatureRecognizer(String question) {
		super(question);
		targetWords = new String[] { "空调" };
		conditionWords = new String[] { "温度", "度" };
	}

	@Override
	protected boolean matchCondition() {
		matchedCondition = VoiceCommandDispatcher.findContainedKeyword(conditionWords, text);
		return matchedCondition != null ? true : false;
	}

	@Override
	protected boolean matchAction() {
		return false;
	}

	@Override
	protected boolean hasSubject() {
		return false;
	}

	@Override
	protected boolean hasNumber() {
		// Reads matchedTarget and matchedCondition, so it works only after matchTarget and
		// matchCondition have succeeded; the && order in recognize guarantees this. Both keywords
		// are removed from the text, and the rest is parsed.
		String str = text.replaceAll(matchedTarget, "");
        str = str.replaceAll(matchedCondition, "");
        number = VoiceCommandDispatcher.parseNumberValue(str);
		return number != -1 ? true : false;
	}

	public Integer recognize() {
		if (matchTarget() && matchCondition() && hasNumber() && !hasNegation()) {
			return number;
		}
		return null;
	}

	@Override
	public Object parse() {
		return recognize();
	}
}

/*
 * Shared skeleton of the keyword recognizers. The constructor strips trailing punctuation and sets
 * the negation and particle lists; each subclass constructor then fills its own target, action and
 * condition lists. Each subclass's recognize() chains the match and has methods. Those methods
 * write the keyword they found into the matched fields, so later steps that read these fields
 * depend on the earlier calls having run.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.lib.util.StringUtils;

public abstract class BaseRecognizer<T> {
	protected String[] targetWords; 

	protected String[] actionWords; 

	protected String[] conditionWords; 

	protected String matchedTarget; 

	protected String matchedAction; 

	protected String matchedCondition; 

	protected String subject; 

	/**
	 * -1 is the "no number found" sentinel that subclasses compare against.
	 */
	protected int number = -1;

	protected String text;

	protected String[] negationWords; 

	protected String[] particleWords; 

	public BaseRecognizer(String question) {
		text = StringUtils.removeTrailingPunctuation(question);
		negationWords = new String[] { "不" };
		particleWords = new String[] { "了", "啦", "呢", "啊", "哪", "咯" };
	}
	
	/**
	 * 匹配条件
	 */
	protected abstract boolean matchCondition();

	/**
	 * 匹配动作
	 */
	protected abstract boolean matchAction();

	/**
	 * 是否包含对象
	 */
	protected abstract boolean hasSubject();

	/**
	 * 是否包含数值
	 */
	protected abstract boolean hasNumber();
	
	public abstract T parse();

	protected boolean matchTarget() {
		matchedTarget = VoiceCommandDispatcher.findContainedKeyword(targetWords, text);
		return matchedTarget != null ? true : false;
	}

	/**
	 * A 不 anywhere in the text counts, whether or not it sits next to the action word;
	 * VideoPlayRecognizer overrides this to look only before the action.
	 */
	protected boolean hasNegation() {
		String word = VoiceCommandDispatcher.findContainedKeyword(negationWords, text);
		return word != null ? true : false;
	}
}

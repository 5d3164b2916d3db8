/*
 * Recognises a stop command in any text containing 停 or 好; no target words are set, so operation()
 * does not call matchTarget(). A negated stop yields error rather than an opposite action.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.DeviceOpt;

/**
 * 停止识别器
 */
public class StopRecognizer extends BaseRecognizer {
    public StopRecognizer(String text) {
        super(text);

        // 设置停止动作同义词
        actionWords = new String[]{"停", "好"};
    }

    @Override
    protected boolean matchCondition() {
        return false;
    }

    @Override
    protected boolean matchAction() {
        // 查找单词和词语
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

    /**
     * 停止操作语义逻辑
     */
    public DeviceOpt operation() {
        // 好了 returns stop, while 不要停 returns error when hasNegation() reports the 不.
        if (matchAction() && !hasNegation())
            return DeviceOpt.stop;

        return DeviceOpt.error;
    }

    /**
     * 抽象实现方法
     */
    @Override
    public Object parse() {
        return operation();
    }
}

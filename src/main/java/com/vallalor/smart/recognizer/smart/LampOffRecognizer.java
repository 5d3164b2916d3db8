/*
 * Recognises a command to switch a lamp off. operation() needs a lamp word and an off word; it
 * returns turnOffOrClose, or turnOnOrOpen when hasNegation() reports a negation, and error when
 * either word is missing.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.DeviceOpt;

/**
 * 电灯的关闭命令识别器
 * 如 把灯关掉
 */
public class LampOffRecognizer extends BaseRecognizer {
    public LampOffRecognizer(String text) {
        super(text);

        // 设置命令目标关键词
        targetWords = new String[]{"灯", "电灯"};

        // 设置关灯动作同义词
        actionWords = new String[]{"关", "关掉", "关闭","熄"};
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
     * 电灯关闭操作语义逻辑
     */
    public DeviceOpt operation() {
        // Both checks must pass: 把灯关掉 contains 灯 and 关 and gives turnOffOrClose, while 关掉 with no
        // lamp word gives error.
        if (matchTarget() && matchAction()) {
            // 未否定则关灯
            if (!hasNegation())
                return DeviceOpt.turnOffOrClose;
// 否定关灯，视为开灯
            else {
                return DeviceOpt.turnOnOrOpen;
            }
        }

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

/*
 * Recognises a command to switch a lamp on. operation() needs a lamp word and an on word; it
 * returns turnOnOrOpen, or turnOffOrClose when hasNegation() reports a negation, and error when
 * either word is missing.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.DeviceOpt;

/**
 * 电灯的开启命令识别器
 * 如 把灯开开
 */
public class LampOnRecognizer extends BaseRecognizer {
    public LampOnRecognizer(String text) {
        super(text);

        // 设置命令目标关键词
        targetWords = new String[]{"灯", "电灯"};

        // 设置开灯动作同义词
        actionWords = new String[]{"开", "打开","点","点亮"};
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
     * 电灯开启操作语义逻辑
     */
    public DeviceOpt operation() {
        // Both checks must pass: 把灯点亮 contains 灯 and 点 and gives turnOnOrOpen, while 点亮 with no
        // lamp word gives error.
        if (matchTarget() && matchAction()) {
            // 未否定则开灯
            if (!hasNegation())
                return DeviceOpt.turnOnOrOpen;
// 否定开灯，视为关灯
            else {
                return DeviceOpt.turnOffOrClose;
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

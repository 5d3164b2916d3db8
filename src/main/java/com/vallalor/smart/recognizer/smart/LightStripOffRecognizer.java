/*
 * Recognises a command to switch a light strip off. operation() needs a strip word (灯带 or 等待) and
 * an off word; it returns turnOffOrClose, or turnOnOrOpen when hasNegation() reports a negation,
 * and error when either word is missing.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.DeviceOpt;

/**
 * 智能灯带关闭命令识别器
 */
public class LightStripOffRecognizer extends BaseRecognizer {
    public LightStripOffRecognizer(String text) {
        super(text);
        // 设置灯带设备同义词
        targetWords = new String[]{"灯带", "等待"};

        // 设置关闭灯带动作同义词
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
     * 智能灯带关闭操作语义逻辑
     */
    public DeviceOpt operation() {
        // Both checks must pass: 关掉灯带 contains 灯带 and 关 and gives turnOffOrClose.
        if (matchTarget() && matchAction()) {
            // 未否定则关闭
            if (!hasNegation())
                return DeviceOpt.turnOffOrClose;
// 否定关闭，视为开启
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

/*
 * Recognises a command to switch a light strip on. operation() needs a strip word (灯带 or 等待) and
 * an on word; it returns turnOnOrOpen, or turnOffOrClose when hasNegation() reports a negation,
 * and error when either word is missing.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.DeviceOpt;

/**
 * 智能灯带开启命令识别器
 */
public class LightStripOnRecognizer extends BaseRecognizer {
    public LightStripOnRecognizer(String text) {
        super(text);

        // 设置灯带设备同义词
        targetWords = new String[]{"灯带", "等待"};

        // 设置开启灯带动作同义词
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
     * 智能灯带开启操作语义逻辑
     */
    public DeviceOpt operation() {
        // Both checks must pass: 点亮灯带 contains 灯带 and 点 and gives turnOnOrOpen.
        if (matchTarget() && matchAction()) {
            // 未否定则开启
            if (!hasNegation())
                return DeviceOpt.turnOnOrOpen;
// 否定开启，视为关闭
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

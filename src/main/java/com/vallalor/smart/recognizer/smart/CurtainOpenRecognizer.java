/*
 * Recognises a command to open the curtains fully. operation() needs a curtain word and 开; it
 * returns turnOnOrOpen, or turnOffOrClose when hasNegation() reports a negation, and error when
 * either word is missing.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.DeviceOpt;

/**
 * 智能窗帘全开启命令识别器
 */
public class CurtainOpenRecognizer extends BaseRecognizer {
    public CurtainOpenRecognizer(String text) {
        super(text);

        // 设置窗帘设备同义词
        targetWords = new String[]{"窗帘", "帘子", "莲子"};

        // 设置完全开启动作同义词
        actionWords = new String[]{"开"};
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
     * 智能窗帘开启操作语义逻辑
     */
    public DeviceOpt operation() {
        // 开 as the only action word also covers 打开 and 拉开, since both contain it: 拉开帘子 gives
        // turnOnOrOpen.
        if (matchTarget() && matchAction()) {
            if (!hasNegation())
                return DeviceOpt.turnOnOrOpen;
// 否定开启窗帘，视为关闭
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

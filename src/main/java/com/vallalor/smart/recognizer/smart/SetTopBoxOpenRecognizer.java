/*
 * Recognises a command to switch the set-top box on. operation() needs 机顶盒 and an on word; it
 * returns turnOnOrOpen, or turnOffOrClose when hasNegation() reports a negation, and error when
 * either word is missing.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.DeviceOpt;

/**
 * 机顶盒开启语义识别器
 */
public class SetTopBoxOpenRecognizer extends BaseRecognizer {
    public SetTopBoxOpenRecognizer(String text) {
        super(text);

        // 设置机顶盒设备同义词
        targetWords = new String[]{"机顶盒"};

        // 设置开启动作同义词
        actionWords = new String[]{"开", "打开"};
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
     * 获取智能机顶盒操作语义逻辑
     */
    public DeviceOpt operation() {
        // 机顶盒 is the only target word, so 打开机顶盒 gives turnOnOrOpen while 打开 alone gives error.
        if (matchTarget() && matchAction()) {
            if (!hasNegation())
                return DeviceOpt.turnOnOrOpen;

// 否定开启机顶盒，视为关闭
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

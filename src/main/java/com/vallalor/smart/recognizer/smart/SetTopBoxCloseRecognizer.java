/*
 * Recognises a command to switch the set-top box off. operation() needs 机顶盒 and an off word; it
 * returns turnOffOrClose, or turnOnOrOpen when hasNegation() reports a negation, and error when
 * either word is missing.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.DeviceOpt;

/**
 * 机顶盒关闭语义识别器
 */
public class SetTopBoxCloseRecognizer extends BaseRecognizer {
    public SetTopBoxCloseRecognizer(String text) {
        super(text);

        // 设置机顶盒设备同义词
        targetWords = new String[]{"机顶盒"};

        // 设置关闭动作同义词
        actionWords = new String[]{"关", "关掉", "关闭"};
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
        // 机顶盒 is the only target word, so 关掉机顶盒 gives turnOffOrClose while 关掉 alone gives error.
        if (matchTarget() && matchAction()) {
            if (!hasNegation())
                return DeviceOpt.turnOffOrClose;
// 否定关闭机顶盒，视为开启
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

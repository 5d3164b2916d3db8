/*
 * Recognises a command to close the curtains fully, returning DeviceOpt.turnOffOrClose for it and
 * DeviceOpt.error otherwise. operation() needs a curtain word, then a close word, and no negation;
 * a negated close gives error rather than an open.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.DeviceOpt;

/**
 * 智能窗帘全关闭命令识别器
 */
public class CurtainCloseRecognizer extends BaseRecognizer {
    public CurtainCloseRecognizer(String text) {
        super(text);

        // 设置窗帘设备同义词
        targetWords = new String[]{"窗帘", "帘子", "莲子"};

        // 设置关闭动作同义词
        actionWords = new String[]{"关", "拉上"};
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
     * 智能窗帘关闭操作语义逻辑
     */
    public DeviceOpt operation() {
        // The curtain word is tested first, so matchAction() runs only for curtain texts: 把窗帘拉上
        // contains 窗帘 and 拉上 and gives turnOffOrClose.
        if (matchTarget()) {
            // 关闭窗帘
            if (matchAction() && !hasNegation())
                return DeviceOpt.turnOffOrClose;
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

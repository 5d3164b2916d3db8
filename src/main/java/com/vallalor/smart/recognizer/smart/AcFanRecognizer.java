/*
 * Maps a spoken sentence to an air-conditioner fan-speed option. The sentence must contain the
 * target word "空调" (checked by the inherited matchTarget) and one of the fan action words, and
 * must carry no negation. The low, middle, high and auto keyword sets are then tried in that fixed
 * order, and the first hit wins. parse returns this option, falling back to error, while the
 * condition, subject and number checks are fixed to false.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.AcFanOpt;

/**
 * @description 空调风速选项
 */
public class AcFanRecognizer extends BaseRecognizer{
    private static final String[] lowKeywords = new String[]{"低", "小"};
    private static final String[] middleKeywords = new String[]{"中"};
    private static final String[] highKeywords = new String[]{"高", "大"};
    private static final String[] autoKeywords = new String[]{"自动"};
    public AcFanRecognizer(String text) {
        super(text);
        targetWords = new String[]{"空调"};
        actionWords = new String[]{"风速", "风力"};
    }

    private boolean matchesLow() {
        return VoiceCommandDispatcher.findContainedKeyword(lowKeywords, text) != null;
    }

    private boolean matchesMiddle() {
        return VoiceCommandDispatcher.findContainedKeyword(middleKeywords, text) != null;
    }

    private boolean matchesHigh() {
        return VoiceCommandDispatcher.findContainedKeyword(highKeywords, text) != null;
    }

    private boolean matchesAuto() {
        return VoiceCommandDispatcher.findContainedKeyword(autoKeywords, text) != null;
    }

    @Override
    protected boolean matchCondition() {
        return false;
    }

    @Override
    protected boolean matchAction() {
        // Besides answering, this stores the found action word in the inherited matchedAction
        // field, so getFanOpt updates that field as a side effect.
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

    public AcFanOpt getFanOpt() {
        // Because the checks run in order, a sentence containing both "低" and "高" yields low. For
        // example, "空调风速调高" passes the target and action checks, matches no low or middle word,
        // and then matches "高", giving high.
        if(matchTarget() && matchAction() && !hasNegation()) {
            if(matchesLow()) {
                return AcFanOpt.low ;
            } else if(matchesMiddle()) {
                return AcFanOpt.middle;
            } else if(matchesHigh()) {
                return AcFanOpt.high;
            } else if(matchesAuto()) {
                return AcFanOpt.auto;
            }
        }
        // Returned when the target or action word is missing, a negation is present, or no level
        // keyword matches.
        return AcFanOpt.error;
    }

    @Override
    public Object parse() {
        return getFanOpt();
    }
}

/*
 * Classifies a channel-change request as previous, next, random or error. liveChangeOperation()
 * needs 台 or 频道 first, then tests in a fixed order for 上 (prev), 下 (next) and 换 or 切 (random),
 * each blocked by negation. ChannelRecognizer also relies on the error result to decide that a
 * short 台 phrase names a channel.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.LiveChangeOpt;

/**
 * 直播频道切换识别器
 * 支持切换到上一频道、下一频道以及随机换台
 */
public class LiveChangeRecognizer extends BaseRecognizer {
    /**
     * Pronouns marking the channel currently on, searched only in the text before the target word.
     */
    private static final String[] THIS_WORDS={"这","此","那"};
    private static final String[] WATCH_WORDS={"看"};
    private static final String[] NEXT_WORDS={"下","下一"};

    public LiveChangeRecognizer(String text) {
        super(text);

        // 设置语义关键词集
        targetWords = new String[]{"台", "频道"};
        actionWords = new String[]{"换", "切"};
        conditionWords = new String[]{"上", "上一"};
    }

    // 是否包含下一
    private boolean hasNext() {
        return VoiceCommandDispatcher.findContainedKeyword(NEXT_WORDS, text) != null;
    }

    // 是否包含代词"这"
    private boolean isThis(){
        // Only the text before the first target word is searched. matchedTarget must already be
        // set and is used as a regex. A text that is only the target word leaves an empty part.
        String subStr = text.split(matchedTarget, -1)[0];
        return VoiceCommandDispatcher.findContainedKeyword(THIS_WORDS, subStr) != null;
    }

    // 是否包含"看"
    private boolean isWatch(){
        // Uses the same prefix as isThis(), so a 看 after the target word does not count.
        String subStr = text.split(matchedTarget, -1)[0];
        return VoiceCommandDispatcher.findContainedKeyword(WATCH_WORDS, subStr) != null;
    }

    @Override
    protected boolean matchCondition() {
        matchedCondition = VoiceCommandDispatcher.findContainedKeyword(conditionWords, text);
        return matchedCondition != null;
    }

    @Override
    protected boolean matchAction() {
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
     * 频道切换的语义分析
     */
    public LiveChangeOpt liveChangeOperation() {
        // 匹配切换关键词
        if (matchTarget()) {
            // Tested before hasNext(), so a text containing both 上 and 下 counts as prev.
            if (matchCondition()) {
                if (!hasNegation())
                    return LiveChangeOpt.prev;// 切换到上一频道
            }
            // 如 下一个频道， 或切换到下一个
            else if (hasNext()) {
                if (!hasNegation())
                    return LiveChangeOpt.next;// 切换到下一个频道
            }
            else if (matchAction()) {
                if (!hasNegation())
                    return LiveChangeOpt.random;// 随机换台
            }
            // 如"不看这个台"，随机换台
            if(isWatch()&&isThis()&&hasNegation()){
                // Reached when a branch above was negated or none applied: 不看那个频道 has 看 and 那
                // before 频道, so with its negation it returns random.
                return LiveChangeOpt.random;
            }
        }

        return LiveChangeOpt.error;
    }

    /**
     * 抽象实现方法
     */
    @Override
    public Object parse() {
        return liveChangeOperation();
    }
}

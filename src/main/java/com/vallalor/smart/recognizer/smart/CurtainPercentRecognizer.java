/*
 * Reads a curtain percentage from text such as 窗帘开到三分之二 and returns it in a DeviceCommand, or null
 * when no percentage is found. progress() needs a curtain word first; 一半 anywhere then gives 50
 * directly, otherwise hasNumber() parses what follows the matched curtain word into number,
 * handling 分之 fractions, slash fractions and plain numbers.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.numeral.ChineseNumberParser;
import com.vallalor.smart.recognizer.smart.entity.DeviceCommand;

/**
 * 窗帘百分比识别器
 */
public class CurtainPercentRecognizer extends BaseRecognizer {
    // "一半"同义词
    private final static String[] HALF_WORDS = {"一半"};

    public CurtainPercentRecognizer(String text) {
        super(text);

        // 设置命令目标关键词
        targetWords = new String[]{"窗帘", "帘子","莲子"};
    }

    /**
     * 检查是否包含"一半"同义词
     */
    private boolean containsHalf() {
        // Searches the whole text, so 一半 counts whether it comes before or after the curtain word.
        return VoiceCommandDispatcher.findContainedKeyword(HALF_WORDS, text) != null;
    }

    @Override
    protected boolean matchCondition() {
        return false;
    }

    @Override
    protected boolean matchAction() {
        // 匹配动作关键词
        matchedAction = VoiceCommandDispatcher.findContainedKeyword(actionWords, text);
        return false;
    }

    @Override
    protected boolean hasSubject() {
        return false;
    }

    /**
     * 解析目标词之后的数字或分数表示的百分比
     */
    @Override
    protected boolean hasNumber() {
        // Splits on matchedTarget, so matchTarget() must have run first; when nothing follows the
        // curtain word, number keeps whatever value it already held.
        String[] wordPair = text.split(matchedTarget);
        if (wordPair == null || wordPair.length <= 1)
            return number != -1;

        // 1. 将读音相近的字全部转化为"零"
        wordPair[1] = wordPair[1].replaceAll("[领灵玲凌岭龄铃伶]", "零");
        // 2. 将读音相近的字全部转化为"十"
        wordPair[1] = wordPair[1].replaceAll("[使时史]", "十");
        // Runs after the 十 substitution and before the 分之 test, so 分支 is still treated as a
        // fraction.
        wordPair[1] = wordPair[1].replaceAll("分支","分之");

        // 3.判断类似"三分之二"这种百分数字表述
        if (wordPair[1].contains("分之")) {
            String[] fractionParts = wordPair[1].split("分之");
            if (fractionParts.length == 2) {
                try {
                    // In the 分之 form the denominator comes first: 三分之二 gives 2 / 3 × 100 = 66.67,
                    // truncated to 66. A parse exception is swallowed and leaves number unchanged.
                    int denominator = VoiceCommandDispatcher.parseNumberValue(fractionParts[0]);//分母
                    int numerator = VoiceCommandDispatcher.parseNumberValue(fractionParts[1]);//分子
                    float percent = (float) numerator / denominator * 100;//百分比
                    number = (int) percent;
                } catch (Exception e) {
                }
            }
        }
        else if (wordPair[1].contains("/")) {
            String[] fractionParts = wordPair[1].split("/");
            if (fractionParts.length == 2) {
                try {
                    // With a slash the numerator comes first, so 1/4 gives 1 / 4 × 100 = 25.
                    int numerator = Integer.valueOf(ChineseNumberParser.convertChineseNumber(fractionParts[0]));//分子
                    int denominator = Integer.valueOf(ChineseNumberParser.convertChineseNumber(fractionParts[1]));//分母
                    float percent = (float) numerator / denominator * 100;//百分比
                    number = (int) percent;
                } catch (Exception e) {
                }
            }
        } else {  // 直接转化为数字
            // Anything else, such as 到八十, is handed whole to parseNumberValue, and its result
            // becomes the percentage.
            number = VoiceCommandDispatcher.parseNumberValue(wordPair[1]);
        }

        // -1 is the value treated as no number found.
        return number != -1;
    }

    /**
     * 窗帘百分比命令的识别
     */
    public DeviceCommand progress() {
        // 匹配命令目标
        if (matchTarget()) {
            // 存在一半关键词，返回50%进度命令
            if (containsHalf())
                return new DeviceCommand(50);
                // 存在有效数字时，返回指定的进度百分比
            else if (hasNumber() && !hasNegation()) {
                // The parsed number is used only without negation; the 一半 branch above returns
                // before any negation check.
                return new DeviceCommand(number);
            }
        }

        return null;
    }

    /**
     * 抽象实现方法
     */
    @Override
    public Object parse() {
        return progress();
    }
}

/*
 * Turns a spoken command into a ChannelResult naming the channel to switch to, or null when no
 * channel is found. The constructor strips filler characters from the text, builds targetWords
 * from caller-supplied names followed by every ChannelName constant, and fills channelAliases,
 * which folds the many spoken forms of a CCTV channel onto one canonical name such as CCTV-5+.
 * channelInfo() runs the steps in order: matchTarget() sets matchedTarget, which resolveChannel()
 * canonicalises, then matchAction() sets matchedAction, which hasSubject() needs for its split. A
 * text that matches no known name still counts as a channel when it ends in 卫视, or when it is four
 * characters ending in 台 that LiveChangeRecognizer does not read as a channel change.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.ChannelResult;
import com.vallalor.smart.recognizer.smart.entity.LiveChangeOpt;

import java.util.HashMap;
import java.util.List;

/**
 * 频道识别器
 * 本识别器主要是，切换语音控制中已经存在的频道，如：中央电视台-1，湖南卫视等
 * <p>
 * 中央频道的各种叫法（如中央1台、中央一套、综合频道）统一映射为同一个频道名，如CCTV-1
 */
public class ChannelRecognizer extends BaseRecognizer {
    // 频道名称枚举描述
    private enum ChannelName {
        /**
         * Constant names are the spoken forms themselves. name() supplies the target keywords, so
         * renaming a constant changes what is recognized. The first contained name wins, so CCTV1
         * follows CCTV10 to CCTV15, and CCTV5 follows CCTV5加.
         */
        综合频道, 中央一台, 中央1台, 中央一套, 中央1套,
        CCTV2, 财经频道, 中央二台, 中央2台, 中央二套, 中央2套,
        CCTV3, 综艺频道, 中央三台, 中央3台, 中央三套, 中央3套,
        CCTV4, 国际频道, 中央四台, 中央4台, 中央四套, 中央4套,
        CCTV5加, CCTV五加, 体育赛事频道,
        CCTV5, 体育频道, 中央五台, 中央5台, 中央五套, 中央5套,
        CCTV6, 电影频道, 中央六台, 中央6台, 中央六套, 中央6套,
        CCTV7, 农业频道, 中央七台, 中央7台, 中央七套, 中央7套,
        CCTV8, 电视剧频道, 中央八台, 中央8台, 中央八套, 中央8套,
        CCTV9, 记录频道, 中央九台, 中央9台, 中央九套, 中央9套,
        CCTV10, 科教频道, 中央十台, 中央10台, 中央十套, 中央10套,
        CCTV11, 戏曲频道, 中央十一台, 中央11台, 中央十一套, 中央11套,
        CCTV12, 社会与法频道, 中央十二台, 中央12台, 中央十二套, 中央12套,
        CCTV13, 新闻频道, 中央十三台, 中央13台, 中央十三套, 中央13套,
        CCTV14, 少儿频道, 中央十四台, 中央14台, 中央十四套, 中央14套,
        CCTV15, 音乐频道, 中央十五台, 中央15台, 中央十五套, 中央15套,
        CCTV1,

        // 四川地区频道
        四川卫视, 文化旅游, 四川经济, 峨眉电影, 成都1台,

        // 地方卫视频道
        湖南卫视, 芒果台, 浙江卫视, 江苏卫视, 北京卫视,
        /**
         * These names have no entry in channelAliases, and neither do external names, so
         * resolveChannel() returns them as spoken; 芒果台 is the only non-CCTV key and maps to 湖南卫视.
         */
        广东卫视, 深圳卫视, 东方卫视, 旅游卫视, 天津卫视,
        重庆卫视, 辽宁卫视, 贵州卫视, 湖北卫视, 山东卫视,
        云南卫视, 西藏卫视, 内蒙古卫视, 新疆卫视, 吉林卫视,
        星空卫视, 东南卫视, 江西卫视, 河南卫视, 青海卫视,
        黑龙江卫视, 安徽卫视,

        // 其他卫视相关频道
        金鹰卡通, 炫动卡通, 卡通动画, 凤凰卫视,
        游戏风云, 法治天地, 魅力音乐, 动作影院, 海外影院,
        宁夏卫视, 古今传奇, 喜剧影院, 河北卫视, 陕西卫视,
        山西卫视, 黄河卫视, 三沙卫视
    }

    /**
     * Maps a spoken form (a ChannelName name() or 芒果台) to the name put into the ChannelResult; it
     * is filled once in the constructor and only read afterwards.
     */
    private HashMap<String, String> channelAliases; // 频道别名表

    /**
     * names may be null or empty; its entries are placed ahead of the built-in names in
     * targetWords and are never aliased.
     */
    public ChannelRecognizer(String text, List<String> names) {
        super(text);
        // Removing 第, 片 and 电视台 before any matching lets longer phrasings hit the short keys:
        // 看中央电视台第一套 becomes 看中央一套, which contains 中央一套 and resolves to CCTV-1. Both the text
        // passed to LiveChangeRecognizer and the text returned by the fallback are this stripped
        // text.
        this.text = this.text.replace("第","");
        this.text = this.text.replace("片", "");
        this.text = this.text.replace("电视台", "");

        // 待识别关键词添加为有效命令的一部分
        actionWords = new String[]{"开", "看", "放"};

        int skip = 0;
        // 频道数目计算，外部传入的频道名排在前面
        if (names == null || names.size() <= 0)
            targetWords = new String[ChannelName.values().length];
        else {
            // With two external names and N constants the array has N+2 slots; slots 0 and 1 hold
            // the external names and skip becomes 2.
            targetWords = new String[ChannelName.values().length + names.size()];
            skip = names.size();
            for (int i = 0; i < names.size(); ++i)
                targetWords[i] = names.get(i);
        }

        // Slot i takes constant i - skip, so the constants keep their declaration order, which is
        // the order the enum ordering depends on.
        for (int i = skip; i < targetWords.length; ++i)
            targetWords[i] = ChannelName.values()[i - skip].name();

        channelAliases = new HashMap<>();

        // Each numbered group below maps six spoken forms (the CCTV form, the digit 台 and 套 forms,
        // the descriptive name and the Chinese-numeral 套 and 台 forms) to one canonical name, e.g.
        // 中央五套 and 体育频道 both give CCTV-5; the CCTV-5+ group maps three.
        channelAliases.put(ChannelName.CCTV1.name(), "CCTV-1");
        channelAliases.put(ChannelName.中央1台.name(), "CCTV-1");
        channelAliases.put(ChannelName.中央1套.name(), "CCTV-1");
        channelAliases.put(ChannelName.综合频道.name(), "CCTV-1");
        channelAliases.put(ChannelName.中央一套.name(), "CCTV-1");
        channelAliases.put(ChannelName.中央一台.name(), "CCTV-1");

        channelAliases.put(ChannelName.CCTV2.name(), "CCTV-2");
        channelAliases.put(ChannelName.中央2台.name(), "CCTV-2");
        channelAliases.put(ChannelName.中央2套.name(), "CCTV-2");
        channelAliases.put(ChannelName.财经频道.name(), "CCTV-2");
        channelAliases.put(ChannelName.中央二套.name(), "CCTV-2");
        channelAliases.put(ChannelName.中央二台.name(), "CCTV-2");

        channelAliases.put(ChannelName.CCTV3.name(), "CCTV-3");
        channelAliases.put(ChannelName.中央3台.name(), "CCTV-3");
        channelAliases.put(ChannelName.中央3套.name(), "CCTV-3");
        channelAliases.put(ChannelName.综艺频道.name(), "CCTV-3");
        channelAliases.put(ChannelName.中央三套.name(), "CCTV-3");
        channelAliases.put(ChannelName.中央三台.name(), "CCTV-3");

        channelAliases.put(ChannelName.CCTV4.name(), "CCTV-4");
        channelAliases.put(ChannelName.中央4台.name(), "CCTV-4");
        channelAliases.put(ChannelName.中央4套.name(), "CCTV-4");
        channelAliases.put(ChannelName.国际频道.name(), "CCTV-4");
        channelAliases.put(ChannelName.中央四套.name(), "CCTV-4");
        channelAliases.put(ChannelName.中央四台.name(), "CCTV-4");

        channelAliases.put(ChannelName.CCTV5.name(), "CCTV-5");
        channelAliases.put(ChannelName.中央5台.name(), "CCTV-5");
        channelAliases.put(ChannelName.中央5套.name(), "CCTV-5");
        channelAliases.put(ChannelName.体育频道.name(), "CCTV-5");
        channelAliases.put(ChannelName.中央五套.name(), "CCTV-5");
        channelAliases.put(ChannelName.中央五台.name(), "CCTV-5");

        channelAliases.put(ChannelName.CCTV5加.name(), "CCTV-5+");
        channelAliases.put(ChannelName.CCTV五加.name(), "CCTV-5+");
        channelAliases.put(ChannelName.体育赛事频道.name(), "CCTV-5+");

        channelAliases.put(ChannelName.CCTV6.name(), "CCTV-6");
        channelAliases.put(ChannelName.中央6台.name(), "CCTV-6");
        channelAliases.put(ChannelName.中央6套.name(), "CCTV-6");
        channelAliases.put(ChannelName.电影频道.name(), "CCTV-6");
        channelAliases.put(ChannelName.中央六套.name(), "CCTV-6");
        channelAliases.put(ChannelName.中央六台.name(), "CCTV-6");

        channelAliases.put(ChannelName.CCTV7.name(), "CCTV-7");
        channelAliases.put(ChannelName.中央7台.name(), "CCTV-7");
        channelAliases.put(ChannelName.中央7套.name(), "CCTV-7");
        channelAliases.put(ChannelName.农业频道.name(), "CCTV-7");
        channelAliases.put(ChannelName.中央七套.name(), "CCTV-7");
        channelAliases.put(ChannelName.中央七台.name(), "CCTV-7");

        channelAliases.put(ChannelName.CCTV8.name(), "CCTV-8");
        channelAliases.put(ChannelName.中央8台.name(), "CCTV-8");
        channelAliases.put(ChannelName.中央8套.name(), "CCTV-8");
        channelAliases.put(ChannelName.电视剧频道.name(), "CCTV-8");
        channelAliases.put(ChannelName.中央八套.name(), "CCTV-8");
        channelAliases.put(ChannelName.中央八台.name(), "CCTV-8");

        channelAliases.put(ChannelName.CCTV9.name(), "CCTV-9");
        channelAliases.put(ChannelName.中央9台.name(), "CCTV-9");
        channelAliases.put(ChannelName.中央9套.name(), "CCTV-9");
        channelAliases.put(ChannelName.记录频道.name(), "CCTV-9");
        channelAliases.put(ChannelName.中央九套.name(), "CCTV-9");
        channelAliases.put(ChannelName.中央九台.name(), "CCTV-9");

        channelAliases.put(ChannelName.CCTV10.name(), "CCTV-10");
        channelAliases.put(ChannelName.中央10台.name(), "CCTV-10");
        channelAliases.put(ChannelName.中央10套.name(), "CCTV-10");
        channelAliases.put(ChannelName.科教频道.name(), "CCTV-10");
        channelAliases.put(ChannelName.中央十套.name(), "CCTV-10");
        channelAliases.put(ChannelName.中央十台.name(), "CCTV-10");

        channelAliases.put(ChannelName.CCTV11.name(), "CCTV-11");
        channelAliases.put(ChannelName.中央11台.name(), "CCTV-11");
        channelAliases.put(ChannelName.中央11套.name(), "CCTV-11");
        channelAliases.put(ChannelName.戏曲频道.name(), "CCTV-11");
        channelAliases.put(ChannelName.中央十一套.name(), "CCTV-11");
        channelAliases.put(ChannelName.中央十一台.name(), "CCTV-11");

        channelAliases.put(ChannelName.CCTV12.name(), "CCTV-12");
        channelAliases.put(ChannelName.中央12台.name(), "CCTV-12");
        channelAliases.put(ChannelName.中央12套.name(), "CCTV-12");
        channelAliases.put(ChannelName.社会与法频道.name(), "CCTV-12");
        channelAliases.put(ChannelName.中央十二套.name(), "CCTV-12");
        channelAliases.put(ChannelName.中央十二台.name(), "CCTV-12");

        channelAliases.put(ChannelName.CCTV13.name(), "CCTV-13");
        channelAliases.put(ChannelName.中央13台.name(), "CCTV-13");
        channelAliases.put(ChannelName.中央13套.name(), "CCTV-13");
        channelAliases.put(ChannelName.新闻频道.name(), "CCTV-13");
        channelAliases.put(ChannelName.中央十三套.name(), "CCTV-13");
        channelAliases.put(ChannelName.中央十三台.name(), "CCTV-13");

        channelAliases.put(ChannelName.CCTV14.name(), "CCTV-14");
        channelAliases.put(ChannelName.中央14台.name(), "CCTV-14");
        channelAliases.put(ChannelName.中央14套.name(), "CCTV-14");
        channelAliases.put(ChannelName.少儿频道.name(), "CCTV-14");
        channelAliases.put(ChannelName.中央十四套.name(), "CCTV-14");
        channelAliases.put(ChannelName.中央十四台.name(), "CCTV-14");

        channelAliases.put(ChannelName.CCTV15.name(), "CCTV-15");
        channelAliases.put(ChannelName.中央15台.name(), "CCTV-15");
        channelAliases.put(ChannelName.中央15套.name(), "CCTV-15");
        channelAliases.put(ChannelName.音乐频道.name(), "CCTV-15");
        channelAliases.put(ChannelName.中央十五套.name(), "CCTV-15");
        channelAliases.put(ChannelName.中央十五台.name(), "CCTV-15");

        // 湖南卫视特殊处理
        channelAliases.put(ChannelName.芒果台.name(), ChannelName.湖南卫视.name());
    }

    /**
     * 获取频道的别名，无别名时返回原频道名
     */
    private String resolveChannel(String channel) {
        // Falls back to the input, so names without an alias (external names, provincial and
        // satellite channels) pass through unchanged.
        String alias = getChannelAlias(channel);
        if (alias != null)
            return alias;
        return channel;
    }

    /**
     * Returns the canonical name for a spoken form, or null when channel has no entry, as
     * HashMap.get does for an unknown key.
     */
    public String getChannelAlias(String channel) {
        return channelAliases.get(channel);
    }

    @Override
    protected boolean matchCondition() {
        // No condition words are set for channels, so this step never matches.
        return false;
    }

    @Override
    protected boolean matchAction() {
        // 查找单词和词语
        matchedAction = VoiceCommandDispatcher.findContainedKeyword(actionWords, text);

        // matchedAction holds the word found, which hasSubject() and the fallback in channelInfo()
        // split on; it must be set before either of them runs.
        return matchedAction != null;
    }

    @Override
    public boolean hasSubject() {
        // 根据动作关键词分隔字符串来判断是否有主语关键词
        subject = text.split(matchedAction)[0];
        // The subject is the text before the first matched action word: 不看湖南卫视 gives 不, so
        // negation is then checked, while 看湖南卫视 gives an empty subject and false. split takes
        // matchedAction as a regex; the three action words contain no metacharacters, so they
        // match literally.
        return subject!= null && !"".equals(subject);
    }

    @Override
    protected boolean hasNumber() {
        return false;
    }

    /**
     * 抽取匹配的频道，若无法识别频道，则返回null
     */
    public ChannelResult channelInfo() {
        // 匹配频道列表
        if (matchTarget()) {
            // Resolved before any action check, so every branch below returns the canonical name.
            String ch = resolveChannel(matchedTarget);
            if (matchAction()) {
                // Negation is consulted only when words precede the action word; a bare 看CCTV5
                // yields a non-negated result from the return below.
                if (hasSubject()) {
                    // 判断是否有主语关键词来进行否定动作的处理
                    return new ChannelResult(ch, hasNegation());
                }

                return new ChannelResult(ch, false);
            }

            // A channel name alone, with no action word, is still returned as a switch request.
            return new ChannelResult(ch, false);
        }

        // 未匹配已知频道时，按卫视或四字台名识别 (not a change of channel such as 下一个台)
        if (text != null && (text.endsWith("卫视") ||
                (text.length() == 4 &&
                        text.endsWith("台") && new LiveChangeRecognizer(text).parse() == LiveChangeOpt.error))) {
            // Worked case: 看某某台 is four characters ending in 台, and LiveChangeRecognizer returns
            // error for it because it holds no 上, 下, 换 or 切 and its 看 comes without 这, 此 or 那; the
            // fallback therefore returns the part after 看, which is 某某台.
            if (matchAction()) {
                // Element 1 is the part after the first action word; this fallback does not check
                // negation.
                return new ChannelResult(text.split(matchedAction)[1], false);
            }

            // Without an action word the whole stripped text, such as 某某卫视, is taken as the
            // channel.
            return new ChannelResult(text, false);
        }

        // null means no channel; parse() hands it on unchanged as its result object.
        return null;
    }

    /**
     * 抽象实现方法
     */
    @Override
    public Object parse() {
        // Returns either a ChannelResult or null as an Object, so a caller has to check before
        // casting.
        return channelInfo();
    }
}

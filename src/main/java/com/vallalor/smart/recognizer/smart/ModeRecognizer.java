/*
 * Maps an utterance to a configured lighting or scene mode, returning a ModeResult of the mode
 * name and its integer from modeMap, or null. Mode names from the map act as target words; when
 * none is spoken, fixed phrase lists stand in for seven named modes, each used only if that name
 * is a key in the map.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.ModeResult;

import java.util.Map;

public class ModeRecognizer extends BaseRecognizer{
    private static final String[]BRIGHT_WORDS={"灯光调亮","灯光亮","灯调亮","灯开亮","灯光开亮","灯变亮","房间亮"};
    private static final String[]WARM_WORDS={"灯光温馨","房间温馨"};
    private static final String[]SOFT_WORDS={"灯光温柔","灯光柔和"};
    private static final String[]  SLEEP_WORDS={"要睡觉","困了"};
    private static final String[]LEISURE_WORDS={"灯光休闲","房间休闲"};
    private static final String[]GUEST_WORDS={"客人来","来客人","来客"};
    private static final  String[] READING_WORDS={"看书","阅读","读书","看会儿书"};


    /**
     * Mode name to its value; it must be non-null, since the constructor calls size() and keySet()
     * on it.
     */
    private Map<String,Integer> modeMap;
    public ModeRecognizer(String text,Map<String,Integer> modeMap){
        super(text);
        this.modeMap = modeMap;
        // Copies every key into targetWords so matchTarget can recognise a mode spoken by its
        // configured name; the order follows the map's key iteration.
        targetWords = new String[modeMap.size()];
        int index = 0;
        for(String key: modeMap.keySet()){
            targetWords[index++] = key;
        }
    }

    /**
     * This and the six helpers below report whether any phrase of their list occurs in the text, a
     * null key meaning none.
     */
    private boolean isBrightMode(){
        String matchKey = VoiceCommandDispatcher.findContainedKeyword(BRIGHT_WORDS, text);
        return  matchKey!=null?true:false;
    }
    private  boolean isWarmMode(){
        String matchKey = VoiceCommandDispatcher.findContainedKeyword(WARM_WORDS, text);
        return  matchKey!=null?true:false;
    }
    private boolean isSoftMode(){
        String matchKey = VoiceCommandDispatcher.findContainedKeyword(SOFT_WORDS, text);
        return  matchKey!=null?true:false;
    }
    private boolean isSleepMode(){
        String matchKey = VoiceCommandDispatcher.findContainedKeyword(SLEEP_WORDS, text);
        return  matchKey!=null?true:false;
    }
    private boolean isLeisureMode(){
        String matchKey = VoiceCommandDispatcher.findContainedKeyword(LEISURE_WORDS, text);
        return  matchKey!=null?true:false;
    }
    private boolean isGuestMode(){
        String matchKey = VoiceCommandDispatcher.findContainedKeyword(GUEST_WORDS, text);
        return  matchKey!=null?true:false;
    }
    private boolean isReadingMode(){
        String matchKey = VoiceCommandDispatcher.findContainedKeyword(READING_WORDS, text);
        return  matchKey!=null?true:false;
    }

    @Override
    protected boolean matchCondition() {
        return false;
    }

    @Override
    protected boolean matchAction() {
        matchedAction = VoiceCommandDispatcher.findContainedKeyword(actionWords, text);
        return (matchedAction != null);
    }

    @Override
    protected boolean hasSubject() {
        return false;
    }

    @Override
    protected boolean hasNumber() {
        return false;
    }

    public ModeResult resolveModeResult(){
        // A configured name in the text wins first, provided no negation is reported; the map
        // value for matchedTarget fills the result.
        if(matchTarget() && !hasNegation() && modeMap!=null && modeMap.get(matchedTarget)!=null){
            return new ModeResult(matchedTarget,modeMap.get(matchedTarget));
        }else if(!hasNegation()){
            if(isBrightMode()&&modeMap.get("明亮模式")!=null){
                return new ModeResult("明亮模式",modeMap.get("明亮模式"));
            }else if(isWarmMode()&&modeMap.get("温馨模式")!=null){
                return new ModeResult("温馨模式",modeMap.get("温馨模式"));
            }else if(isSoftMode()&&modeMap.get("柔和模式")!=null){
                return new ModeResult("柔和模式",modeMap.get("柔和模式"));
            }else if(isSleepMode()&&modeMap.get("睡眠模式")!=null){
                return new ModeResult("睡眠模式",modeMap.get("睡眠模式"));
            }else if(isLeisureMode()&&modeMap.get("休闲模式")!=null){
                return new ModeResult("休闲模式",modeMap.get("休闲模式"));
            }else if(isGuestMode()&&modeMap.get("会客模式")!=null){
                return new ModeResult("会客模式",modeMap.get("会客模式"));
            }else if(isReadingMode()&&modeMap.get("阅读模式")!=null){
                return new ModeResult("阅读模式",modeMap.get("阅读模式"));
            }
        }
        // Negation, or no match at all, ends here with null rather than an error value, so callers
        // of parse must check for null.
        return null;
    }

    @Override
    public Object parse() {
        return resolveModeResult();
    }
}

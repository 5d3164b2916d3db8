/*
 * Decides whether an utterance asks to start live or TV playback. resolveLiveOpt needs a target
 * word and an action character, then uses the words before the action to choose between
 * LiveOpt.enter and LiveOpt.exit; no match gives LiveOpt.error.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.LiveOpt;

public class LiveOpenRecognizer extends BaseRecognizer{
    public LiveOpenRecognizer(String text){
        super(text);
        targetWords = new String[]{"直播","电视","直播了","直播啦","电视了","电视啦","直播吧","电视吧","直播啊","电视啊"};
        actionWords =new String[]{"开","看","放","入"};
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
    public boolean hasSubject() {
        subject=text.split(matchedAction)[0];
        return (subject != null && !"".equals(subject));
    }

    @Override
    public boolean hasNumber() {
        return false;
    }

    public LiveOpt resolveLiveOpt(){
        // Handled before matching because "电视直播" holds none of the action characters, so the
        // general path would return error.
        if(text.equals("电视直播")){
            return LiveOpt.enter;
        }else {
            if(matchTarget()&&matchAction()){
                if(hasSubject()){
                    // With text before the action, a reported negation turns the request into exit
                    // rather than error.
                    return  !(hasNegation())?LiveOpt.enter:LiveOpt.exit;
                }else{
                    return  LiveOpt.enter;
                }
            }else{
                return  LiveOpt.error;
            }
        }
    }
    @Override
    public Object parse() {
        return resolveLiveOpt();
    }

}

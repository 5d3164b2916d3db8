/*
 * Decides whether an utterance asks to leave live playback, returning LiveOpt.exit or
 * LiveOpt.error from parse. Both a live target word and an action word must be found, and the
 * words before the action then decide whether negation is checked.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.LiveOpt;

public class LiveExitRecognizer extends BaseRecognizer{
    public LiveExitRecognizer(String text){
        super(text);
        targetWords = new String[]{"直播","直播了","直播啦","直播吧","直播啊"};
        actionWords =new String[]{"退出","关闭"};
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
        // Needs matchedAction from matchAction first, which the short-circuit in resolveExitOpt
        // ensures; takes the text before the action, so "我要退出直播" gives "我要" and "退出直播" gives an
        // empty subject.
        subject=text.split(matchedAction)[0];
        return (subject != null && !"".equals(subject));
    }

    @Override
    public boolean hasNumber() {
        return false;
    }

    public LiveOpt resolveExitOpt(){
        if(matchTarget()&&matchAction()){
            if(hasSubject()){
                return  !(hasNegation())?LiveOpt.exit:LiveOpt.error;
            }else{
                return  LiveOpt.exit;
            }
        }else{
            return  LiveOpt.error;
        }
    }
    @Override
    public Object parse() {
        return resolveExitOpt();
    }
}

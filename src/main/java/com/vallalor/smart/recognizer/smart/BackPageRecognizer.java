/*
 * Turns an utterance into a page operation: the constructor sets the two action words, and parse
 * returns PageOpt.backCurrentPage only when matchAction finds one and hasNegation reports none,
 * otherwise PageOpt.error.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.PageOpt;

public class BackPageRecognizer extends BaseRecognizer{
    public BackPageRecognizer(String text){
        super(text);
        actionWords = new String[]{"退出", "返回"};
    }
    @Override
    protected boolean matchCondition() {
        return false;
    }

    @Override
    protected boolean matchAction() {
        // Uses findExactMatch, unlike the contained-keyword lookup of the live recognizers; a null
        // result counts as no match.
        matchedAction = VoiceCommandDispatcher.findExactMatch(actionWords, text);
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

    @Override
    public Object parse() {
        if(matchAction()&&!hasNegation()) {
            return PageOpt.backCurrentPage;
        }else{
            return PageOpt.error;
        }
    }
}

/*
 * Recognises the single device-search phrase: parse returns SearchDevice.success when matchTarget
 * finds the one target word and SearchDevice.error otherwise. The other hooks all return false, so
 * action, subject and number play no part.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.smart.recognizer.smart.entity.SearchDevice;

public class SearchDeviceRecognizer extends BaseRecognizer{
    public SearchDeviceRecognizer(String text){
        super(text);
        targetWords = new String[]{"发现设备"};
    }
    @Override
    protected boolean matchCondition() {
        return false;
    }

    @Override
    protected boolean matchAction() {
        return false;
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
        if(matchTarget()){
            return  SearchDevice.success;
        }else{
            return  SearchDevice.error;
        }

    }
}

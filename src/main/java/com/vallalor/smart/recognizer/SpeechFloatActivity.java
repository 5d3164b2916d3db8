/*
 * Runs one voice-command dialog. It plays a spoken prompt, loads the offline command grammar,
 * records speech through the recognizer's event manager, and hands the final text to
 * VoiceCommandDispatcher, whose callbacks turn each command into numbered EventBus posts and OK
 * prompts. Control moves by events, not direct calls: bus tag 4000001 (receivedPlaySoundComplete)
 * loads the engine, "asr.loaded" starts online recognition, and a final result in onEvent starts
 * the dispatch. The boolean fields are shared by these callbacks and decide whether a finished
 * prompt closes the dialog, retries after a failed command, or loads the engine. An ACTION_UP for
 * key code 213 stops recording.
 */
package com.vallalor.smart.recognizer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.log.core.Logger;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.smart.R;
import com.vallalor.smart.recognizer.smart.VoiceCommandDispatcher;
import com.vallalor.smart.recognizer.smart.numeral.VoicePromptPlayer;
import com.vallalor.smart.recognizer.smart.entity.AcFanOpt;
import com.vallalor.smart.recognizer.smart.entity.AcModeOpt;
import com.vallalor.smart.recognizer.smart.entity.ChannelResult;
import com.vallalor.smart.recognizer.smart.entity.DeviceCommand;
import com.vallalor.smart.recognizer.smart.entity.DeviceOpt;
import com.vallalor.smart.recognizer.smart.entity.LiveChangeOpt;
import com.vallalor.smart.recognizer.smart.entity.ModeResult;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 说话对话框
 */

@SubHost
public class SpeechFloatActivity extends Activity implements EventListener {

    /**
     * Recognizer event manager, created in onCreate and set to null in onDestroy; stop() and the
     * cancel calls check it for null first.
     */
    private EventManager asr;
    private boolean logTime = true;
    private String BOT_ID = "YOUR_BOT_ID";

    /**
     * Holds the last non-empty best_result across events, so a later event with empty or missing
     * text still shows and dispatches it; setSuccess clears it.
     */
    private String finalResult;//储存最终语音识别结果

    private ImageView ivGradient;
    private ImageView ivVoiceMic;
    private TextView tvVoice;
    private boolean isDowning = false;

    /**
     * Set when the bus reports a finished prompt and cleared by reset(). Together with
     * isAnalyzingSuccess it decides whether a success finishes at once or waits for the prompt.
     */
    private boolean isPromptPlayComplete = false;
    private boolean isAnalyzingSuccess = false;
    /**
     * Set on a failed command, so the next finished prompt restarts recognition instead of loading
     * the engine again, and a text-less final event meanwhile does not close the dialog.
     */
    private boolean isAnalyzingFailAndPlayNotClear = false;
    /**
     * Set only by "asr.loaded"; until then key-down events are swallowed without being recorded.
     */
    private boolean isLoaded = false;
    /**
     * Blocks a second dispatch while VoiceCommandDispatcher is still working on one; only
     * setSuccess clears it.
     */
    private boolean isAnalyzing = false;

    Animation animation;

    /**
     * The caller may be a Service, and Android requires FLAG_ACTIVITY_NEW_TASK when an activity is
     * started from a context that is not an Activity.
     */
    public static void startNewTask(Context context) {
        Intent i = new Intent(context, SpeechFloatActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key code 213 is handled here; every other key, and a repeated down while isDowning
        // is set, goes to the default dispatch.
        if (event.getKeyCode() == 213) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && !isDowning) {
                // 引擎加载完成后才记录按下状态
                if (!isLoaded) return true;
                isDowning = true;
                return true;
            }
            // The release is handled whether or not a down was recorded.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (tvVoice != null) {
                    // On release the mic shows a spinning progress image, the volume gradient is
                    // hidden and recording stops; events that follow still arrive in onEvent.
                    // Without tvVoice the dialog simply closes.
                    showMicProgress();
                    hideGradient();
                    stop();
                } else {
                    finish();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        tvVoice = findViewById(R.id.tv_user_voice);
        // The fade runs on the gradient until the first volume event, where showVolumeAnim cancels
        // it.
        animation = AnimationUtils.loadAnimation(this, R.anim.fade_gradient);
        ivGradient = findViewById(R.id.iv_voice_gradient);
        ivGradient.startAnimation(animation);
        ivVoiceMic = findViewById(R.id.iv_voice_mic);

        // 创建百度语音识别管理器，通过它向识别服务发送事件
        asr = EventManagerFactory.create(this, "asr");
        // 注册事件监听
        asr.registerListener(this);

        // Registered so that receivedPlaySoundComplete receives tag 4000001; onDestroy
        // unregisters.
        EventBus.getInstance().register(this);

        //播放提示音
        VoicePromptPlayer.playPleaseSpeak(this);
    }

    /**
     * 离线命令词功能：加载离线引擎
     */
    private void loadEngine() {
        // Loads the offline command grammar from the app assets with decoder 2. The recognizer
        // answers with "asr.loaded", which sets isLoaded and starts online recognition in onEvent.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("decoder", 2);
        map.put("grammar", "assets://baidu_speech_grammar.bsg");
        String json = new JSONObject(map).toString();
        asr.send("asr.kws.load", json, null, 0, 0);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        if (asr != null) {
            // Cancel, unload and unregister all go through asr, so they run before the field is
            // set to null.
            asr.send("asr.cancel", "{}", null, 0, 0);
            unloadOfflineEngine();
            asr.unregisterListener(this);
            asr = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (asr != null) {
            // Only the running recognition is cancelled; the engine stays loaded and the listener
            // registered until onDestroy.
            asr.send("asr.cancel", "{}", null, 0, 0);
        }
    }

    /**
     * 开始在线识别
     */
    private void startRecognize() {
        // Clears text left from the previous attempt, which matters when a failed command restarts
        // recognition.
        tvVoice.setText("");
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("decoder", 2);
        // Raw audio is not requested, only volume events, which drive showVolumeAnim.
        map.put("accept-audio-data", false);
        map.put("accept-audio-volume", true);
        map.put("pid", 1537);
        map.put("bot_session_list", unitParams());
        String json = new JSONObject(map).toString();
        asr.send("asr.start", json, null, 0, 0);
    }

    private JSONArray unitParams() {
        JSONArray arrayList = new JSONArray();
        try {
            // Builds one bot entry with an empty session id and session. If building it throws,
            // the catch returns the array empty and recognition still starts.
            JSONObject botParam = new JSONObject();
            botParam.put("bot_id", BOT_ID);
            botParam.put("bot_session_id", "");
            botParam.put("bot_session", "");
            arrayList.put(botParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arrayList;
    }


    /**
     * 停止录音
     */
    private void stop() {
        if (asr != null) {
            // Ends recording only. The listener stays registered, so events sent after this still
            // reach onEvent.
            asr.send("asr.stop", null, null, 0, 0);
        }
    }

    /**
     * 卸载离线引擎
     */
    private void unloadOfflineEngine() {
        // Called only from onDestroy, after the cancel and while asr is still set.
        asr.send("asr.kws.unload", null, null, 0, 0);
    }


    /**
     * EventListener回调方法
     *
     * @param name    事件名称
     * @param params  Json数据，不同事件的参数不同
     * @param data    语音的二进制数据
     * @param offset  代表data里面有效数据的起始位置
     * @param dataLen data的有效数据长度
     */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int dataLen) {
        // Every event is logged by name. The first chain handles only engine state and volume; the
        // text and final-result handling below runs for any event that carries params.
        Logger.log("dev", new Object[]{"onEvent:" + name});
        if (name.equals("asr.loaded")) {//引擎已经加载
            isLoaded = true;
            startRecognize();
        } else if (name.equals("asr.ready")) {// 引擎准备完毕。
        } else if (name.equals("asr.volume")) {//音量大小
            showVolumeAnim(parseVolumePercent(params));
        } else if (name.equals("asr.begin")) {//识别开始
        }

        boolean isFinal = false;
        if (params != null) {
            // A final event is recognised either by its name or by result_type "final_result"
            // inside its params.
            if (name.equals("unit.finish") || name.equals("asr.finish")) {
                isFinal = true;
            }
            try {
                // 解析返回的数据
                JSONObject json = new JSONObject(params);
                // result_type 为 final_result 时表示识别结束
                if (!isFinal && json.has("result_type")) {
                    String type = json.getString("result_type");
                    if (type != null && type.equals("final_result")) {//识别的结果已经完成
                        isFinal = true;
                    }
                }
                if (json.has("best_result")) {
                    //只显示识别文字，不直接显示Json结果
                    String best_result = json.getString("best_result");
                    // An empty best_result leaves the earlier text in place, so finalResult always
                    // holds the latest non-empty text seen.
                    if (best_result != null && best_result.length() > 0) {
                        finalResult = best_result;
                    }
                }
                // Shows the stored text, which is still null if no best_result has arrived yet.
                tvVoice.setText(finalResult);
            } catch (JSONException e) {
                // If the params are not valid JSON the text stays as it was, but a final event
                // recognised by its name is still handled below.
                e.printStackTrace();
            }

            // A final event with no stored text closes the dialog, unless it ends an utterance
            // whose sorry prompt is still to play. So does a final event that arrives while a
            // command is still being analysed.
            if (isFinal) {
                if (finalResult != null && !isAnalyzing) {
                    // 去掉标点后交给指令解析
                    finalResult = finalResult.replaceAll("[\\p{P}]", "");
                    tvVoice.setText(StringUtils.removeTrailingPunctuation(finalResult));

                    // Set before the call so a final event arriving during analysis cannot start a
                    // second dispatch.
                    isAnalyzing = true;
                    VoiceCommandDispatcher.recognize(finalResult, new VoiceCommandDispatcher.CommandResultHandler() {
                        @Override
                        public void reset() {
                            // A later success then waits for the next finished prompt instead of
                            // finishing because of an earlier one.
                            isPromptPlayComplete = false;
                        }

                        @Override
                        public void setFanSpeed(AcFanOpt acFanSpeed) {
                            // Posted without a prompt. setMode, setTemperature, stopDevice,
                            // searchDevice, setSceneMode and backPage also post without one.
                            EventBus.getInstance().post(new Object[]{2005005, acFanSpeed});
                        }

                        @Override
                        public void setMode(AcModeOpt acModeOpt) {
                            EventBus.getInstance().post(new Object[]{2005004, acModeOpt});
                        }

                        @Override
                        public void setLiveChange(LiveChangeOpt liveChangeOpt) {
                            // The OK prompt plays first; prev, next and random each post a tag
                            // with no value.
                            VoicePromptPlayer.playOk(getApplicationContext());
                            switch (liveChangeOpt) {
                                case prev:
                                    EventBus.getInstance().post(new Object[]{2004009});
                                    break;
                                case next:
                                    EventBus.getInstance().post(new Object[]{2004010});
                                    break;
                                case random:
                                    EventBus.getInstance().post(new Object[]{2004011});
                                    break;
                            }
                        }

                        @Override
                        public void setSuccess(boolean success) {
                            // Analysis is over either way, and the text is cleared so the next
                            // attempt starts empty.
                            isAnalyzing = false;
                            finalResult = null;
                            if (!success) {
                                // On failure recording stops and the sorry prompt plays. When the
                                // bus next reports a finished prompt, receivedPlaySoundComplete
                                // sees this flag, clears it and starts recognition again.
                                isAnalyzingFailAndPlayNotClear = true;
                                stop();
                                VoicePromptPlayer.playSorry(getApplicationContext());
                            } else {
                                isAnalyzingSuccess = true;
                                // Finishes now only if the prompt has already finished; otherwise
                                // receivedPlaySoundComplete finishes when tag 4000001 arrives.
                                if (isPromptPlayComplete) {
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void stopDevice() {
                            EventBus.getInstance().post(new Object[]{2005008});
                        }

                        @Override
                        public void searchDevice() {
                            EventBus.getInstance().post(new Object[]{2005050});
                        }

                        @Override
                        public void setLiveState(boolean enter) {
                            // Plays OK, then posts 2004006 when entering and 2004007 when leaving.
                            VoicePromptPlayer.playOk(getApplicationContext());

                            if (enter)
                                EventBus.getInstance().post(new Object[]{2004006});
                            else
                                EventBus.getInstance().post(new Object[]{2004007});
                        }

                        @Override
                        public void setTemperature(int measure) {
                            // The temperature is posted as a string, so 26 goes out as "26".
                            EventBus.getInstance().post(new Object[]{2005003, String.valueOf(measure)});
                        }

                        @Override
                        public void setVolume(int type, int level) {
                            VoicePromptPlayer.playOk(getApplicationContext());
                            // 1 and -1 post fixed events with no value, and 0 posts the level as a
                            // string. Any other type posts nothing, though the OK prompt has
                            // already played.
                            switch (type) {
                                case 1:
                                    EventBus.getInstance().post(new Object[]{2004002});
                                    break;

                                case -1:
                                    EventBus.getInstance().post(new Object[]{2004001});
                                    break;

                                case 0:
                                    EventBus.getInstance().post(new Object[]{2004021, String.valueOf(level)});
                            }

                        }

                        @Override
                        public void setAirConditioner(DeviceOpt opt) {
                            // No prompt plays here. Only the open and close options post; any
                            // other DeviceOpt posts nothing.
                            switch (opt) {
                                case turnOnOrOpen:
                                    EventBus.getInstance().post(new Object[]{2005001});
                                    break;
                                case turnOffOrClose:
                                    EventBus.getInstance().post(new Object[]{2005002});
                                    break;
                            }
                        }

                        @Override
                        public void setCurtain(DeviceOpt opt) {
                            VoicePromptPlayer.playOk(getApplicationContext());
                            switch (opt) {
                                case turnOnOrOpen:
                                    EventBus.getInstance().post(new Object[]{2005006});
                                    break;
                                case turnOffOrClose:
                                    EventBus.getInstance().post(new Object[]{2005007});
                                    break;
                                // Stop posts 2005008, the same tag that stopDevice posts.
                                case stop:
                                    EventBus.getInstance().post(new Object[]{2005008});
                                    break;
                            }
                        }

                        @Override
                        public void setLamp(DeviceOpt opt) {
                            VoicePromptPlayer.playOk(getApplicationContext());
                            switch (opt) {
                                case turnOnOrOpen:
                                    EventBus.getInstance().post(new Object[]{2005010});
                                    break;
                                case turnOffOrClose:
                                    EventBus.getInstance().post(new Object[]{2005011});
                                    break;
                            }
                        }

                        @Override
                        public void setCeilingLight(DeviceOpt opt) {
                        }

                        @Override
                        public void setLightStrip(DeviceOpt opt) {
                            VoicePromptPlayer.playOk(getApplicationContext());
                            switch (opt) {
                                case turnOnOrOpen:
                                    EventBus.getInstance().post(new Object[]{2005015});
                                    break;
                                case turnOffOrClose:
                                    EventBus.getInstance().post(new Object[]{2005016});
                                    break;
                            }
                        }

                        @Override
                        public void setWallLight(DeviceOpt opt) {
                            VoicePromptPlayer.playOk(getApplicationContext());
                            switch (opt) {
                                case turnOnOrOpen:
                                    EventBus.getInstance().post(new Object[]{2005017});
                                    break;
                                case turnOffOrClose:
                                    EventBus.getInstance().post(new Object[]{2005018});
                                    break;
                            }
                        }

                        @Override
                        public void setSetTopBox(DeviceOpt opt) {
                            VoicePromptPlayer.playOk(getApplicationContext());
                            switch (opt) {
                                case turnOnOrOpen:
                                    EventBus.getInstance().post(new Object[]{2005019});
                                    break;
                                case turnOffOrClose:
                                    EventBus.getInstance().post(new Object[]{2005020});
                                    break;
                            }
                        }

                        @Override
                        public void setTv(DeviceOpt opt) {
                            VoicePromptPlayer.playOk(getApplicationContext());
                            switch (opt) {
                                case turnOnOrOpen:
                                    EventBus.getInstance().post(new Object[]{2005013});
                                    break;
                                case turnOffOrClose:
                                    EventBus.getInstance().post(new Object[]{2005014});
                                    break;
                            }
                        }

                        @Override
                        public void setCurtainPercent(DeviceCommand command) {
                            VoicePromptPlayer.playOk(getApplicationContext());
                            // The command's value is posted unchanged after the OK prompt.
                            EventBus.getInstance().post(new Object[]{2005012, command.value});
                        }

                        @Override
                        public void setVideoPlay(int type, String name) {
                            VoicePromptPlayer.playOk(getApplicationContext());
                            // Only types 1 and 2 pass name on, and types 0 and 3 ignore it.
                            // Any other type posts nothing.
                            switch (type) {
                                case 0:
                                    EventBus.getInstance().post(new Object[]{2004019});
                                    break;
                                case 1:
                                    EventBus.getInstance().post(new Object[]{2004017, name});
                                    break;
                                case 2:
                                    EventBus.getInstance().post(new Object[]{2004018, name});
                                    break;
                                case 3:
                                    EventBus.getInstance().post(new Object[]{2004020});
                                    break;
                            }
                        }

                        @Override
                        public void setChannel(ChannelResult channel) {
                            boolean success = false;

                            // Takes the channel names cached in AppCache.
                            List<String> channelNames = AppCache.getChannelNames();
                            // A null spoken name or a missing or empty cache list leaves success
                            // false, so the no-channel prompt plays.
                            if (channel.channelName != null && channelNames != null && channelNames.size() > 0) {
                                for (String name : channelNames) {
                                    // Each cached name has 峨嵋 replaced by 峨眉 before the prefix
                                    // test, so a spoken "峨眉" matches a cached "峨嵋电影". The first
                                    // match wins, and the spoken name, not the cached one, is
                                    // posted.
                                    if (name.replace("峨嵋","峨眉").startsWith(channel.channelName)) {
                                        // A negated request posts 2004014; any other request posts
                                        // 2004013.
                                        if (channel.isNegated) {
                                            EventBus.getInstance().post(new Object[]{2004014, channel.channelName});
                                        } else {
                                            EventBus.getInstance().post(new Object[]{2004013, channel.channelName});
                                        }
                                        success = true;
                                        break;
                                    }
                                }
                            }
                            if (success) {
                                VoicePromptPlayer.playOk(getApplicationContext());
                            } else {
                                VoicePromptPlayer.playNoChannel(getApplicationContext());
                            }
                        }

                        @Override
                        public void setSceneMode(ModeResult mode) {
                            // The scene mode is posted as a string.
                            EventBus.getInstance().post(new Object[]{2005009, String.valueOf(mode.mode)});
                        }

                        @Override
                        public void backPage() {
                            EventBus.getInstance().post(new Object[]{2004023});
                        }
                    });

                } else if (!isAnalyzingFailAndPlayNotClear) {
                    finish();
                }
            }
        }
    }

    /**
     * 解析用于显示音量的线条的百分比
     */
    private int parseVolumePercent(String jsonParams) {
        // Returns 0 when the params cannot be parsed or have no "volume-percent".
        int percent = 0;
        try {
            JSONObject json = new JSONObject(jsonParams);
            percent = json.getInt("volume-percent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return percent;
    }

    /**
     * 根据音量百分比缩放渐变图
     *
     * @param volumePercent 音量百分比，0~100
     */
    private void showVolumeAnim(float volumePercent) {
        // Stops the fade started in onCreate, so from the first volume event on, only the scale
        // animators move the gradient.
        animation.cancel();
        // Maps a percent of 0..100 to a scale of 1.0..1.8; for example 50 gives 50 / 100 * 0.8 + 1
        // = 1.4.
        final float volumeValue = volumePercent / 100f * 0.8f + 1f;

        AnimatorSet set = new AnimatorSet();

        // Both animators start from 1f rather than the current scale. Each volume event therefore
        // snaps the gradient back to normal size and grows it to the new value over 100 ms.
        set.playTogether(
                ObjectAnimator.ofFloat(ivGradient, "scaleX", 1f, volumeValue).setDuration(100),
                ObjectAnimator.ofFloat(ivGradient, "scaleY", 1f, volumeValue).setDuration(100)
        );
        set.start();

    }

    /**
     * 显示识别中的麦克风动画
     */
    private void showMicProgress() {
        ivVoiceMic.setImageResource(R.drawable.ic_voice_p);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_voice);
        ivVoiceMic.startAnimation(anim);
    }


    /**
     * Handles bus tag 4000001. After the first prompt neither flag is set, so it loads the engine.
     * After the sorry prompt it retries recognition, and after a successful command it closes the
     * dialog.
     */
    @Sub(tag = 4000001)
    private void receivedPlaySoundComplete() {
        isPromptPlayComplete = true;
        if (isAnalyzingSuccess) {
            finish();
        } else if (isAnalyzingFailAndPlayNotClear) {
            isAnalyzingFailAndPlayNotClear = false;
            startRecognize();
        } else {
            loadEngine();
        }
    }

    /**
     * 隐藏音量渐变图
     */
    private void hideGradient() {
        // Called on key release, so no gradient shows while the result is processed, even though
        // volume events may still scale the hidden view.
        ivGradient.clearAnimation();
        ivGradient.setVisibility(View.GONE);
    }

}

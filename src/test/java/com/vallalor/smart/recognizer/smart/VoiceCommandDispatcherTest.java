/*
 * Checks which CommandResultHandler calls VoiceCommandDispatcher.recognize makes for spoken
 * Chinese phrases, and what the channel, curtain, number and video parsers read from text. A
 * dynamic proxy implements the handler and records each call as its name and arguments, so each
 * case compares one string such as setLiveChange[next].
 */
package com.vallalor.smart.recognizer.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vallalor.smart.recognizer.smart.entity.ChannelResult;
import com.vallalor.smart.recognizer.smart.entity.DeviceCommand;
import com.vallalor.smart.recognizer.smart.numeral.ChineseNumberParser;
import com.vallalor.smart.recognizer.smart.titles.AppState;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceCommandDispatcherTest {

    /** The handler calls that the text gives, but reset and setSuccess. */
    private static String recognize(String text) {
        StringBuilder calls = new StringBuilder();
        VoiceCommandDispatcher.recognize(text, (VoiceCommandDispatcher.CommandResultHandler) Proxy.newProxyInstance(
                VoiceCommandDispatcher.class.getClassLoader(), new Class<?>[]{VoiceCommandDispatcher.CommandResultHandler.class},
                (proxy, method, args) -> {
                    // reset and setSuccess are skipped, so the expected strings hold only the
                    // command calls.
                    if (!method.getName().equals("reset") && !method.getName().equals("setSuccess")) {
                        // A call without arguments gets null args and is written by its name
                        // alone, as stopDevice is.
                        calls.append(method.getName()).append(args == null ? "" : Arrays.toString(args));
                    }
                    return null;
                }));
        return calls.toString();
    }

    @Test
    public void changingTheChannelIsNotAChannelName() {
        assertEquals("setLiveChange[next]", recognize("下一个台"));
        assertEquals("setLiveChange[random]", recognize("换一个台"));
    }

    @Test
    public void tvSeriesOpenVodNotLiveTv() {
        // A static field, set before the calls and left set for any tests that run after this one.
        AppState.packageName = "com.vallalor.community";
        assertEquals("setVideoPlay[0, null]", recognize("看电视剧"));
        assertEquals("setLiveState[true]", recognize("我要看电视"));
    }

    @Test
    public void roomDevicesGetTheCommandMeantForThem() {
        assertEquals("setMode[cold]", recognize("好热"));
        assertEquals("setAirConditioner[turnOffOrClose]", recognize("空调停"));
        assertEquals("stopDevice", recognize("停"));
        assertEquals("setLightStrip[turnOffOrClose]", recognize("关闭灯带"));
        // 百分之三十 is thirty percent, which parses to the value 30.
        assertEquals(30, ((DeviceCommand) new CurtainPercentRecognizer("窗帘开到百分之三十").parse()).value);
    }

    @Test
    public void channelNamesAndNumbersAreReadWhole() {
        // Digits are taken whole: CCTV10 gives CCTV-10, not CCTV-1, and a trailing 加 becomes +.
        assertEquals("CCTV-10", ((ChannelResult) new ChannelRecognizer("看CCTV10", null).parse()).channelName);
        assertEquals("CCTV-5+", ((ChannelResult) new ChannelRecognizer("看CCTV5加", null).parse()).channelName);
        assertEquals("CCTV-1", ((ChannelResult) new ChannelRecognizer("看CCTV1", null).parse()).channelName);
        // 13800138000 does not fit in an int, yet the parse gives 100 rather than failing or
        // wrapping.
        assertEquals(100, VoiceCommandDispatcher.parseNumberValue("音量调到13800138000"));
        // 捌 is the formal numeral for eight, so 捌十 reads as 80.
        assertEquals("80", ChineseNumberParser.convertChineseNumber("捌十"));
        // Empty text parses to null rather than to a video command.
        assertNull(new VideoPlayRecognizer("", "com.vallalor.community").parse());
    }
}

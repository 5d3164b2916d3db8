/*
 * Turns one piece of recognized speech text into at most one device or media command. recognize
 * resets the handler and then calls the private match helpers in a fixed priority order. Each
 * helper builds a fresh recognizer on the text, casts its parse result to the expected type, and
 * on a hit calls setSuccess(true) followed by one result callback; the chain stops at the first
 * hit. Shared static state is read from AppState and AppCache on every call. The public static
 * helpers pick keywords from arrays by suffix, containment, equality or prefix, and
 * parseNumberValue pulls from text a number that is either -1 or between 0 and 100.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.smart.recognizer.smart.numeral.ChineseNumberParser;
import com.vallalor.smart.recognizer.smart.entity.AcFanOpt;
import com.vallalor.smart.recognizer.smart.entity.AcModeOpt;
import com.vallalor.smart.recognizer.smart.entity.ChannelResult;
import com.vallalor.smart.recognizer.smart.entity.DeviceCommand;
import com.vallalor.smart.recognizer.smart.entity.DeviceOpt;
import com.vallalor.smart.recognizer.smart.entity.LiveChangeOpt;
import com.vallalor.smart.recognizer.smart.entity.LiveOpt;
import com.vallalor.smart.recognizer.smart.entity.ModeResult;
import com.vallalor.smart.recognizer.smart.entity.PageOpt;
import com.vallalor.smart.recognizer.smart.entity.SearchDevice;
import com.vallalor.smart.recognizer.smart.entity.VideoPlayOpt;
import com.vallalor.smart.recognizer.smart.entity.VolumeOpt;
import com.vallalor.smart.recognizer.smart.titles.AppState;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 语音文本识别：按固定顺序依次尝试各个识别器，命中后通过 {@link CommandResultHandler} 回调识别结果。
 */
public class VoiceCommandDispatcher {

	/**
	 * 识别器识别指令核心方法。
	 * <p>
	 * 先重置处理器，再依次尝试各个识别方法，第一个命中的识别方法生效；全部未命中时回调 {@code setSuccess(false)}。
	 *
	 * @param text
	 *            识别文本
	 * @param commandResultHandler
	 *            命令结果处理器对象，用于接收识别结果
	 */
	public static void recognize(String text, CommandResultHandler commandResultHandler) {
		// Reset runs before any recognizer so that nothing the handler kept from an earlier call
		// is left beside this call's result.
		commandResultHandler.reset();
		// First hit wins: every later step runs only while matched is still false, so text that
		// two recognizers both accept yields the earlier one's command. Moving a step up or down
		// therefore changes what such text produces.
		boolean matched = matchVolumeDown(text, commandResultHandler);
		if (!matched)
			matched = matchVolumeUp(text, commandResultHandler);
		if (!matched)
			matched = matchChannel(text, AppCache.getChannelNames(), commandResultHandler);
		if (!matched)
			matched = matchLiveChange(text, commandResultHandler);
		// TV turn-on is tried this early while TV turn-off sits near the end of the chain, so text
		// that both TV recognizers accept is reported as turn-on.
		if (!matched)
			matched = matchTvOn(text, commandResultHandler);
		// 只有存在应用包名时才尝试匹配点播
		if (!matched && StringUtils.isNotBlank(AppState.packageName))
			matched = matchVideoPlay(text, AppState.packageName, commandResultHandler);
		if (!matched)
			matched = matchLiveEnter(text, commandResultHandler);
		if (!matched)
			matched = matchLiveExit(text, commandResultHandler);
		if (!matched)
			matched = matchBackPage(text, commandResultHandler);
		// Scene modes are tried only when AppState.modeValues is set, which also means
		// matchSceneMode always receives a non-null map.
		if (!matched && AppState.modeValues != null)
			matched = matchSceneMode(text, AppState.modeValues, commandResultHandler);
		// Percent is tried before plain open and close, so any curtain text the percent recognizer
		// accepts never reaches CurtainOpenRecognizer or CurtainCloseRecognizer.
		if (!matched)
			matched = matchCurtainPercent(text, commandResultHandler);
		if (!matched)
			matched = matchCurtainOpen(text, commandResultHandler);
		if (!matched)
			matched = matchCurtainClose(text, commandResultHandler);
		// The four air-conditioner mode steps come before temperature, fan speed and on/off, so
		// text that names a mode is reported as a mode even if one of those later recognizers
		// would also accept it.
		if (!matched)
			matched = matchColdMode(text, commandResultHandler);
		if (!matched)
			matched = matchHeatMode(text, commandResultHandler);
		if (!matched)
			matched = matchAirMode(text, commandResultHandler);
		if (!matched)
			matched = matchDehumidifyMode(text, commandResultHandler);
		if (!matched)
			matched = matchTemperature(text, commandResultHandler);
		if (!matched)
			matched = matchFanSpeed(text, commandResultHandler);
		if (!matched)
			matched = matchAcOn(text, commandResultHandler);
		if (!matched)
			matched = matchAcOff(text, commandResultHandler);
		//判断是否符合停止指令
		if (!matched)
			matched = matchStopDevice(text, commandResultHandler);
		// Light steps run in pairs, strip, wall, ceiling, then lamp, with on before off; the first
		// recognizer that accepts the text decides which handler callback fires.
		if (!matched)
			matched = matchLightStripOn(text, commandResultHandler);
		if (!matched)
			matched = matchLightStripOff(text, commandResultHandler);
		if (!matched)
			matched = matchWallLightOn(text, commandResultHandler);
		if (!matched)
			matched = matchWallLightOff(text, commandResultHandler);
		if (!matched)
			matched = matchCeilingLightOn(text, commandResultHandler);
		if (!matched)
			matched = matchCeilingLightOff(text, commandResultHandler);
		if (!matched)
			matched = matchLampOn(text, commandResultHandler);
		if (!matched)
			matched = matchLampOff(text, commandResultHandler);
		if (!matched)
			matched = matchSetTopBoxOpen(text, commandResultHandler);
		if (!matched)
			matched = matchSetTopBoxClose(text, commandResultHandler);
		if (!matched)
			matched = matchTvOff(text, commandResultHandler);
		if (!matched)
			matched = matchSearchDevice(text, commandResultHandler);
		// setSuccess(false) is sent only when every step missed; on a hit the matching helper
		// already called setSuccess(true), so each call ends with exactly one setSuccess.
		if (!matched)
			commandResultHandler.setSuccess(matched);
	}

	/**
	 * 识别结果处理器，由调用方实现，用于接收
	 * {@link VoiceCommandDispatcher#recognize(String, CommandResultHandler)} 的识别结果。
	 * <p>
	 * 识别命中时会先调用 {@link #setSuccess(boolean)}，再调用对应的结果方法。
	 *
	 */
	public interface CommandResultHandler {
		/**
		 * 每次识别开始时调用，用于清除上次的识别结果。
		 */
		void reset();

		/**
		 * 识别到温度指令时调用。
		 *
		 * @param to
		 *            温度值
		 */
		void setTemperature(final int to);

		/**
		 * 设置音量。
		 *
		 * @param type
		 *            1 调大一级，-1 调小一级，0 设为 level
		 * @param level
		 *            音量
		 */
		void setVolume(int type, int level);

		/**
		 * 识别到点播指令时调用。
		 *
		 * @param type
		 *            0 打开点播，2 播放名为 name 的影片，3 关闭点播
		 * @param name
		 *            影片名称
		 */
		void setVideoPlay(int type, String name);

		/**
		 * 识别到风速指令时调用。
		 *
		 * @param fanOpt
		 *            风速指令
		 */
		void setFanSpeed(AcFanOpt fanOpt);

		/**
		 * 识别到空调模式指令时调用。
		 *
		 * @param modeOpt
		 *            空调模式指令
		 */
		void setMode(AcModeOpt modeOpt);

		/**
		 * 设置空调开关指令。
		 *
		 * @param deviceOpt
		 *            设备控制指令
		 */
		void setAirConditioner(DeviceOpt deviceOpt);

		/**
		 * 设置直播换台指令（上一台、下一台、随机）。
		 *
		 * @param changeOpt
		 *            换台指令
		 */
		void setLiveChange(LiveChangeOpt changeOpt);

		/**
		 * 识别到窗帘开合百分比时调用。
		 *
		 * @param command
		 *            识别结果
		 */
		void setCurtainPercent(DeviceCommand command);

		/**
		 * 识别到频道结果时调用。
		 *
		 * @param channel
		 *            频道对象
		 */
		void setChannel(ChannelResult channel);

		/**
		 * 识别到情景模式结果时调用。
		 *
		 * @param mode
		 *            识别结果
		 */
		void setSceneMode(ModeResult mode);

		/**
		 * 设置本次识别是否成功。
		 *
		 * @param success 是否识别成功
		 */
		void setSuccess(boolean success);

		/**
		 * 返回上一页指令。
		 *
		 */
		void backPage();

		/**
		 * 窗帘开关指令。
		 *
		 * @param deviceOpt
		 *            开关指令
		 */
		void setCurtain(DeviceOpt deviceOpt);

		/**
		 * 进入或退出直播。
		 *
		 * @param enter
		 *            true：进入；false：退出。
		 */
		void setLiveState(boolean enter);

		/**
		 * 搜索设备指令。
		 */
		void searchDevice();

		/**
		 * 电灯开关指令。
		 *
		 * @param deviceOpt
		 */
		void setLamp(DeviceOpt deviceOpt);

		/**
		 * 停止指令。
		 */
		void stopDevice();

		/**
		 * 顶灯开关指令。
		 *
		 * @param deviceOpt
		 */
		void setCeilingLight(DeviceOpt deviceOpt);

		/**
		 * 灯带开关指令。
		 *
		 * @param deviceOpt
		 */
		void setLightStrip(DeviceOpt deviceOpt);

		/**
		 * 壁灯开关指令。
		 *
		 * @param deviceOpt
		 */
		void setWallLight(DeviceOpt deviceOpt);

		/**
		 * 机顶盒开关指令。
		 *
		 * @param deviceOpt
		 */
		void setSetTopBox(DeviceOpt deviceOpt);

		/**
		 * 电视机开关指令。
		 *
		 * @param deviceOpt
		 */
		void setTv(DeviceOpt deviceOpt);
	}

	/**
	 * 解析设备开关命令方法。
	 *
	 * @param text 识别文本
	 * @param commandResultHandler 命令结果处理器对象
	 * @return 识别成功返回true，否则返回false
	 */
	private static boolean matchAcOn(String text, CommandResultHandler commandResultHandler) {
		// parse returns Object, so its value is cast to DeviceOpt; every helper below relies on
		// its recognizer returning the type it casts to, since any other type throws
		// ClassCastException at the cast.
		DeviceOpt command = (DeviceOpt) new AcOnRecognizer(text).parse();
		// A non-null DeviceOpt is required here, since switching on a null enum throws
		// NullPointerException. Both on and off count as a hit and are forwarded unchanged; any
		// other value, such as error, leaves the switch and returns false.
		switch (command) {
			case turnOnOrOpen:
			case turnOffOrClose:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setAirConditioner(command);
				return true;
		}
		return false;
	}


	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchAcOff(String text, CommandResultHandler commandResultHandler) {
		// Both air-conditioner recognizers report through setAirConditioner. The handler tells on
		// from off by the DeviceOpt value, not by which callback fired.
		DeviceOpt command = (DeviceOpt) new AcOffRecognizer(text).parse();
		switch (command) {
			case turnOnOrOpen:
			case turnOffOrClose:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setAirConditioner(command);
				return true;
		}
		return false;
	}


	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchWallLightOn(String text, CommandResultHandler commandResultHandler) {
		// Both wall-light recognizers report through setWallLight.
		DeviceOpt command = (DeviceOpt) new WallLightOnRecognizer(text).parse();
		// Runs ahead of matchWallLightOff in recognize, so text both wall-light recognizers accept
		// is reported with WallLightOnRecognizer's value.
		switch (command) {
			case turnOnOrOpen:
			case turnOffOrClose:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setWallLight(command);
				return true;
		}
		return false;
	}




	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchWallLightOff(String text, CommandResultHandler commandResultHandler) {
		// Reached only after matchWallLightOn missed; whichever on or off value
		// WallLightOffRecognizer returns is forwarded as is.
		DeviceOpt command = (DeviceOpt) new WallLightOffRecognizer(text).parse();
		switch (command) {
			case turnOnOrOpen:
			case turnOffOrClose:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setWallLight(command);
				return true;
		}
		return false;
	}


	/**
	 * The light-strip pair is the first light pair recognize tries, so text that the strip, wall,
	 * ceiling or lamp recognizers would all accept is reported through setLightStrip.
	 */
	private static boolean matchLightStripOn(String text, CommandResultHandler commandResultHandler) {
		// Both light-strip recognizers report through setLightStrip.
		DeviceOpt command = (DeviceOpt) new LightStripOnRecognizer(text).parse();
		switch (command) {
			case turnOnOrOpen:
			case turnOffOrClose:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setLightStrip(command);
				return true;
		}
		return false;
	}

	/**
	 * Reached only after LightStripOnRecognizer missed; both on and off values are accepted and
	 * forwarded.
	 */
	private static boolean matchLightStripOff(String text, CommandResultHandler commandResultHandler) {
		DeviceOpt command = (DeviceOpt) new LightStripOffRecognizer(text).parse();
		switch (command) {
			case turnOnOrOpen:
			case turnOffOrClose:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setLightStrip(command);
				return true;
		}
		return false;
	}



	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchSetTopBoxOpen(String text, CommandResultHandler commandResultHandler) {
		// Both set-top-box recognizers report through setSetTopBox.
		DeviceOpt command = (DeviceOpt) new SetTopBoxOpenRecognizer(text).parse();
		// The set-top box pair runs after all light pairs and just before TV turn-off, so set-top
		// box text is only seen once every light recognizer has missed.
		switch (command) {
			case turnOnOrOpen:
			case turnOffOrClose:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setSetTopBox(command);
				return true;
		}
		return false;
	}

	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchSetTopBoxClose(String text, CommandResultHandler commandResultHandler) {
		DeviceOpt command = (DeviceOpt) new SetTopBoxCloseRecognizer(text).parse();
		switch (command) {
			case turnOnOrOpen:
			case turnOffOrClose:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setSetTopBox(command);
				return true;
		}
		return false;
	}

	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchLampOn(String text, CommandResultHandler commandResultHandler) {
		// Both lamp recognizers report through setLamp.
		DeviceOpt command = (DeviceOpt) new LampOnRecognizer(text).parse();
		// The lamp pair is the last light pair tried; its values reach setLamp only if no strip,
		// wall or ceiling recognizer accepted the text.
		switch (command) {
			case turnOnOrOpen:
			case turnOffOrClose:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setLamp(command);
				return true;
		}
		return false;
	}

	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchLampOff(String text, CommandResultHandler commandResultHandler) {
		DeviceOpt command = (DeviceOpt) new LampOffRecognizer(text).parse();
		switch (command) {
			case turnOnOrOpen:
			case turnOffOrClose:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setLamp(command);
				return true;
		}
		return false;
	}

	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchCeilingLightOn(String text, CommandResultHandler commandResultHandler) {
		// Both ceiling-light recognizers report through setCeilingLight.
		DeviceOpt command = (DeviceOpt) new CeilingLightOnRecognizer(text).parse();
		switch (command) {
			case turnOnOrOpen:
			case turnOffOrClose:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setCeilingLight(command);
				return true;
		}
		return false;
	}

	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchCeilingLightOff(String text, CommandResultHandler commandResultHandler) {
		DeviceOpt command = (DeviceOpt) new CeilingLightOffRecognizer(text).parse();
		switch (command) {
			case turnOnOrOpen:
			case turnOffOrClose:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setCeilingLight(command);
				return true;
		}
		return false;
	}


	/**
	 * 电视机开启指令。
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchTvOn(String text, CommandResultHandler commandResultHandler) {
		// Both TV recognizers report through setTv, although recognize runs them far
		// apart.
		DeviceOpt command = (DeviceOpt) new TurnOnDeviceRecognizer(text).parse();
		// Both on and off count, but TurnOnDeviceRecognizer itself returns only turnOnOrOpen or
		// error, so a hit here always reports turn-on through setTv.
		switch (command) {
			case turnOnOrOpen:
			case turnOffOrClose:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setTv(command);
				return true;
		}
		return false;
	}
	/**
	 * 电视关闭指令。
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchTvOff(String text, CommandResultHandler commandResultHandler) {
		// TurnOffDeviceRecognizer returns only turnOffOrClose or error, so a hit here always
		// reports turn-off through setTv.
		DeviceOpt command = (DeviceOpt) new TurnOffDeviceRecognizer(text).parse();
		switch (command) {
			case turnOnOrOpen:
			case turnOffOrClose:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setTv(command);
				return true;
		}
		return false;
	}

	/**
	 * 搜索设备指令。
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchSearchDevice(String text, CommandResultHandler commandResultHandler) {
		SearchDevice command = (SearchDevice) new SearchDeviceRecognizer(text).parse();
		// Only success counts; any other SearchDevice value returns false. This is the last step
		// of the chain, so it is tried only after every other recognizer missed.
		switch (command) {
			case success:
				commandResultHandler.setSuccess(true);
				commandResultHandler.searchDevice();
				return true;
		}
		return false;
	}


	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */

	private static boolean matchCurtainOpen(String text, CommandResultHandler commandResultHandler) {
		// Both curtain recognizers report through setCurtain.
		DeviceOpt command = (DeviceOpt) new CurtainOpenRecognizer(text).parse();
		// Reached only after matchCurtainPercent missed; open runs before close, so text both
		// curtain recognizers accept is reported with the open recognizer's value.
		switch (command) {
			case turnOnOrOpen:
			case turnOffOrClose:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setCurtain(command);
				return true;
		}
		return false;
	}
	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchCurtainClose(String text, CommandResultHandler commandResultHandler) {
		DeviceOpt command = (DeviceOpt) new CurtainCloseRecognizer(text).parse();
		switch (command) {
			case turnOnOrOpen:
			case turnOffOrClose:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setCurtain(command);
				return true;
		}
		return false;
	}

	/**
	 * 停止指令。
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchStopDevice(String text , CommandResultHandler commandResultHandler){
		DeviceOpt command = (DeviceOpt) new StopRecognizer(text).parse();
		// Only stop counts; any other DeviceOpt from StopRecognizer, on and off included, returns
		// false. Stop is tried after all air-conditioner steps and before every light step.
		switch (command) {
			case stop:
				commandResultHandler.setSuccess(true);
				commandResultHandler.stopDevice();
				return true;
		}
		return false;
	}



	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchCurtainPercent(String text, CommandResultHandler commandResultHandler) {
		// Here a null result, not an error constant, marks no match; any non-null DeviceCommand is
		// a hit and is passed on unchanged.
		DeviceCommand command = (DeviceCommand) new CurtainPercentRecognizer(text).parse();
		if (command == null)
			return false;
		commandResultHandler.setSuccess(true);
		commandResultHandler.setCurtainPercent(command);
		return true;
	}


	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchBackPage(String text, CommandResultHandler commandResultHandler) {
		PageOpt command = (PageOpt) new BackPageRecognizer(text).parse();
		// Only backCurrentPage counts; any other PageOpt value returns false. Back-page runs after
		// the live steps and before scene modes.
		switch (command) {
			case backCurrentPage:
				commandResultHandler.setSuccess(true);
				commandResultHandler.backPage();
				return true;
		}
		return false;
	}

	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchFanSpeed(String text, CommandResultHandler commandResultHandler) {
		AcFanOpt fanSpeed = (AcFanOpt) new AcFanRecognizer(text).parse();
		// Only the error constant marks no match; any other value from AcFanRecognizer counts as a
		// hit and goes to setFanSpeed unchanged.
		if (fanSpeed == AcFanOpt.error)
			return false;
		commandResultHandler.setSuccess(true);
		commandResultHandler.setFanSpeed(fanSpeed);
		return true;
	}


	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchTemperature(String text, CommandResultHandler commandResultHandler) {
		
		
		Integer to = (Integer) new TemperatureRecognizer(text).parse();
		// The null check also protects the call below: setTemperature takes an int, and unboxing a
		// null Integer would throw NullPointerException.
		if (to != null) {
			commandResultHandler.setSuccess(true);
			commandResultHandler.setTemperature(to);
			return true;
		}
		return false;
	}

	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchDehumidifyMode(String text, CommandResultHandler commandResultHandler) {
		AcModeOpt mode = (AcModeOpt) new DehumidifyModeRecognizer(text).parse();
		// Each mode helper accepts just its own constant, dehum here; any other AcModeOpt its
		// recognizer returns is treated as no match.
		switch (mode) {
			case dehum:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setMode(mode);
				return true;
		}
		return false;
	}

	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchAirMode(String text, CommandResultHandler commandResultHandler) {
		AcModeOpt mode = (AcModeOpt) new AirFlowModeRecognizer(text).parse();
		switch (mode) {
			case air:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setMode(mode);
				return true;
		}
		return false;
	}

	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchHeatMode(String text, CommandResultHandler commandResultHandler) {
		AcModeOpt mode = (AcModeOpt) new HeatModeRecognizer(text).parse();
		// A null result is treated as no match before the switch, because switching on a null enum
		// throws NullPointerException.
		if (mode == null)
			return false;
		switch (mode) {
			case heat:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setMode(mode);
				return true;
		}
		return false;
	}

	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchColdMode(String text, CommandResultHandler commandResultHandler) {
		AcModeOpt mode = (AcModeOpt) new ColdModeRecognizer(text).parse();
		// Cold is the first mode step in recognize, so text that the cold recognizer and another
		// mode recognizer both accept is reported as cold.
		switch (mode) {
			case cold:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setMode(mode);
				return true;
		}
		return false;
	}








	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchSceneMode(String text, Map<String, Integer> map, CommandResultHandler commandResultHandler) {
		ModeResult mode = (ModeResult) new ModeRecognizer(text, map).parse();
		// ModeRecognizer gets AppState.modeValues from recognize; a null result means no match,
		// and any ModeResult is forwarded unchanged.
		if (mode == null)
			return false;
		commandResultHandler.setSuccess(true);
		commandResultHandler.setSceneMode(mode);
		return true;
	}

	/**
	 * @see VoiceCommandDispatcher#matchAcOn(String, CommandResultHandler)
	 */
	private static boolean matchChannel(String text, List<String> channelNames, CommandResultHandler commandResultHandler) {
		ChannelResult channel = (ChannelResult) new ChannelRecognizer(text, channelNames).parse();
		// A null ChannelResult means no match; channelNames is the list recognize read from
		// AppCache for this call.
		if (channel == null)
			return false;
		commandResultHandler.setSuccess(true);
		commandResultHandler.setChannel(channel);
		return true;
	}


	/**
	 *  识别直播换台指令文本
	 *
	 * @param text 识别文本
	 * @param commandResultHandler 命令结果处理器对象
	 * @return 识别成功返回true，否则返回false
	 */
	private static boolean matchLiveChange(String text, CommandResultHandler commandResultHandler) {
		LiveChangeOpt changeOpt = (LiveChangeOpt) new LiveChangeRecognizer(text).parse();
		// next, prev and random all count and are forwarded as is; any other LiveChangeOpt returns
		// false. This step runs before TV turn-on and the live enter and exit steps.
		switch (changeOpt) {
			case next:
			case prev:
			case random:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setLiveChange(changeOpt);
				return true;
		}
		return false;
	}


	/**
	 * 识别进入/退出直播指令文本
	 *
	 * @param text 识别文本
	 * @param commandResultHandler 命令结果处理器对象
	 * @return 识别成功返回true，否则返回false
	 */
	private static boolean matchLiveEnter(String text, CommandResultHandler commandResultHandler) {
		// enter maps to setLiveState(true) and exit to false. matchLiveExit handles
		// LiveExitRecognizer the same way, so either recognizer may yield either value.
		LiveOpt liveOpt = (LiveOpt) new LiveOpenRecognizer(text).parse();
		switch (liveOpt) {
			case enter:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setLiveState(true);
				return true;
			case exit:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setLiveState(false);
				return true;
		}
		return false;
	}


	/**
	 *  识别进入/退出直播指令文本
	 *
	 * @param text 识别文本
	 * @param commandResultHandler 命令结果处理器对象
	 * @return 识别成功返回true，否则返回false
	 */
	private static boolean matchLiveExit(String text, CommandResultHandler commandResultHandler) {
		// Reached only when LiveOpenRecognizer returned neither enter nor exit; this result is
		// mapped the same way.
		LiveOpt liveOpt = (LiveOpt) new LiveExitRecognizer(text).parse();
		switch (liveOpt) {
			case enter:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setLiveState(true);
				return true;
			case exit:
				commandResultHandler.setSuccess(true);
				commandResultHandler.setLiveState(false);
				return true;
		}
		return false;
	}

	/**
	 *  识别点播指令文本
	 * @param recognizeResult 识别文本
	 * @param packageName 当前应用包名
	 * @param commandResultHandler 指令/返回结果处理器
	 * @return 识别成功返回true，否则返回false
	 */
	private static boolean matchVideoPlay(String recognizeResult, String packageName, CommandResultHandler commandResultHandler) {
		// Only called with a non-blank packageName. A non-null VideoPlayOpt means the text formed a
		// command.
		VideoPlayOpt videoPlayOpt = (VideoPlayOpt) new VideoPlayRecognizer(recognizeResult, packageName).parse();
		if (videoPlayOpt != null) {
			commandResultHandler.setSuccess(true);
			commandResultHandler.setVideoPlay(videoPlayOpt.value, videoPlayOpt.name);
			return true;
		}
		return false;
	}

	/**
	 * 识别调大音量指令文本。
	 * @param recognizeResult 识别文本
	 * @param commandResultHandler 指令/返回结果处理器
	 * @return 识别成功返回true，否则返回false
	 */
	private static boolean matchVolumeUp(String recognizeResult, CommandResultHandler commandResultHandler) {
		VolumeOpt volumeResult = (VolumeOpt) new VolumeUpRecognizer(recognizeResult).parse();
		// matchVolumeDown runs before this in recognize, so text both volume recognizers accept is
		// reported with VolumeDownRecognizer's type and level.
		if (volumeResult != null) {
			commandResultHandler.setSuccess(true);
			commandResultHandler.setVolume(volumeResult.type, volumeResult.level);
			return true;
		}
		return false;
	}

	/**
	 * 识别调小音量指令文本。
	 * @param recognizeResult 识别文本
	 * @param commandResultHandler 指令/返回结果处理器
	 * @return 识别成功返回true，否则返回false
	 */
	private static boolean matchVolumeDown(String recognizeResult, CommandResultHandler commandResultHandler) {
		VolumeOpt volumeResult = (VolumeOpt) new VolumeDownRecognizer(recognizeResult).parse();
		if (volumeResult != null) {
			commandResultHandler.setSuccess(true);
			commandResultHandler.setVolume(volumeResult.type, volumeResult.level);
			return true;
		}
		return false;
	}

	/**
	 * 从文本中提取数字（阿拉伯数字或汉字数字），结果限制在 -1 到 100 之间
	 * @param text 识别文本
	 * @return 阿拉伯数字，无数字时返回-1
	 */
	public static int parseNumberValue(String text) {
		// value is set on every branch below before the final clamp, which maps it to -1 or to 0
		// through 100.
		int value;
		String numberStr= "";
		String temp= "";
		//正则表达式判断字符串中是否包含阿拉伯数字
		Pattern pArabic = Pattern.compile("[\\d]+");
		//正则表达式判断字符串中是否包含汉字数字
		Pattern pChinese = Pattern.compile("[\\u4e00\\u4e8c\\u4e09\\u56db\\u4e94\\u516d\\u4e03\\u516b\\u4e5d\\u5341\\u767e\\u96f6\\u5343\\u4e07]+");
		// All digit runs are concatenated, not just the first: "调到2和5" gives "25", so the result
		// is 25. \d here matches only ASCII 0-9. A run too long for an int is above 100.
		Matcher mArabic = pArabic.matcher(text);
		while(mArabic.find()){
			numberStr = numberStr + mArabic.group(0);
		}
		//若无阿拉伯数字则查找是否包含汉字数字
		if (!"".equals(numberStr)) {
			// min(101) caps the number before intValue, so intValue cannot overflow; for example
			// 150 becomes 101 here and 100 at the clamp below. Digit runs hold no minus sign, so
			// this branch never goes negative.
			value = new BigInteger(numberStr).min(BigInteger.valueOf(101)).intValue();
		} else {
			// Chinese numerals are read only when no ASCII digit is present, so in mixed text any
			// Chinese numerals are ignored.
			Matcher mChinese = pChinese.matcher(text);
			while (mChinese.find()) {
				// Every run of matching characters is joined before conversion, so numerals split
				// by other words are converted as one string.
				temp = temp + mChinese.group(0);
			}
			if (!"".equals(temp)) {
				try{
					//将整段汉字数字转换成对应阿拉伯数字
					numberStr = ChineseNumberParser.convertChineseNumber(temp);
					value= Integer.valueOf(numberStr);
				}catch(Exception e){
					// Any exception from the conversion or from Integer.valueOf, such as a
					// non-numeric converted string, lands here, so unreadable numerals give -1
					// just like text with no number.
					value =-1;
				}

			} else {
				//无阿拉伯数字和汉字数字时，设置为-1
				value =-1;
			}
		}
		// Negative values fold into -1, the no-number marker, and anything above 100 becomes 100;
		// values from 0 to 100 pass through unchanged.
		if(value<0){

				return -1;

		}
		else if(value>100){

				return 100;

		}

		return value;
	}


	/**
	 * 查找作为文本后缀的关键字
	 *
	 * @return 第一个匹配的关键字，无匹配时返回null
	 */
	public static String findSuffixMatch(String[] map, String text) {
		// Entries are checked in array order and the first that text ends with wins, so a longer
		// keyword listed after a shorter one it ends with, like b before ab, is never returned.
		for (int i = 0, length = map.length; i < length; i++)
			if (text.endsWith(map[i]))
				return map[i];
		// An empty array also yields null, since the loop never runs; stripTrailingKeyword treats
		// null as no suffix.
		return null;
	}


	/**
	 * 文本以关键字结尾时去掉最后一个字符
	 *
	 * @return 处理后的文本
	 */
	public static String stripTrailingKeyword(String[] map, String text) {
		String suffix = findSuffixMatch(map, text);
		// Exactly one character is removed, whatever the matched keyword's length: keyword ab on
		// text xab gives xa. Without a suffix match the same String is returned.
		if (suffix != null)
			return text.substring(0, text.length() - 1);
		else
			return text;
	}

	/**
	 * 查找文本中包含的关键字
	 *
	 * @return 第一个匹配的关键字，无匹配时返回null
	 */

	public static String findContainedKeyword(String[] map, String text) {
		// This is the lookup both TV recognizers use in matchAction. Entries are tried in array
		// order and the first contained one wins; map and text must be non-null, as map.length and
		// contains throw NullPointerException on null.
		for (int i = 0, length = map.length; i < length; i++)
			if (text.contains(map[i]))
				return map[i];
		return null;
	}

	/**
	 * 查找与文本完全相同的关键字
	 *
	 * @return 第一个匹配的关键字，无匹配时返回null
	 */
	public static String findExactMatch(String[] map, String text) {
		// Matching is exact, case and spaces included; a null entry throws NullPointerException,
		// while a null text simply matches nothing because equals(null) is false.
		for (int i = 0, length = map.length; i < length; i++)
			if (map[i].equals(text))
				return map[i];
		return null;
	}

	/**
	 * 查找修整后与文本完全相同的关键字
	 *
	 * @return 第一个匹配的关键字，无匹配时返回null
	 */
	public static String findTrimmedExactMatch(String[] map, String text) {
		// Only the entry is trimmed, not text, and the untrimmed entry is returned: entry " ab "
		// matches text "ab", and " ab " comes back.
		for (int i = 0, length = map.length; i < length; i++)
			if (StringUtils.trimNullable(map[i]).equals(text))
				return map[i];
		return null;
	}

	/**
	 * 查找以文本开头的关键字
	 *
	 * @return 第一个匹配的关键字，无匹配时返回null
	 */
	public static String findPrefixMatch(String[] map, String text) {
		// The test runs the other way from findSuffixMatch: the entry must start with text, so
		// text ab picks the first entry such as abc, making text a prefix of the keyword.
		for (int i = 0, length = map.length; i < length; i++)
			if (map[i].startsWith(text))
				return map[i];
		return null;
	}

	/**
	 * 查找修整后包含文本的关键字
	 *
	 * @return 第一个匹配的关键字，无匹配时返回null
	 */
	public static String findTrimmedContainedMatch(String[] map, String text) {
		// As in findTrimmedExactMatch only the entry is trimmed, and the test is entry containing
		// text, so a short text matches the first longer entry that includes it.
		for (int i = 0, length = map.length; i < length; i++)
			if (StringUtils.trimNullable(map[i]).contains(text))
				return map[i];
		return null;
	}
}

package com.vallalor.smart.recognizer.smart.entity;

/**
 * 点播指令：value 0 打开点播，2 播放名为 name 的影片，3 关闭点播。
 */
public class VideoPlayOpt {
	public int value;
	public String name;

	public VideoPlayOpt(int value, String name) {
		this.value = value;
		this.name = name;
	}
}

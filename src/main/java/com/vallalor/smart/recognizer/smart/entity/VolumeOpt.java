package com.vallalor.smart.recognizer.smart.entity;

/**
 * 音量指令：type 1 调大一级，-1 调小一级，0 设为 level（0~100）。
 */
public class VolumeOpt {
	public int type;
	public int level;

	public VolumeOpt(int type, int level) {
		this.type = type;
		this.level = level;
	}
}

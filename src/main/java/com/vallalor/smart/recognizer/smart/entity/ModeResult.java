/*
 * Pairs a scene mode's name with its number, which may be null.
 */
package com.vallalor.smart.recognizer.smart.entity;

/**
 * 情景模式识别结果：模式名称及其编号。
 */
public class ModeResult {
	public String name;
	public Integer mode;

	public ModeResult(String name, Integer mode) {
		this.name = name;
		this.mode = mode;
	}
}

/*
 * Pairs a recognized channel name with whether the command negated it, both set by the
 * constructor.
 */
package com.vallalor.smart.recognizer.smart.entity;

/**
 * 频道识别结果：频道名称，以及是否为否定说法（如“不看某台”）。
 */
public class ChannelResult {
	public String channelName;
	public boolean isNegated;

	public ChannelResult(String channelName, boolean isNegated) {
		this.channelName = channelName;
		this.isNegated = isNegated;
	}
}

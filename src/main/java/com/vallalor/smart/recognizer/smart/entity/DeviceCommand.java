/*
 * Wraps one integer value of a device command, such as a percentage.
 */
package com.vallalor.smart.recognizer.smart.entity;

/**
 * 带数值的设备指令，如窗帘开合的百分比。
 */
public class DeviceCommand {
	public int value;

	public DeviceCommand(int value) {
		this.value = value;
	}
}

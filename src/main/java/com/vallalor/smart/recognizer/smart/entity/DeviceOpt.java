/*
 * Device switch commands on, off or stop, with error for no match.
 */
package com.vallalor.smart.recognizer.smart.entity;

/**
 * 设备开关指令；error 表示未识别。
 */
public enum DeviceOpt {
	turnOnOrOpen, turnOffOrClose, stop, error
}

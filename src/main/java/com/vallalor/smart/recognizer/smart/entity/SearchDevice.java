/*
 * Outcome of a device-search command: success, or error for no match.
 */
package com.vallalor.smart.recognizer.smart.entity;

/**
 * 搜索设备指令；error 表示未识别。
 */
public enum SearchDevice {
	success, error
}

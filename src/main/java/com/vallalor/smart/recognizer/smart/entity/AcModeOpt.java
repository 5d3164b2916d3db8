/*
 * Air-conditioner modes a command can name, with error for no match.
 */
package com.vallalor.smart.recognizer.smart.entity;

/**
 * 空调模式：制冷、制热、通风、除湿；error 表示未识别。
 */
public enum AcModeOpt {
	cold, heat, air, dehum, error
}

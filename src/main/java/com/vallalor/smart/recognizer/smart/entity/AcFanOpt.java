/*
 * Fan speeds a command can name, with error for no match.
 */
package com.vallalor.smart.recognizer.smart.entity;

/**
 * 空调风速：低、中、高、自动；error 表示未识别。
 */
public enum AcFanOpt {
	low, middle, high, auto, error
}

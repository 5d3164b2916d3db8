/*
 * Entering or leaving live viewing, with error for no match.
 */
package com.vallalor.smart.recognizer.smart.entity;

/**
 * 进入或退出直播；error 表示未识别。
 */
public enum LiveOpt {
	enter, exit, error
}

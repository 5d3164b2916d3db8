/*
 * Channel changes previous, next or random, with error for no match.
 */
package com.vallalor.smart.recognizer.smart.entity;

/**
 * 直播换台：上一台、下一台、随机；error 表示未识别。
 */
public enum LiveChangeOpt {
	prev, next, random, error
}

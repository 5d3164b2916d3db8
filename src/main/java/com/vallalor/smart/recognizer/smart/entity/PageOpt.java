/*
 * Going back from the current page, with error for no match.
 */
package com.vallalor.smart.recognizer.smart.entity;

/**
 * 返回上一页；error 表示未识别。
 */
public enum PageOpt {
	backCurrentPage, error
}

package com.vallalor.common.api;

/**
 * data 为空但是code是200
 */
public class DataNullCodeSuccessException extends Exception {
    
}

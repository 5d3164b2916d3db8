package com.vallalor.lib.net.download.progress;

/**
 * Called on the main thread by ProgressResponseBody after each read.
 */
public interface ProgressListener {
    /**
     * 进度发生变化时被调用.
     * @param totalBytesRead 读取字节总数或写入字节总数.
     * @param contentLength body总的长度.
     * @param done 是否已经完成写流程.
     */
    void onProgress(long totalBytesRead, long contentLength, boolean done);
}

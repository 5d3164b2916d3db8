/*
 * Wraps a ResponseBody and counts the bytes as they are read through source(). It reports each
 * read to a ProgressListener on the Android main thread through RxJava. It also carries a
 * directory and a file name, which FileResponseConverter reads to choose the download path.
 */
package com.vallalor.lib.net.download.progress;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;
    private String directory;
    private String fileName;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return this.responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return this.responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so every read through source() passes through one wrapper and one
        // running total.
        if (this.bufferedSource == null) {
            this.bufferedSource = Okio.buffer(this.wrapSource(this.responseBody.source()));
        }

        return this.bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);

                // End of stream (-1) adds nothing. For example, reads of 8192 and 8192 bytes, then
                // -1, with contentLength 16384 report 8192, then 16384, then 16384 with done true.
                totalBytesRead = totalBytesRead + (bytesRead != -1 ? bytesRead : 0);

                // 在主线程通知进度.
                Observable.just(ProgressResponseBody.this.listener)
                        .filter(new Predicate<ProgressListener>() {
                            // Drops a null listener, so no main-thread callback is scheduled for
                            // this read.
                            @Override
                            public boolean test(@NonNull ProgressListener progressListener) {
                                return progressListener != null;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ProgressListener>() {
                            // Runs on the main thread after the read has returned. It reads
                            // totalBytesRead at that moment, so the count can already include
                            // later reads.
                            @Override
                            public void accept(ProgressListener progressListener) {
                                notifyProgress(progressListener);
                            }

                            public void notifyProgress(ProgressListener progressListener) {
                                // contentLength is -1 when the length is unknown, and the total
                                // then cannot be turned into a fraction.
                                listener.onProgress(totalBytesRead,
                                        responseBody.contentLength(),
                                        bytesRead == -1);
                            }
                        });

                return bytesRead;
            }
        };
    }


    public String getDirectory() {
        return directory;
    }

    /**
     * Must be set before the body reaches FileResponseConverter, which reads it when it picks the
     * target path.
     */
    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

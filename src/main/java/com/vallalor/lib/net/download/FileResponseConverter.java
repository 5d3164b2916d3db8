/*
 * Converts a Retrofit response body into a file on disk and returns it, or returns null when
 * ResponseFileWriter fails to write. The target path comes from the ProgressResponseBody reached
 * through the body's private 'delegate' field. When that body is absent or sets nothing, the path
 * falls back to the cache path.
 */
package com.vallalor.lib.net.download;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.vallalor.lib.net.download.progress.ProgressResponseBody;
import com.vallalor.lib.util.SystemUtils;

import java.io.File;
import java.lang.reflect.Field;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class FileResponseConverter implements Converter {
    @Nullable
    private String getFileName(ResponseBody responseBody) {
        String directory = null;
        String fileName = null;

        try {
            // If the body's class has no such field, the error is printed and the defaults below
            // apply.
            Field delegateField = responseBody.getClass().getDeclaredField("delegate");
            delegateField.setAccessible(true);
            ResponseBody delegateBody = (ResponseBody) delegateField.get(responseBody);
            if (delegateBody instanceof ProgressResponseBody) {
                ProgressResponseBody progressBody = (ProgressResponseBody) delegateBody;
                directory = progressBody.getDirectory();
                fileName = progressBody.getFileName();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = System.currentTimeMillis() + "";
        }

        if (!TextUtils.isEmpty(directory)) {
            if (directory.endsWith(File.separator)) {
                // "/"或"\\".
                directory = directory + fileName;
            } else {
                File checkDirFile = new File(directory);
                if (checkDirFile.isDirectory()) {
                    directory = directory + File.separator + fileName;
                }
            }
        }

        if (TextUtils.isEmpty(directory)) {
            directory = SystemUtils.getCachePath() + fileName;
        }

        return directory;
    }

    static final FileResponseConverter INSTANCE = new FileResponseConverter();

    public File toFile(ResponseBody responseBody) {
        String fileName = getFileName(responseBody);
        return ResponseFileWriter.writeToFile(responseBody, fileName);
    }

    @Override
    public Object convert(Object responseBody) {
        return toFile((ResponseBody) responseBody);
    }
}

package com.vallalor.lib.net.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class ResponseFileWriter {
    /**
     * Copies the body to filePath in 4096-byte chunks, creating parent directories first. Both
     * streams are closed in finally, even when the copy throws. Returns null when the copy or the
     * close fails, so the download is not taken for complete.
     */
    public static File writeToFile(ResponseBody responseBody, String filePath) {
        File file = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            try {
                file = new File(filePath);
                ensureParentDir(file);

                byte[] buffer = new byte[4096];

                inputStream = responseBody.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();

                // ownerOnly false: readable and executable by all users, not just the owner.
                file.setReadable(true, false);
                file.setExecutable(true, false);

            } catch (IOException e) {
                file = null;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            file = null;
        }

        return file;
    }

    public static void ensureParentDir(File file) {
        if (file == null) {
            return;
        }

        File parentFile = file.getParentFile();
        // Creates missing parent directories. A null file, or a path with no parent, is left
        // unchanged.
        if (parentFile != null && (!parentFile.exists() || !parentFile.isDirectory())) {
            parentFile.mkdirs();
        }
    }
}

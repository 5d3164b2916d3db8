/*
 * Checks that ResponseFileWriter.writeToFile gives null, not a path, when reading the body fails.
 */
package com.vallalor.lib.net.download;

import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import okhttp3.ResponseBody;
import okio.Okio;

import org.junit.Test;

public class ResponseFileWriterTest {

    @Test
    public void aDownloadCutOffMidwayIsNoFile() throws Exception {
        InputStream dropped = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        };
        File dir = Files.createTempDirectory("download").toFile();
        // The body claims 1000 bytes, but its source throws an IOException on the very first read.
        assertNull(ResponseFileWriter.writeToFile(ResponseBody.create(null, 1000, Okio.buffer(Okio.source(dropped))),
                new File(dir, "app.apk").getPath()));
    }
}

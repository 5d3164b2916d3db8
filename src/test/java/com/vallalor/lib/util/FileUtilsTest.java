/*
 * Checks that FileUtils.getFolderSize counts the files in nested folders.
 */
package com.vallalor.lib.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileUtilsTest {

    @Test
    public void aFolderSizeAddsUpEveryFileInItsSubfolders() throws Exception {
        File dir = Files.createTempDirectory("cache").toFile();
        Files.write(new File(dir, "a").toPath(), new byte[100]);
        Files.write(new File(dir, "b").toPath(), new byte[20]);
        File sub = new File(dir, "sub");
        sub.mkdir();
        Files.write(new File(sub, "c").toPath(), new byte[3]);
        // 100 + 20 bytes at the top and 3 bytes in sub add up to 123, so the folders themselves
        // add nothing.
        assertEquals(123, FileUtils.getFolderSize(dir, 0L));
        FileUtils.deleteRecursively(dir, true);
    }
}

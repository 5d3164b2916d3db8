/*
 * Static helpers that measure or delete files under a directory. Each one returns quietly, or
 * returns 0, for a null, missing or unsuitable argument, and swallows every exception.
 */
package com.vallalor.lib.util;

import java.io.File;

public class FileUtils {

    /**
     * 获取文件夹的大小
     */
    public static long getFolderSize(File dir, long size) {
        // size is a running total threaded through the recursion, and callers pass 0. For example,
        // with a.txt of 100 bytes and then sub/b.txt of 50, the total goes from 0 to 100 and sub
        // returns 150.
        try {
            if (dir == null
                    || !dir.exists()) {
                return 0;
            }

            if (dir.isDirectory()) {
                for (File file : dir.listFiles()) {
                    if (file == null
                            || !file.exists()) {
                        continue;
                    }

                    if (file.isDirectory()) {
                        size = getFolderSize(file, size);
                    } else {
                        size = size + file.length();
                    }
                }
                return size;
            } else {
                // A plain file adds its own length to the total.
                return size + dir.length();
            }
        } catch (Exception ex) {
        }

        // Reached only after an exception, such as listFiles returning null, so the partial total
        // is lost.
        return 0;
    }

    /**
     * 删除后缀为suffix的文件
     */
    public static void deleteFilesEndingWith(File dir, String suffix) {
        try {
            if (dir == null
                    || !dir.exists()
                    || !dir.isDirectory()) {
                return;
            }

            for (File file : dir.listFiles()) {
                if (file == null
                        || !file.isFile()) {
                    continue;
                }

                String absolutePath = file.getAbsolutePath();
                // Matches on the full absolute path. Only direct children are checked, not
                // subdirectories.
                if (absolutePath.endsWith(suffix)) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 递归删除
     *
     * @param deleteRoot ：是否删除目录本身
     */
    public static void deleteRecursively(File dir, boolean deleteRoot) {
        try {
            if (dir == null
                    || !dir.exists()
                    || !dir.isDirectory()) {
                return;
            }

            for (File child : dir.listFiles()) {
                if (child == null
                        || !child.exists()) {
                    continue;
                }

                // Children are emptied first because File.delete cannot remove a non-empty
                // directory. With deleteRoot false, dir itself stays in place, now empty.
                if (child.isDirectory()) {
                    deleteRecursively(child, true);
                } else {
                    child.delete();
                }
            }

            if (deleteRoot) {
                dir.delete();
            }
        } catch (Exception ex) {
        }
    }


    /**
     * 删除根据 regex 正则表达式匹配的文件
     */
    public static void deleteFilesMatching(File dir, String regex) {
        try {
            if (dir == null
                    || !dir.exists()
                    || !dir.isDirectory()) {
                return;
            }

            for (File f : dir.listFiles()) {
                if (f == null
                        || !f.isFile()) {
                    continue;
                }

                if (f.exists()) {
                    String name = f.getName();
                    if (name == null) {
                        continue;
                    }

                    // String.matches needs the regex to cover the whole name: .*\.tmp matches
                    // a.tmp, but tmp alone does not.
                    if (name.matches(regex)) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}

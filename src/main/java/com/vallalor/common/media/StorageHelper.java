/*
 * Finds removable USB storage mount paths and reads a server IP list from server_host.txt on that
 * drive. getStoragePaths queries StorageManager.getStorageVolumes via reflection on API 24+, or
 * the getVolumePaths and getVolumeState methods via reflection on older versions. It falls back to
 * two fixed mount directories when neither query finds anything. readServerHosts reads the file
 * only when exactly one path is found.
 */
package com.vallalor.common.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.vallalor.lib.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储相关的帮助类
 */
public class StorageHelper {
    /**
     * 从外置U盘读取服务器地址配置
     */
    public static List<String> readServerHosts(Context context) {
        List<String> paths = getStoragePaths(context);
        // Stays null unless exactly one path is found and both the directory and the file exist.
        // If reading fails partway, the lines collected so far are kept.
        List<String> serverHosts = null;
        if (paths != null) {
            // With two or more drives, nothing is read.
            if (paths.size() == 1) {
                File configDir = new File(paths.get(0));
                File configFile = new File(paths.get(0) + File.separator + "server_host.txt");

                serverHosts = new ArrayList<>();

                if (configDir.exists() && configFile.exists()) {
                    try {
                        BufferedReader reader = new BufferedReader(new FileReader(configFile));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            line = line.trim();
                            // Lines are trimmed, and only those passing isIpAddress are kept;
                            // other lines are dropped and duplicates stay.
                            if (StringUtils.isIpAddress(line)) {
                                serverHosts.add(line);
                            }
                        }
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    serverHosts = null;
                }
            }
        }

        return serverHosts;
    }

    /**
     * 判断某个路径的目录是否存在
     */
    private static boolean isExistingDirectory(String path) {
        if (StringUtils.isBlank(path)) {
            return false;
        }

        File dir = new File(path);
        return dir.exists() && dir.isDirectory();
    }

    public static List<String> getStoragePaths(Context context) {
        List<String> paths = null;
        // Build.VERSION_CODES.N is API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            paths = getStorageVolumePaths(context);
        } else {
            paths = getLegacyStoragePaths(context);
        }

        // U盘路径兼容处理
        if (paths == null || paths.size() == 0) {
            // Fallback when no removable volume is reported. If either known mount directory
            // exists, the one that exists is returned, sda1 first.
            if (isExistingDirectory("/mnt/sda/sda1") || isExistingDirectory("/mnt/usbdisk")) {
                // When both directories exist, /mnt/sda/sda1 is chosen.
                paths = new ArrayList<>();
                paths.add(isExistingDirectory("/mnt/sda/sda1") ? "/mnt/sda/sda1" : "/mnt/usbdisk");
            }
        }

        // Never null: both helpers return a list, and the fallback only replaces an empty one with
        // a one-element list.
        return paths;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static List<String> getStorageVolumePaths(Context context) {
        List<String> paths = new ArrayList<>();
        String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager != null) {
            try {
                List<StorageVolume> volumeList = storageManager.getStorageVolumes();
                if (volumeList.size() > 0) {
                    // getPath and isRemovable are looked up by reflection on StorageVolume.
                    Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
                    Method getPathMethod = volumeClass.getMethod("getPath");
                    Method isRemovableMethod = volumeClass.getMethod("isRemovable");

                    for (int i = 0; i < volumeList.size(); i++) {
                        StorageVolume storageVolume = volumeList.get(i);

                        String path = (String) getPathMethod.invoke(storageVolume);
                        boolean isRemovable = (Boolean) isRemovableMethod.invoke(storageVolume);
                        storageVolume.getDescription(context);

                        // Keeps volumes that are removable and not the primary external storage
                        // path.
                        if (isRemovable && !path.equalsIgnoreCase(externalStoragePath)) {
                            paths.add(path);
                        }
                    }
                }
            } catch (Throwable e) {
                // Any throwable ends the loop, and the paths found so far are kept.
                e.printStackTrace();
            }
        }
        return paths;
    }

    private static List<String> getLegacyStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        try {
            // Called by reflection; any failure is swallowed, leaving an empty or partial list.
            Method getPathsMethod = StorageManager.class.getMethod("getVolumePaths");
            String[] result = (String[]) getPathsMethod.invoke(storageManager);

            for (String storagePath : result) {
                Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
                String storageState = (String) getVolumeState.invoke(storageManager, storagePath);

                // 判断U盘存在的条件为 1.具有Mounted状态 2.不包含emulated字样 3.不是内置存储卡
                if (storageState.equals(Environment.MEDIA_MOUNTED) && !storagePath.contains("emulated") &&
                        !storagePath.equalsIgnoreCase(externalStoragePath)) {

                    paths.add(storagePath);
                }
            }
        } catch (Throwable e) {
        }

        return paths;
    }
}

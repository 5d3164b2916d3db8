/*
 * Holds the RCU service endpoint and a list of room modes, and turns those modes into a map from
 * mode name to an integer code.
 */
package com.vallalor.common.entity.response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 天猫精灵配置
 *
 *
 */
public class BoonliveRCUConfig {

    public String ip; // 天猫精灵服务IP地址
    public int port; // 天猫精灵服务端口
    public List<RoomMode> modes; // 房间类型

    // 获取房间模式映射MAP
    public Map<String, Integer> getRoomModeMap() {
        if (modes == null || modes.size() <= 0) {
            return null;// 房间模式为空时，返回null
        } else {
            Map<String, Integer> map = new HashMap<>();
            for (RoomMode mode : modes) {
                // Entries with no name or no address, or whose number fails to parse, are skipped
                // without error; a later mode with the same name overwrites an earlier one.
                if (mode.name != null && mode.address != null) {
                    try {
                        if (mode.address.contains(".")) {
                            String[] ips = mode.address.split("\\."); // ip地址格式，从配置中拿IP的最后一段地址，做模式判断条件
                            map.put(mode.name, Integer.valueOf(ips[ips.length - 1]));
                        }else {
                            map.put(mode.name, Integer.valueOf(mode.address));
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            // Callers get null and never an empty map, whether modes was empty or every entry was
            // skipped.
            if (map.size() > 0) {
                return map;
            } else {
                return null;// 房间模式映射解析失败，返回null
            }
        }
    }

    public static class RoomMode{
        public String name; // 模式名称
        public String address; // 模式中的配置。 带有“.”, 表示IP, 否则，仅仅是动作
    }
}

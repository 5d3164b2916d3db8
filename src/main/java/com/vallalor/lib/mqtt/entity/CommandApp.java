package com.vallalor.lib.mqtt.entity;

/**
 * 远程命令 (type 4). commandValue is the level or channel number, or "add"/"reduce" for a step.
 */
public class CommandApp {
    public String commandType;
    public String commandValue;

    public boolean isAdd() {
        return "add".equals(commandValue);
    }

    public boolean isReduce() {
        return "reduce".equals(commandValue);
    }
}

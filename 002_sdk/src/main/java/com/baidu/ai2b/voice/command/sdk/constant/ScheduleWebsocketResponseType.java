/*
 * Kinds of message received from the schedule websocket; it mirrors the four request kinds, adds
 * error, and Jackson writes each as its lowercase value.
 */
package com.baidu.ai2b.voice.command.sdk.constant;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 调度websocket响应枚举
 */
public enum ScheduleWebsocketResponseType {

    ASR("asr"),

    HOTWORD("hotword"),

    COMMAND("command"),

    PUSH("push"),

    ERROR("error");

    private String value;

    // 构造函数，枚举类型只能为 private
    private ScheduleWebsocketResponseType(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return this.value;
    }
}

/*
 * Kinds of request sent over the schedule websocket: asr, hotword, command and push, each of which
 * Jackson writes as its lowercase value.
 */
package com.baidu.ai2b.voice.command.sdk.constant;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 调度websocket请求枚举
 */
public enum ScheduleWebsocketRequestType {

    ASR("asr"),

    HOTWORD("hotword"),

    COMMAND("command"),

    PUSH("push");

    private String value;

    // 构造函数，枚举类型只能为 private
    private ScheduleWebsocketRequestType(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return this.value;
    }
}

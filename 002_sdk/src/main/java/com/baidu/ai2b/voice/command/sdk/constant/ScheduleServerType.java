/*
 * Choice between the plain ws and the TLS wss WebSocket schemes for the schedule server, which
 * Jackson serializes as those lowercase strings.
 */
package com.baidu.ai2b.voice.command.sdk.constant;

import com.fasterxml.jackson.annotation.JsonValue;

public enum ScheduleServerType {

    WS("ws"),

    WSS("wss");

    private String value;

    // 构造函数，枚举类型只能为 private
    private ScheduleServerType(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return this.value;
    }
}

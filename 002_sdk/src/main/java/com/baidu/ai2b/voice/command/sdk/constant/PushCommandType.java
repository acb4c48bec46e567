package com.baidu.ai2b.voice.command.sdk.constant;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The values are URL schemes; HTTP and HTTPS push through Retrofit, WS and WSS over a websocket.
 */
public enum PushCommandType {

    HTTP("http"),

    HTTPS("https"),

    WS("ws"),

    WSS("wss");

    private String value;

    // 构造函数，枚举类型只能为 private
    private PushCommandType(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return this.value;
    }
}

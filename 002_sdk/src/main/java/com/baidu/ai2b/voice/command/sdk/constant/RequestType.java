package com.baidu.ai2b.voice.command.sdk.constant;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The values are URL schemes, and toString gives the same, so that the type formats into a URL.
 */
public enum RequestType {

    HTTP("http"),

    HTTPS("https"),

    WS("ws"),

    WSS("wss");

    private String value;

    // 构造函数，枚举类型只能为 private
    private RequestType(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}

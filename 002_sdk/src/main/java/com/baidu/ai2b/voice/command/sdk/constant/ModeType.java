/*
 * Two run modes, online and offline, which Jackson writes out as their lowercase strings through
 * the @JsonValue getter.
 */
package com.baidu.ai2b.voice.command.sdk.constant;

import com.fasterxml.jackson.annotation.JsonValue;

public enum ModeType {

    ONLINE("online"),

    OFFLINE("offline");

    private String value;

    // 构造函数，枚举类型只能为 private
    private ModeType(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return this.value;
    }
}

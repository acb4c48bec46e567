/*
 * Pairs each SDK failure with a numeric code and a Chinese message, read through getCode and
 * getMessage; nothing here looks a constant up by its code.
 */
package com.baidu.ai2b.voice.command.sdk.constant;

public enum Errors {

    /**
     * voice 错误码占用说明：.
     * <p> 1000：        未知错误
     * <p> 1001-1009：   voice 本地及service错误码占用
     */

    UNKNOWN_ERROR(1000, "未知错误"),
    VOICE_PICKUP_ALREADY_START_ERROR(1001, "已经处于拾音状态"),
    ASR_ERROR(1002, "ASR错误"),
    HOT_WORD_REQUEST_ERROR(1003, "热词请求失败"),
    NLP_REQUEST_ERROR(1004, "指令请求失败"),
    PUSH_COMMAND_BY_HTTP_ERROR(1005, "通过HTTP推送指令失败"),
    /**
     * HTTPS push failure takes code 1009 but is declared before 1006, so declaration order
     * (ordinal) does not match code order.
     */
    PUSH_COMMAND_BY_HTTPS_ERROR(1009, "通过HTTPS推送指令失败"),
    PUSH_COMMAND_BY_WEBSOCKET_ERROR(1006, "通过Websocket推送请求失败"),
    WEBSOCKET_STATUS_ERROR(1007, "websocket处于关闭状态，无法发送消息"),
    AUDIO_DEVICE_UNSUPPORTED_ERROR(1008, "音频设备不支持"),
    
    // 调度错误码
    SCHEDULE_PARAM_BY_WEBSOCKET_ERROR(1101, "调度后端发送参数失败"),
    /**
     * Schedule-service errors use the 11xx range, and the websocket connect failure is set apart
     * at 1200.
     */
    SCHEDULE_STREAM_BY_WEBSOCKET_ERROR(1104,"调度后端发送音频失败"),
    SCHEDULE_WEBSOCKET_STATUS_ERROR(1102,"websocket处于关闭状态，无法发送消息"),
    SCHEDULE_PARAM_SET_ERROR(1103,"参数设置错误"), SCHEDULE_SERVER_CONNECT_ERROR(1200, "websocket连接错误，请检查连接地址或服务！");

    private final int code;
    private final String message;

    Errors(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }

}

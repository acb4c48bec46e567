package com.baidu.ai2b.voice.command.sdk.model.thirdpart.request;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 指令解析请求: the query goes in data, for the bot botId.
 */
@Data
public class NlpQueryRequest {
    private int botId;
    private Param param;
    private OneQueryParam data;
    private String logId;

    @Data
    @AllArgsConstructor
    public static class Param {
        private int type;
    }

    @Data
    @AllArgsConstructor
    public static class OneQueryParam {
        private String query;
    }
}

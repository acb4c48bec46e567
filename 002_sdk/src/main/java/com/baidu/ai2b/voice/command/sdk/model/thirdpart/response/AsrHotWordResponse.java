package com.baidu.ai2b.voice.command.sdk.model.thirdpart.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 热词修正结果: on success, result.content is the corrected sentence.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AsrHotWordResponse {
    private boolean success;
    private Message message;
    private Result result;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Message {
        private String global;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Result {
        private String content;
    }
}

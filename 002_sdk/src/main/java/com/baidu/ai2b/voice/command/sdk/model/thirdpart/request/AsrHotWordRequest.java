package com.baidu.ai2b.voice.command.sdk.model.thirdpart.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

/**
 * 热词修正请求: the sentence, and the word set asked for; without one the server uses its default.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AsrHotWordRequest {
    private String content;
    private String postProcessingId;
    private String name;
}

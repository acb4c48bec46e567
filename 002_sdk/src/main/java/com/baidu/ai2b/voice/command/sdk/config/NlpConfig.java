package com.baidu.ai2b.voice.command.sdk.config;

import com.baidu.ai2b.voice.command.sdk.constant.RequestType;

import lombok.Builder;
import lombok.Data;

/**
 * 自然语言处理配置. Without needPunctuation, punctuation is taken out of the query.
 */
@Data
@Builder
public class NlpConfig {
    private String ip;
    private int port;
    private int botId;
    private boolean needPunctuation;
    private RequestType type;
}

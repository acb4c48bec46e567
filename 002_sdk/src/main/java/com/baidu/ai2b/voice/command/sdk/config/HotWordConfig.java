package com.baidu.ai2b.voice.command.sdk.config;

import com.baidu.ai2b.voice.command.sdk.constant.RequestType;

import lombok.Builder;
import lombok.Data;

/**
 * 实时热词配置. Unless useDefault is set, a named word set (name, postProcessingId) is asked for
 * when one is given.
 */
@Data
@Builder
public class HotWordConfig {
    @Builder.Default
    private boolean enabled = true;
    private String ip;
    private int port;
    private RequestType type;
    private boolean useDefault;
    private String postProcessingId;
    private String name;
}

package com.baidu.ai2b.voice.command.sdk.config;

import java.util.Map;

import lombok.Builder;
import lombok.Data;

/**
 * 语音指令协议推送配置. recordedData goes along with every pushed command.
 */
@Data
@Builder
public class PushCommandConfig {
    @Builder.Default
    private boolean enabled = true;
    private String ip;
    private int port;
    private String url;
    private Map<String, Object> recordedData;
}

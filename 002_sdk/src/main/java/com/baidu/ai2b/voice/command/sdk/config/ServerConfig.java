package com.baidu.ai2b.voice.command.sdk.config;

import com.baidu.acu.pie.model.AsrConfig;
import lombok.Data;

/**
 * 服务端配置.
 */
@Data
public class ServerConfig {

    /**
     * asr配置.
     */
    private AsrConfig asrConfig;

    /**
     * 离线asr配置.
     */
    private IAsrConfig iAsrConfig;

    /**
     * 实时热词配置.
     */
    private HotWordConfig hotWordConfig;

    /**
     * 自然语言处理.
     */
    private NlpConfig nlpConfig;

    /**
     * 语音指令协议推送配置.
     */
    private PushCommandConfig pushCommandConfig;

    /**
     * 调度服务配置.
     */
    private ScheduleServerConfig scheduleServerConfig;
}

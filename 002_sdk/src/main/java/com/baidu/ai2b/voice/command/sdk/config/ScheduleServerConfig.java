package com.baidu.ai2b.voice.command.sdk.config;

import com.baidu.ai2b.voice.command.sdk.constant.ScheduleServerType;

import lombok.Builder;
import lombok.Data;

/**
 * 调度服务配置.
 */
@Data
@Builder
public class ScheduleServerConfig {
    private String ip;
    private int port;
    private String url;
    private ScheduleServerType type;
}

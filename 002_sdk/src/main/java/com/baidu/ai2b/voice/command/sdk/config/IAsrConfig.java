package com.baidu.ai2b.voice.command.sdk.config;

import com.baidu.acu.pie.model.AsrConfig;
import com.baidu.ai2b.voice.command.sdk.constant.RequestType;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * ASR config of the websocket ASR server, reached over ws or wss as type says.
 */
@Getter
@SuperBuilder
public class IAsrConfig extends AsrConfig {
    private RequestType type;
}

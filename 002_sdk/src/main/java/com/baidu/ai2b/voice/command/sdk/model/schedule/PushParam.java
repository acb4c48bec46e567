package com.baidu.ai2b.voice.command.sdk.model.schedule;

import com.baidu.ai2b.voice.command.sdk.constant.PushCommandType;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * Push step of a schedule session: where the command goes and the record sent with it; null
 * fields are left out of the JSON.
 */
@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PushParam {
    private Boolean enabled;
    private String ip;
    private Integer port;
    private String url;
    private PushCommandType type;
    private Map<String, Object> record;
}

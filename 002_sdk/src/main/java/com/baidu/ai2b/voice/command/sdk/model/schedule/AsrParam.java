package com.baidu.ai2b.voice.command.sdk.model.schedule;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * Recognition parameters of a schedule session; null fields are left out of the JSON.
 */
@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AsrParam {
    private String productId;
    private String appName;
    private String username;
    private String password;
}

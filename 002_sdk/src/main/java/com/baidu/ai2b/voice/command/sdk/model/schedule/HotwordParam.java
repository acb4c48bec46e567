/*
 * Holds hotword settings that callers build through the Lombok builder, since the all-arguments
 * constructor is package-private; Jackson omits null fields when serializing, so unset options are
 * left out.
 */
package com.baidu.ai2b.voice.command.sdk.model.schedule;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HotwordParam {
    private Boolean enabled;
    private Boolean useDefault;
    private String postProcessingId;
    private String name;
}

/*
 * Binds a JSON post-processing request (text content, a name, a repeat count and per-step Boolean
 * switches), with Lombok generating the accessors Jackson uses.
 */
package com.baidu.ai2b.post.processing.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class PostProcessingRequest {
    @JsonProperty("name")
    private String name;
    /**
     * These switches are boxed Booleans, so an omitted key leaves null rather than false.
     */
    @JsonProperty("enableHotWord")
    private Boolean enableHotWord;
    @JsonProperty("enableFilterWord")
    private Boolean enableFilterWord;
    @JsonProperty("enableWordTable")
    private Boolean enableWordTable;
    @JsonProperty("enableWordTableRegex")
    private Boolean enableWordTableRegex;
    @JsonProperty("enableSensitiveWord")
    private Boolean enableSensitiveWord;
    @JsonProperty("enableDigitalNormalization")
    private Boolean enableDigitalNormalization;
    @JsonProperty("enableCapitalLetters")
    private Boolean enableCapitalLetters;
    @JsonProperty("enableRemovePunctuation")
    private Boolean enableRemovePunctuation;
    @JsonProperty("content")
    private String content;
    /**
     * Stays 1 when the key is omitted; an explicit JSON null overwrites it with null.
     */
    @JsonProperty("times")
    private Integer times = 1;
}

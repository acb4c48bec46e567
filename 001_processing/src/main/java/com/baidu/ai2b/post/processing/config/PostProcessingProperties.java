/*
 * Binds settings under the postprocessing prefix, and PostProcessingConfig copies its values from
 * here. Hot-word, filter-word, word-table, regex word-table and sensitive-word processing default
 * to on. The master enable flag, digital normalization, capital letters and punctuation removal
 * default to off.
 */
package com.baidu.ai2b.post.processing.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 服务配置类
 *
 */
@Configuration
@ConfigurationProperties(prefix = "postprocessing")
@Data
public class PostProcessingProperties {
    /**
     * 是否启用
     */
    private boolean enable;
    /**
     * 主机地址
     */
    private String ip = "127.0.0.1";
    /**
     * 端口号
     */
    private Integer port = 8036;
    /**
     * 语音后处理的服务地址
     */
    private String url = "/api/speech/v1/asrPost/postprocessing";
    /**
     * 应用调用方名称：默认system
     */
    private String name = "system";
    /**
     * 热词替换
     */
    private boolean enableHotWord = true;
    /**
     * 水词过滤
     */
    private boolean enableFilterWord = true;
    /**
     * 词表替换
     */
    private boolean enableWordTable = true;
    /**
     * 词表替换-正则
     */
    private boolean enableWordTableRegex = true;
    /**
     * 敏感词过滤
     */
    private boolean enableSensitiveWord = true;
    /**
     * 数字规范化
     */
    private boolean enableDigitalNormalization;
    /**
     * 英文单词首字母大写
     */
    private boolean enableCapitalLetters;
    /**
     * 去标点
     */
    private boolean enableRemovePunctuation;
    /**
     * This default of 5 becomes the config's times unless postprocessing.times is set, overriding
     * the 1 declared in PostProcessingConfig.
     */
    private Integer times = 5;
}

/*
 * Holds the post-processing settings. At construction it copies each same-named property from the
 * bound PostProcessingProperties into itself.
 */
package com.baidu.ai2b.post.processing.config;

import lombok.Data;
import org.springframework.beans.BeanUtils;

/**
 * 语音后处理配置类
 */
@Data
public class PostProcessingConfig {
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
    private boolean enableHotWord;
    /**
     * 水词过滤
     */
    private boolean enableFilterWord;
    /**
     * 词表替换
     */
    private boolean enableWordTable;
    /**
     * 词表替换-正则
     */
    private boolean enableWordTableRegex;
    /**
     * 敏感词过滤
     */
    private boolean enableSensitiveWord;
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
    private Integer times = 1;

    public PostProcessingConfig(PostProcessingProperties postProcessingProperties){
        // The copy runs after the field initializers, so bound values replace the defaults above.
        // With nothing configured, hot-word, filter-word, word-table, regex word-table and
        // sensitive-word switch from false to true, and times goes from 1 to 5.
        BeanUtils.copyProperties(postProcessingProperties,this);
    }
}

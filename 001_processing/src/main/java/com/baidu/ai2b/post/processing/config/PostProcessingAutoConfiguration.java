/*
 * Sets up the post-processing settings in Spring. It enables binding of PostProcessingProperties
 * and scans the package for components. It then builds one PostProcessingConfig from the bound
 * values.
 */
package com.baidu.ai2b.post.processing.config;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 自动配置
 */
@Configuration
@EnableConfigurationProperties(PostProcessingProperties.class)
@ComponentScan(basePackages = "com.baidu.ai2b.post.processing")
public class PostProcessingAutoConfiguration {

    @Autowired
    private PostProcessingProperties postProcessingProperties;

    /**
     * The bean is built only when the context holds no other PostProcessingConfig, so a
     * user-defined bean replaces this one entirely.
     */
    @Bean
    @ConditionalOnMissingBean(PostProcessingConfig.class)
    public PostProcessingConfig postProcessingConfig(){
        return new PostProcessingConfig(postProcessingProperties);
    }
}

package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baidu.ai2b.post.processing.config.PostProcessingConfig;
import com.baidu.ai2b.post.processing.config.PostProcessingProperties;

import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * An application with the jar on its classpath and auto-configuration on, as Spring Boot finds it
 * through META-INF/spring.factories.
 */
class PostProcessingAutoConfigurationTest {

    @Configuration
    @EnableAutoConfiguration
    static class Application {
    }

    @Configuration
    @EnableAutoConfiguration
    static class ApplicationWithOwnConfig {
        static final PostProcessingConfig OWN = new PostProcessingConfig(new PostProcessingProperties());

        @Bean
        PostProcessingConfig ownPostProcessingConfig() {
            return OWN;
        }
    }

    private static ConfigurableApplicationContext run(Class<?> application, String... properties) {
        return new SpringApplicationBuilder(application).web(WebApplicationType.NONE).properties(properties).run();
    }

    @Test
    void configHoldsTheApplicationsPropertiesAndTheDefaults() {
        try (ConfigurableApplicationContext context = run(Application.class,
                "postprocessing.times=3", "postprocessing.ip=10.0.0.1", "postprocessing.enable-sensitive-word=false")) {
            PostProcessingConfig config = context.getBean(PostProcessingConfig.class);
            assertEquals(3, config.getTimes());
            assertEquals("10.0.0.1", config.getIp());
            assertFalse(config.isEnableSensitiveWord());
            assertTrue(config.isEnableHotWord());
            assertTrue(config.isEnableWordTableRegex());
            assertEquals(8036, config.getPort());
        }
        try (ConfigurableApplicationContext context = run(Application.class)) {
            assertEquals(5, context.getBean(PostProcessingConfig.class).getTimes());
        }
    }

    @Test
    void applicationsOwnConfigReplacesIt() {
        try (ConfigurableApplicationContext context = run(ApplicationWithOwnConfig.class, "postprocessing.times=3")) {
            assertSame(ApplicationWithOwnConfig.OWN, context.getBean(PostProcessingConfig.class));
        }
    }
}

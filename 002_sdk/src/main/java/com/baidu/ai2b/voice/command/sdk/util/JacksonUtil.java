package com.baidu.ai2b.voice.command.sdk.util;

import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import org.joda.time.LocalTime;

/**
 * One ObjectMapper for the SDK: joda LocalTime as seconds since midnight, unknown properties
 * ignored. A failure is thrown as VoiceCommandException.
 */
public class JacksonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new SimpleModule()
                    .addSerializer(LocalTime.class, LocalTimeSerializer.INSTANCE)
                    .addDeserializer(LocalTime.class, LocalTimeDeserializer.INSTANCE))
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    public static String toJSon(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new VoiceCommandException(e.getMessage());
        }
    }

    public static <T> T readValue(String json, Class<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new VoiceCommandException(e.getMessage());
        }
    }
}

/*
 * Turns a JSON number of seconds since midnight into a Joda LocalTime, reading back the encoding
 * that LocalTimeSerializer writes.
 */
package com.baidu.ai2b.voice.command.sdk.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import org.joda.time.LocalTime;

public class LocalTimeDeserializer extends JsonDeserializer<LocalTime> {
    public static final LocalTimeDeserializer INSTANCE = new LocalTimeDeserializer();

    @Override
    public LocalTime deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        // Whole seconds are split by integer division and the fraction becomes milliseconds,
        // truncated. For 3725.5 this gives hour 1, minute 62 % 60 = 2, second 5 and 500 ms.
        double second = jsonParser.getValueAsDouble();
        int hour = (int) second / 3600;
        int minute = (int) second / 60 % 60;
        int sec = (int) second % 60;
        int millis = (int) ((second - (int) second) * 1000);
        // Inputs of 86400 or more give an hour of 24 or above, and this Joda constructor rejects
        // such a field with an exception.
        return new LocalTime(hour, minute, sec, millis);
    }
}

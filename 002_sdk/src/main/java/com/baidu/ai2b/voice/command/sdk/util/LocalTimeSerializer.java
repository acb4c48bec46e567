/*
 * Writes a Joda LocalTime as one JSON number: seconds since midnight, with milliseconds as the
 * fractional part, which LocalTimeDeserializer reads back.
 */
package com.baidu.ai2b.voice.command.sdk.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import org.joda.time.LocalTime;

public class LocalTimeSerializer extends JsonSerializer<LocalTime> {
    public static final LocalTimeSerializer INSTANCE = new LocalTimeSerializer();

    @Override
    public void serialize(LocalTime localTime, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        // For 01:02:05.500 this is (1*60+2)*60 = 3720, plus 5, plus 500/1000.0, giving 3725.5.
        // Dividing by 1000.0 keeps the fraction that integer division would drop.
        double second = ((localTime.getHourOfDay() * 60 + localTime.getMinuteOfHour()) * 60) + localTime.getSecondOfMinute() + localTime.getMillisOfSecond() / 1000.0;

        jsonGenerator.writeNumber(second);
    }
}

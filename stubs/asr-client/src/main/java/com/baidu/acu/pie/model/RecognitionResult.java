package com.baidu.acu.pie.model;

import org.joda.time.LocalTime;

import lombok.Builder;
import lombok.Data;

/**
 * Stand-in for the ASR client library's result: one partial or completed sentence, its times
 * counted from the start of the stream.
 */
@Data
@Builder
public class RecognitionResult {
    private LocalTime startTime;
    private LocalTime endTime;
    private String serialNum;
    private String result;
    private boolean completed;
    private String traceId;
}

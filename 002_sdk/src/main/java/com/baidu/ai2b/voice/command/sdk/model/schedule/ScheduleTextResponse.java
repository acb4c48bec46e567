/*
 * Carries one scheduling websocket response as a tagged message: the type field says which one of
 * the five payload fields holds the data. Each of the four static factories creates an empty
 * instance, sets one type and the matching payload, and leaves the other payloads null. The error
 * payload has no factory and is filled only through its setter or the all-arguments constructor.
 * The nested recognition class converts into the speech library's result type.
 */
package com.baidu.ai2b.voice.command.sdk.model.schedule;

import com.baidu.acu.pie.model.RecognitionResult;
import com.baidu.ai2b.voice.command.sdk.constant.ScheduleWebsocketResponseType;
import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;
import com.baidu.ai2b.voice.command.sdk.model.response.PushCommandResponse;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.response.NlpQueryResponse;

import org.joda.time.LocalTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ScheduleTextResponse {
    /**
     * Readers should switch on this value and then read only the matching payload; with the
     * factories, the unmatched fields are null.
     */
    private ScheduleWebsocketResponseType type;
    private IRecognitionResult asrResult;
    private IRecognitionResult hotwordResult;
    private NlpQueryResponse commandResult;
    private PushCommandResponse pushResult;
    private VoiceCommandException errorResult;

    /**
     * For example, onAsrResult(r) yields type ASR with asrResult r, and hotword, command, push and
     * error results null.
     */
    public static ScheduleTextResponse onAsrResult(IRecognitionResult result) {
        ScheduleTextResponse scheduleTextResponse = new ScheduleTextResponse();
        scheduleTextResponse.setType(ScheduleWebsocketResponseType.ASR);
        scheduleTextResponse.setAsrResult(result);
        return scheduleTextResponse;
    }

    public static ScheduleTextResponse onHotword(IRecognitionResult result) {
        ScheduleTextResponse scheduleTextResponse = new ScheduleTextResponse();
        scheduleTextResponse.setType(ScheduleWebsocketResponseType.HOTWORD);
        scheduleTextResponse.setHotwordResult(result);
        return scheduleTextResponse;
    }

    public static ScheduleTextResponse onCommandResult(NlpQueryResponse result) {
        ScheduleTextResponse scheduleTextResponse = new ScheduleTextResponse();
        scheduleTextResponse.setType(ScheduleWebsocketResponseType.COMMAND);
        scheduleTextResponse.setCommandResult(result);
        return scheduleTextResponse;
    }
    public static ScheduleTextResponse onPushResult(PushCommandResponse result) {
        ScheduleTextResponse scheduleTextResponse = new ScheduleTextResponse();
        scheduleTextResponse.setType(ScheduleWebsocketResponseType.PUSH);
        scheduleTextResponse.setPushResult(result);
        return scheduleTextResponse;
    }

    @Data
    public static class IRecognitionResult {
        private LocalTime startTime;
        private LocalTime endTime;
        private String result;
        private String serialNum;
        private String traceId;
        private boolean completed;

        /**
         * Each call builds a new result by copying all six fields one to one, so a null time or
         * text stays null.
         */
        public RecognitionResult toRecognitionResult() {
            return RecognitionResult.builder()
                    .startTime(startTime)
                    .endTime(endTime)
                    .serialNum(serialNum)
                    .result(result)
                    .completed(completed)
                    .traceId(traceId)
                    .build();
        }
    }
}

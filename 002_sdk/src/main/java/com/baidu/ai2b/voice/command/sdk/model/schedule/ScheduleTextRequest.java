/*
 * Wraps one schedule websocket text message whose type tag says which single parameter block it
 * carries. Each static factory rejects a null parameter with a VoiceCommandException. Otherwise it
 * builds a request with the matching type and only that block set, leaving the other three null.
 */
package com.baidu.ai2b.voice.command.sdk.model.schedule;

import com.baidu.ai2b.voice.command.sdk.constant.Errors;
import com.baidu.ai2b.voice.command.sdk.constant.ScheduleWebsocketRequestType;
import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * schedule text request
 *
 */
@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ScheduleTextRequest {
    /**
     * The factories pair this tag with the one field below that holds its data; a receiver reads
     * the field that matches the tag.
     */
    private ScheduleWebsocketRequestType type;
    private AsrParam asrParam;
    private HotwordParam hotwordParam;
    private CommandParam commandParam;
    private PushParam pushParam;

    /**
     * of asr
     *
     * @param asrParam param
     * @return request
     */
    public static ScheduleTextRequest ofAsr(AsrParam asrParam) {
        // Refusing null here means a request from this factory never has the ASR tag without its
        // parameter block.
        if (asrParam == null) {
            throw new VoiceCommandException(Errors.SCHEDULE_PARAM_SET_ERROR);
        }
        return ScheduleTextRequest.builder().type(ScheduleWebsocketRequestType.ASR).asrParam(asrParam).build();
    }

    /**
     * of hotword
     *
     * @param hotwordParam param
     * @return request
     */
    public static ScheduleTextRequest ofHotword(HotwordParam hotwordParam) {
        if (hotwordParam == null) {
            throw new VoiceCommandException(Errors.SCHEDULE_PARAM_SET_ERROR);
        }
        // For example, ofHotword(p) yields type HOTWORD and hotwordParam p, while asrParam,
        // commandParam and pushParam stay null.
        return ScheduleTextRequest.builder().type(ScheduleWebsocketRequestType.HOTWORD).hotwordParam(hotwordParam)
                .build();
    }

    /**
     * of command
     *
     * @param commandParam param
     * @return request
     */
    public static ScheduleTextRequest ofCommand(CommandParam commandParam) {
        if (commandParam == null) {
            throw new VoiceCommandException(Errors.SCHEDULE_PARAM_SET_ERROR);
        }
        return ScheduleTextRequest.builder().type(ScheduleWebsocketRequestType.COMMAND).commandParam(commandParam)
                .build();
    }

    /**
     * of push
     *
     * @param pushParam param
     * @return request
     */
    public static ScheduleTextRequest ofPush(PushParam pushParam) {
        if (pushParam == null) {
            throw new VoiceCommandException(Errors.SCHEDULE_PARAM_SET_ERROR);
        }
        // As in the other factories, the builder sets only the type and pushParam.
        return ScheduleTextRequest.builder().type(ScheduleWebsocketRequestType.PUSH).pushParam(pushParam).build();
    }


}

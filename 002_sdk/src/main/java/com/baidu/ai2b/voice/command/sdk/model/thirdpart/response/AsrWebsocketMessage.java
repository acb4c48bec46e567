package com.baidu.ai2b.voice.command.sdk.model.thirdpart.response;

import com.baidu.ai2b.voice.command.sdk.model.schedule.ScheduleTextResponse;

/**
 * One result message of the websocket ASR server: the same fields as a schedule ASR result, read
 * into a RecognitionResult by toRecognitionResult.
 */
public class AsrWebsocketMessage extends ScheduleTextResponse.IRecognitionResult {
}

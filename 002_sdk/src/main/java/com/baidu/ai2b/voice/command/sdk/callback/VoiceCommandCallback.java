package com.baidu.ai2b.voice.command.sdk.callback;

import com.baidu.acu.pie.model.RecognitionResult;
import com.baidu.ai2b.voice.command.sdk.model.response.PushCommandResponse;
import com.baidu.ai2b.voice.command.sdk.model.schedule.ScheduleTextResponse;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.response.NlpQueryResponse;

import java.util.List;

/**
 * 语音指令回调.
 */
public interface VoiceCommandCallback {

    /**
     * 拾音开始事件.
     */
    void onStart();

    /**
     * 拾音结束事件.
     */
    void onEnd();

    /**
     * 语音指令程序对语音Stream进行识别产生的实时内容回调.
     *
     * @param result ASR实时结果.
     */
    void onAsr(RecognitionResult result);

    /**
     * 语音指令程序对语音Stream进行识别产生的全部内容回调.
     *
     * @param result ASR最终完整结果.
     * @see VoiceCommandCallback#onAsrComplete(List)
     */
    void onAsrComplete(RecognitionResult result);

    /**
     * 语音指令程序对语音Stream进行识别产生的全部内容回调.
     *
     * @param result ASR识别结果.
     * @see VoiceCommandCallback#onAsrComplete(RecognitionResult)
     */
    void onAsrComplete(List<RecognitionResult> result);

    /**
     * 分阶段热词识别的实时结果回调.
     *
     * @param result 热词识别结果
     */
    void onHotWord(List<RecognitionResult> result);

    /**
     * 分阶段热词识别的实时结果回调.
     *
     * @param result 热词识别结果
     */
    void onHotWord(RecognitionResult result);

    /**
     * 自然语言处理完成后回调.
     *
     * @param result 自然语言处理结果
     */
    void onNlp(NlpQueryResponse result);

    /**
     * 语音指令推送信息回调.
     *
     * @param result 语音指令服务器返回的推送命令
     */
    void onPushCommand(PushCommandResponse result);

    /**
     * 异常返回回调.
     *
     * @param e 异常
     */
    void onError(Exception e);

    /**
     * 调度服务消息回调.
     *
     * @param message 调度服务返回的消息
     */
    void onMessage(ScheduleTextResponse message);

}

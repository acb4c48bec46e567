/*
 * Supplies an empty body for every callback in VoiceCommandCallback, so a listener can extend this
 * class and override only the events it needs, such as onAsr or onPushCommand, while all the
 * others do nothing.
 */
package com.baidu.ai2b.voice.command.sdk.callback;

import com.baidu.acu.pie.model.RecognitionResult;
import com.baidu.ai2b.voice.command.sdk.model.response.PushCommandResponse;
import com.baidu.ai2b.voice.command.sdk.model.schedule.ScheduleTextResponse;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.response.NlpQueryResponse;

import java.util.List;

public class VoiceCommandCallbackAdapter implements VoiceCommandCallback {

    @Override
    public void onStart() {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onAsr(RecognitionResult result) {

    }

    @Override
    public void onAsrComplete(RecognitionResult result) {

    }

    @Override
    public void onAsrComplete(List<RecognitionResult> result) {

    }

    @Override
    public void onHotWord(List<RecognitionResult> result) {

    }

    @Override
    public void onHotWord(RecognitionResult result) {

    }

    @Override
    public void onNlp(NlpQueryResponse result) {

    }

    @Override
    public void onPushCommand(PushCommandResponse result) {

    }

    /**
     * An exception passed here is discarded unless a subclass overrides this method, so a listener
     * that skips it gets no sign of failure.
     */
    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onMessage(ScheduleTextResponse message) {

    }
}

/*
 * Implements the service callback by logging each event at INFO through SLF4J: recognition results
 * (single or list), completions, hot-word hits, NLP responses, push-command responses and errors.
 * It extends the adapter, and the handlers shown only log, changing no state.
 */
package com.baidu.ai2b.voice.command.sdk.demo;

import com.baidu.acu.pie.model.RecognitionResult;
import com.baidu.ai2b.voice.command.sdk.callback.VoiceCommandCallbackAdapter;
import com.baidu.ai2b.voice.command.sdk.model.response.PushCommandResponse;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.response.NlpQueryResponse;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IVoiceCommandCallback extends VoiceCommandCallbackAdapter {

    private static final Logger log = LoggerFactory.getLogger(IVoiceCommandCallback.class);

    @Override
    public void onAsr(RecognitionResult result) {
        log.info("asr =====> : {}", result);
    }

    @Override
    public void onAsrComplete(RecognitionResult result) {
        log.info("complete =====> : {}", result);
    }

    /**
     * The list overloads receive several results at once, and the {} placeholder prints the list's
     * toString.
     */
    @Override
    public void onAsrComplete(List<RecognitionResult> result) {
        log.info("complete =====> : {}", result);
    }

    @Override
    public void onHotWord(List<RecognitionResult> result) {
        log.info("hot word =====> : {}", result);
    }

    @Override
    public void onHotWord(RecognitionResult result) {
        log.info("hot word =====> : {}", result);
    }

    @Override
    public void onNlp(NlpQueryResponse result) {
        log.info("nlp =====> : {}", result);
    }

    @Override
    public void onPushCommand(PushCommandResponse result) {
        log.info("push command =====> : {}", result);
    }

    @Override
    public void onError(Exception exception) {
        // Only the message is logged, at INFO, so the stack trace is dropped, and a null message
        // prints as "null".
        log.info("error =====> : {}", exception.getMessage());
    }
}

/*
 * Fixes the push-command transport to plain HTTP; sending, retries and error callbacks all come
 * from PushCommandRetrofitClient.
 */
package com.baidu.ai2b.voice.command.sdk.web.client;

import com.baidu.ai2b.voice.command.sdk.callback.VoiceCommandCallback;
import com.baidu.ai2b.voice.command.sdk.constant.PushCommandType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushCommandHttpClient extends PushCommandRetrofitClient{
    private static final Logger log = LoggerFactory.getLogger(PushCommandHttpClient.class);


    /**
     * retryTimes is the total number of attempts per request, counted down by the parent.
     */
    public PushCommandHttpClient(String server, int port, String url, VoiceCommandCallback callback, int retryTimes) {
        super(server, port, url, callback, retryTimes, PushCommandType.HTTP);
    }
}

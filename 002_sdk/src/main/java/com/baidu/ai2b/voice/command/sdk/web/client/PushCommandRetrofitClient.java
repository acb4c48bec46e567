/*
 * Pushes a command over HTTP or HTTPS through a Retrofit service, retrying failed calls with a
 * fixed pause between them. The constructor picks the plain or SSL service by transport type and
 * normalises the path once. sendRequest posts to that path and returns the unwrapped body. When
 * every attempt fails, the callback receives a transport-specific error and the caller gets a
 * response with code -1 instead of an exception.
 */
package com.baidu.ai2b.voice.command.sdk.web.client;

import com.baidu.ai2b.voice.command.sdk.callback.VoiceCommandCallback;
import com.baidu.ai2b.voice.command.sdk.constant.Constant;
import com.baidu.ai2b.voice.command.sdk.constant.Errors;
import com.baidu.ai2b.voice.command.sdk.constant.PushCommandType;
import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;
import com.baidu.ai2b.voice.command.sdk.model.request.PushCommandRequest;
import com.baidu.ai2b.voice.command.sdk.model.response.PushCommandResponse;
import com.baidu.ai2b.voice.command.sdk.util.UrlUtil;
import com.baidu.ai2b.voice.command.sdk.web.ResponseBodyHandler;
import com.baidu.ai2b.voice.command.sdk.web.RetrofitServiceFactory;
import com.baidu.ai2b.voice.command.sdk.web.service.PushCommandHttpService;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushCommandRetrofitClient implements PushCommandClient {
    private static final Logger log = LoggerFactory.getLogger(PushCommandRetrofitClient.class);


    private final String server;
    private final int port;
    private final String url;
    private final VoiceCommandCallback callback;
    private final int retryTimes;
    private PushCommandHttpService service;
    private PushCommandType pushCommandType;

    public PushCommandRetrofitClient(String server, int port, String url, VoiceCommandCallback callback, int retryTimes,PushCommandType pushCommandType) {
        RetrofitServiceFactory retrofitServiceFactory = new RetrofitServiceFactory();
        // Only HTTP and HTTPS set a service; any other type leaves it null.
        if (pushCommandType == PushCommandType.HTTP){
            this.service = retrofitServiceFactory.createService(server, port, PushCommandHttpService.class);
        }else if (pushCommandType == PushCommandType.HTTPS){
            this.service = retrofitServiceFactory.createSSLService(server, port, PushCommandHttpService.class);
        }
        this.server = server;
        this.port = port;
        this.url = UrlUtil.formatUrl(url);
        this.callback = callback;
        this.retryTimes = retryTimes;
        this.pushCommandType = pushCommandType;

    }

    @Override
    public PushCommandResponse sendRequest(PushCommandRequest req) {
        // A local countdown, so each call starts with the full number of attempts. Example with
        // retryTimes 3: attempts 1, 2 and 3 are logged, and the third failure drops the count to
        // zero and ends the loop.
        int innerRetryTimes = retryTimes;
        do {
            try {
                return ResponseBodyHandler.getBody(this.service.sendRequest(url, req).execute());
            } catch (Exception e) {
                log.error("push command to [{}://{}:{}{}] encounter an error! retry times [{}]",pushCommandType.getValue(), this.server, this.port, this.url, retryTimes - innerRetryTimes + 1);
                // The test is for exactly zero, so a retryTimes of 0 or less never reaches it.
                // Attempts then go on until one succeeds or the pause is interrupted.
                if (--innerRetryTimes != 0) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(Constant.DEFAULT_PUSH_COMMAND_RETRY_TIMES_INTERVAL);
                        // Skips the failure reporting below and goes back to the top of the do
                        // loop for the next attempt.
                        continue;
                    } catch (InterruptedException interruptedException) {
                        // An interrupt during the pause ends the attempts, and the flag is kept
                        // for the caller.
                        Thread.currentThread().interrupt();
                    }
                }
                // The callback is told only after the last attempt fails or the pause is
                // interrupted; the method then returns -1 instead of throwing.
                if (pushCommandType == PushCommandType.HTTP) {
                    this.callback.onError(new VoiceCommandException(Errors.PUSH_COMMAND_BY_HTTP_ERROR));
                } else if (pushCommandType == PushCommandType.HTTPS){
                    this.callback.onError(new VoiceCommandException(Errors.PUSH_COMMAND_BY_HTTPS_ERROR));
                }
                return new PushCommandResponse(-1,false,false);
            }
        } while (true);
    }

    @Override
    public void close() {

    }


}

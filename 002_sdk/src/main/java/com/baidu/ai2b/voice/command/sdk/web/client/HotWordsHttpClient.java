/*
 * Wraps a Retrofit service for the hot-word endpoint so callers always get an AsrHotWordResponse
 * back rather than an exception. Each constructor builds the service once from the factory,
 * choosing the SSL variant only when HTTPS is asked for, and keeps server and port solely for the
 * error log. Both sendRequest forms run the call synchronously and unwrap the body through
 * ResponseBodyHandler. Any failure is replaced by a response marked unsuccessful, with a fixed
 * message and null data.
 */
package com.baidu.ai2b.voice.command.sdk.web.client;

import com.baidu.ai2b.voice.command.sdk.constant.RequestType;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.request.AsrHotWordRequest;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.response.AsrHotWordResponse;
import com.baidu.ai2b.voice.command.sdk.web.ResponseBodyHandler;
import com.baidu.ai2b.voice.command.sdk.web.RetrofitServiceFactory;
import com.baidu.ai2b.voice.command.sdk.web.service.HotWordsHttpService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HotWordsHttpClient {
    private static final Logger log = LoggerFactory.getLogger(HotWordsHttpClient.class);

    private final HotWordsHttpService service;
    private final String server;
    private final int port;

    /**
     * This constructor always builds a plain, non-SSL service.
     */
    public HotWordsHttpClient(String server, int port) {
        RetrofitServiceFactory retrofitServiceFactory = new RetrofitServiceFactory();
        this.service = retrofitServiceFactory.createService(server, port, HotWordsHttpService.class);
        this.server = server;
        this.port = port;
    }

    public HotWordsHttpClient(String server, int port, RequestType requestType) {
        RetrofitServiceFactory retrofitServiceFactory = new RetrofitServiceFactory();
        if (RequestType.HTTPS == requestType) {
            this.service = retrofitServiceFactory.createSSLService(server, port, HotWordsHttpService.class);
        } else {
            this.service = retrofitServiceFactory.createService(server, port, HotWordsHttpService.class);
        }
        this.server = server;
        this.port = port;
    }

    /**
     * Blocks the calling thread until the call completes; whatever is thrown by the call or by
     * body unwrapping is caught here.
     */
    public AsrHotWordResponse sendRequest(AsrHotWordRequest req) {
        try {
            return ResponseBodyHandler.getBody(this.service.sendRequest(req).execute());
        } catch (Exception e) {
            log.error("send request to hot words [{}:{}] encounter an error! ", this.server, this.port);
            return new AsrHotWordResponse(false, new AsrHotWordResponse.Message("获取热词失败"), null);
        }
    }

    /**
     * Runs the same call and the same fallback as the one-argument form.
     */
    public AsrHotWordResponse sendRequest(AsrHotWordRequest req, String type) {
        try {
            return ResponseBodyHandler.getBody(this.service.sendRequest(req).execute());
        } catch (Exception e) {
            log.error("send request to hot words [{}:{}] encounter an error! ", this.server, this.port);
            return new AsrHotWordResponse(false, new AsrHotWordResponse.Message("获取热词失败"), null);
        }
    }
}

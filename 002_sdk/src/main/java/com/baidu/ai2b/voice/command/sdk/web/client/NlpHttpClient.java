/*
 * Sends an NLP query through the V2 call of a Retrofit service and returns the parsed
 * NlpQueryResponse. The service is built with the factory's SSL variant when the request type is
 * HTTPS and with the plain one otherwise, including when the type is null. Any exception during
 * the blocking call or the body unwrapping is logged with server and port only. It is then turned
 * into a response with code -1, a fixed message and null for the other three fields.
 */
package com.baidu.ai2b.voice.command.sdk.web.client;

import com.baidu.ai2b.voice.command.sdk.constant.RequestType;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.request.NlpQueryRequest;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.response.NlpQueryResponse;
import com.baidu.ai2b.voice.command.sdk.web.ResponseBodyHandler;
import com.baidu.ai2b.voice.command.sdk.web.RetrofitServiceFactory;
import com.baidu.ai2b.voice.command.sdk.web.service.NlpHttpService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NlpHttpClient {
    private static final Logger log = LoggerFactory.getLogger(NlpHttpClient.class);
    private final NlpHttpService service;
    private String server;
    private int port;

    public NlpHttpClient(String server, int port, RequestType requestType) {
        RetrofitServiceFactory retrofitServiceFactory = new RetrofitServiceFactory();
        if (RequestType.HTTPS == requestType) {
            this.service = retrofitServiceFactory.createSSLService(server, port,NlpHttpService.class);
        } else {
            this.service = retrofitServiceFactory.createService(server, port, NlpHttpService.class);
        }
        this.server = server;
        this.port = port;
    }

    public NlpQueryResponse sendRequest(NlpQueryRequest req) {
        try {
            return ResponseBodyHandler.getBody(this.service.sendV2Request(req).execute());
        } catch (Exception e) {
            log.error("send request to nlp [{}:{}] encounter an error!", this.server, this.port);
            return new NlpQueryResponse(-1, "获取指令解析结果失败", null, null, null);
        }
    }
}

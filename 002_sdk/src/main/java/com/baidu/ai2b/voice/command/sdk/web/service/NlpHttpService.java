/*
 * Retrofit interface for the NLP query service, with two POST endpoints. Both send the same
 * NlpQueryRequest body and decode the same NlpQueryResponse; they differ only in path.
 */
package com.baidu.ai2b.voice.command.sdk.web.service;

import com.baidu.ai2b.voice.command.sdk.model.thirdpart.request.NlpQueryRequest;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.response.NlpQueryResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 通用语音指令服务 NLP 调用接口
 *
 */
public interface NlpHttpService {

    @POST("/command_req")
    Call<NlpQueryResponse> sendV1Request(@Body NlpQueryRequest req);

    @POST("/unit/voicecommand/v1/req")
    Call<NlpQueryResponse> sendV2Request(@Body NlpQueryRequest req);
}

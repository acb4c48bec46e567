package com.baidu.ai2b.voice.command.sdk.web.service;

import com.baidu.ai2b.voice.command.sdk.model.thirdpart.request.AsrHotWordRequest;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.response.AsrHotWordResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 热词修正服务的调用接口
 *
 */
public interface HotWordsHttpService {

    /**
     * 发送请求给第三方平台的热词修正服务
     *
     * @param req http 请求参数 {@link AsrHotWordRequest}
     * @return Call. http 调用 {@link Call}
     */
    @POST("/api/speech/v1/postprocessing")
    Call<AsrHotWordResponse> sendRequest(@Body AsrHotWordRequest req);
}

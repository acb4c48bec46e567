/*
 * Retrofit interface that POSTs a PushCommandRequest and decodes a PushCommandResponse. @POST
 * names no path, so the @Url argument supplies the full target on each call.
 */
package com.baidu.ai2b.voice.command.sdk.web.service;

import com.baidu.ai2b.voice.command.sdk.model.request.PushCommandRequest;
import com.baidu.ai2b.voice.command.sdk.model.response.PushCommandResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/********************************
 * 通用语音指令服务调用接口
 *
 */
public interface PushCommandHttpService {

    @POST
    Call<PushCommandResponse> sendRequest(@Url String serverUrl, @Body PushCommandRequest req);

}

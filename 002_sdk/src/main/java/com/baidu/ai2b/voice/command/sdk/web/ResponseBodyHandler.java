package com.baidu.ai2b.voice.command.sdk.web;

import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;

import retrofit2.Response;

public class ResponseBodyHandler {

    /**
     * The body of a successful response; an unsuccessful one, or one without a body, throws.
     */
    public static <T> T getBody(Response<T> response) {
        if (!response.isSuccessful() || response.body() == null) {
            throw new VoiceCommandException(String.format("http [%d] %s", response.code(), response.message()));
        }
        return response.body();
    }
}

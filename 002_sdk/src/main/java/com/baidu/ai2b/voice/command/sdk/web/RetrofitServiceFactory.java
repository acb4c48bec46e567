package com.baidu.ai2b.voice.command.sdk.web;

import com.baidu.ai2b.voice.command.sdk.util.JacksonUtil;
import com.baidu.ai2b.voice.command.sdk.util.SSLUtil;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Retrofit services on http://server:port, or on https with the trust of SSLUtil; bodies go
 * through JacksonUtil's mapper.
 */
public class RetrofitServiceFactory {

    public <T> T createService(String server, int port, Class<T> service) {
        return create("http", server, port, new OkHttpClient(), service);
    }

    public <T> T createSSLService(String server, int port, Class<T> service) {
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(SSLUtil.getSSLSocketFactory(), SSLUtil.TRUST_ALL)
                .hostnameVerifier((host, session) -> true)
                .build();
        return create("https", server, port, client, service);
    }

    private <T> T create(String scheme, String server, int port, OkHttpClient client, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(String.format("%s://%s:%d/", scheme, server, port))
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create(JacksonUtil.getMapper()))
                .build()
                .create(service);
    }
}

package com.baidu.acu.pie.client;

import com.baidu.acu.pie.model.AsrConfig;
import com.baidu.acu.pie.model.RecognitionResult;
import com.baidu.acu.pie.model.RequestMetaData;
import com.baidu.acu.pie.model.StreamContext;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for the ASR client library's client, which these machines lack. Each recognition is
 * one websocket stream to ws://serverIp:serverPort/api/v1/asr/stream: a JSON text frame of
 * parameters, binary audio frames, and a JSON text frame with "status":"finish"; the server
 * answers one JSON result per text frame and closes after finish.
 */
public class AsrClient {

    private final AsrConfig config;
    private final List<StreamContext> streams = new CopyOnWriteArrayList<>();

    AsrClient(AsrConfig config) {
        this.config = config;
    }

    /**
     * Opens a stream whose results go to the consumer, on the stream's own thread. A stream that
     * cannot connect is returned finished, and its callback hears the error.
     */
    public StreamContext asyncRecognize(Consumer<RecognitionResult> consumer, RequestMetaData metaData) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("appName", config.getAppName());
        params.put("product", config.getProduct());
        params.put("userName", config.getUserName());
        params.put("password", config.getPassword());
        params.put("enableFlushData", metaData.isEnableFlushData());
        params.put("sleepRatio", metaData.getSleepRatio());
        URI uri = URI.create(String.format("ws://%s:%d/api/v1/asr/stream", config.getServerIp(), config.getServerPort()));
        StreamContext stream = new StreamContext(uri, params, consumer);
        streams.add(stream);
        return stream;
    }

    public void shutdown() {
        streams.forEach(StreamContext::close);
        streams.clear();
    }
}

package com.baidu.acu.pie.model;

import com.baidu.acu.pie.exception.AsrException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.joda.time.LocalTime;

/**
 * Stand-in for the ASR client library's stream handle: audio goes out with send, complete asks
 * the server for its last results, and the finish latch opens when the server has closed the
 * stream or it failed.
 */
public class StreamContext {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final FinishLatch finishLatch = new FinishLatch();
    private final Map<String, Object> params;
    private final WebSocketClient socket;
    private volatile AsrException error;
    private Consumer<AsrException> callback;

    public StreamContext(URI uri, Map<String, Object> params, Consumer<RecognitionResult> consumer) {
        this.params = params;
        this.socket = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                try {
                    consumer.accept(toResult(MAPPER.readTree(message)));
                } catch (IOException e) {
                    error = new AsrException("unreadable result: " + message);
                    close();
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                finish();
            }

            @Override
            public void onError(Exception e) {
                error = new AsrException(String.valueOf(e.getMessage()));
            }
        };
        try {
            if (socket.connectBlocking()) {
                socket.send(MAPPER.writeValueAsString(params));
            }
        } catch (InterruptedException | IOException e) {
            error = new AsrException(String.valueOf(e.getMessage()));
            finish();
        }
    }

    public void send(byte[] data) {
        if (socket.isOpen()) {
            socket.send(data);
        }
    }

    /**
     * Tells the server that the audio has ended; it answers with the last results and closes.
     */
    public void complete() {
        if (socket.isOpen()) {
            Map<String, Object> finish = new LinkedHashMap<>(params);
            finish.put("status", "finish");
            try {
                socket.send(MAPPER.writeValueAsString(finish));
            } catch (IOException e) {
                throw new AsrException(e.getMessage());
            }
        }
    }

    public FinishLatch getFinishLatch() {
        return finishLatch;
    }

    /**
     * The callback hears once of the end of the stream: null when it finished well, else the
     * error.
     */
    public synchronized void enableCallback(Consumer<AsrException> callback) {
        this.callback = callback;
        if (finishLatch.finished()) {
            callback.accept(error);
        }
    }

    public void close() {
        socket.close();
    }

    private synchronized void finish() {
        if (finishLatch.finished()) {
            return;
        }
        finishLatch.latch.countDown();
        if (callback != null) {
            callback.accept(error);
        }
    }

    private static RecognitionResult toResult(JsonNode node) {
        return RecognitionResult.builder()
                .startTime(LocalTime.fromMillisOfDay(Math.round(node.path("startTime").asDouble() * 1000)))
                .endTime(LocalTime.fromMillisOfDay(Math.round(node.path("endTime").asDouble() * 1000)))
                .serialNum(node.path("serialNum").asText(null))
                .result(node.path("result").asText(null))
                .completed(node.path("completed").asBoolean())
                .traceId(node.path("traceId").asText(null))
                .build();
    }

    public static class FinishLatch {
        private final CountDownLatch latch = new CountDownLatch(1);

        public boolean finished() {
            return latch.getCount() == 0;
        }

        public void await() throws InterruptedException {
            latch.await();
        }
    }
}

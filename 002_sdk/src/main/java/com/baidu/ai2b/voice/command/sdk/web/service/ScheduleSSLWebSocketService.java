/*
 * Java-WebSocket client for the secure schedule server. Each text frame is read as a
 * ScheduleTextResponse and put on a queue, which getMessageQueue exposes for a consumer thread to
 * take. The library calls these methods on its own threads, so the thread-safe queue is the
 * handoff point between them and the consumer. Errors and closes are only logged, and this class
 * does not handle reconnecting.
 */
package com.baidu.ai2b.voice.command.sdk.web.service;

import com.baidu.ai2b.voice.command.sdk.model.schedule.ScheduleTextResponse;
import com.baidu.ai2b.voice.command.sdk.util.JacksonUtil;

import java.net.URI;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * wss 远场服务 websocket 服务
 *
 */
public class ScheduleSSLWebSocketService extends WebSocketClient {

    private static final Logger log = LoggerFactory.getLogger(ScheduleSSLWebSocketService.class);

    private final String id;
    /**
     * The queue is final and created once, so every connection this instance opens shares it. Only
     * onOpen clears it.
     */
    private final LinkedBlockingQueue<ScheduleTextResponse> messageQueue;

    public ScheduleSSLWebSocketService(URI serverUri) {
        super(serverUri);
        this.id = UUID.randomUUID().toString();
        this.messageQueue = new LinkedBlockingQueue<>();
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        log.info("schedule ssl websocket connected, endpoint: {}", getURI());
        // Clearing on open discards responses left over from an earlier connection. Close keeps
        // them, so responses that came before the server closed are still delivered.
        messageQueue.clear();
    }

    @Override
    public void onMessage(String message) {
        log.debug("schedule ssl received message in client: {}", message);
        try {
            // A frame that fails to parse is logged and dropped, and the exception never reaches
            // the library.
            messageQueue.put(JacksonUtil.readValue(message, ScheduleTextResponse.class));
        } catch (Exception e) {
            log.error("schedule ssl received message in client, deserialize error: ", e);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        log.info("schedule ssl websocket close");
    }

    @Override
    public void onError(Exception ex) {
        log.error("schedule websocket encounter an error: ", ex);
    }

    public String getId() {
        return id;
    }

    public LinkedBlockingQueue<ScheduleTextResponse> getMessageQueue() {
        return messageQueue;
    }
}

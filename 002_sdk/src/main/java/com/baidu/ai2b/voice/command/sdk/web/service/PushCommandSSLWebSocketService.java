/*
 * WebSocket client from the Java-WebSocket library that turns each text frame from the
 * push-command server into a PushCommandResponse and queues it for a consumer to take. The queue
 * is emptied both when a connection opens and when it closes, so responses not taken before a
 * close are lost. Each instance gets a random UUID, which serves as its id in the open log.
 */
package com.baidu.ai2b.voice.command.sdk.web.service;

import com.baidu.ai2b.voice.command.sdk.model.response.PushCommandResponse;
import com.baidu.ai2b.voice.command.sdk.util.JacksonUtil;

import java.net.URI;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushCommandSSLWebSocketService extends WebSocketClient {

    private static final Logger log = LoggerFactory.getLogger(PushCommandSSLWebSocketService.class);

    private final String id;
    LinkedBlockingQueue<PushCommandResponse> messageQueue;

    public PushCommandSSLWebSocketService(URI serverUri) {
        super(serverUri);
        this.id = UUID.randomUUID().toString();
        this.messageQueue = new LinkedBlockingQueue<>();
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        log.info("push command ssl websocket connected, endpoint: {}", this.getId());
        messageQueue.clear();
    }

    @Override
    public void onMessage(String message) {
        log.info("received ssl message in client: {}", message);
        try {
            // A frame that fails to deserialize is logged and dropped. The queue is created with
            // no capacity, so put only waits once it holds Integer.MAX_VALUE items.
            messageQueue.put(JacksonUtil.readValue(message, PushCommandResponse.class));
        } catch (Exception e) {
            log.error("received message in client, deserialize error: ", e);
        }
    }

    @Override
    public void onClose(int i, String s, boolean b) {
        log.info("push command ssl websocket close");
        // Unlike the schedule services, this class discards pending responses on close.
        messageQueue.clear();
    }

    @Override
    public void onError(Exception e) {
        log.error("push command ssl websocket encounter an error: ", e);
    }

    public String getId() {
        return id;
    }

    public LinkedBlockingQueue<PushCommandResponse> getMessageQueue() {
        return messageQueue;
    }
}

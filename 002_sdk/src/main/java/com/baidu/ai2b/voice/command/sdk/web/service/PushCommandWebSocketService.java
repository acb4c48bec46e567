/*
 * javax.websocket client endpoint for the push-command server. The container calls onOpen,
 * processMessage, processClose and processError, and each text message is deserialized into a
 * PushCommandResponse and queued. The session is captured on open so an owner can send through it;
 * it stays null until then. Like the SSL variant, this endpoint clears the queue on both open and
 * close, dropping responses not yet taken.
 */
package com.baidu.ai2b.voice.command.sdk.web.service;

import com.baidu.ai2b.voice.command.sdk.model.response.PushCommandResponse;
import com.baidu.ai2b.voice.command.sdk.util.JacksonUtil;

import java.util.concurrent.LinkedBlockingQueue;

import javax.websocket.ClientEndpoint;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ClientEndpoint
public class PushCommandWebSocketService {

    private static final Logger log = LoggerFactory.getLogger(PushCommandWebSocketService.class);

    private Session session;
    LinkedBlockingQueue<PushCommandResponse> messageQueue;

    public PushCommandWebSocketService() {
        this.messageQueue = new LinkedBlockingQueue<>();
    }

    @OnOpen
    public void onOpen(Session session) {
        log.info("push command websocket connected, endpoint: {}", session.getBasicRemote());
        this.session = session;
        messageQueue.clear();
    }

    @OnMessage
    public void processMessage(String message) {
        log.info("received message in client: {}", message);
        try {
            // A message that cannot be deserialized is logged and skipped, so the consumer never
            // sees it.
            messageQueue.put(JacksonUtil.readValue(message, PushCommandResponse.class));
        } catch (Exception e) {
            log.error("received message in client, deserialize error: ", e);
        }
    }

    @OnClose
    public void processClose() {
        log.info("push command websocket close");
        // The session field is not reset here, so getSession can still return the closed session
        // afterwards.
        messageQueue.clear();
    }

    @OnError
    public void processError(Throwable t) {
        log.error("push command websocket encounter an error: ", t);
    }

    public Session getSession() {
        return session;
    }

    public LinkedBlockingQueue<PushCommandResponse> getMessageQueue() {
        return messageQueue;
    }
}

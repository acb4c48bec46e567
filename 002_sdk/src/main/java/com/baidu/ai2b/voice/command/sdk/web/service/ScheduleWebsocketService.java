/*
 * javax.websocket client endpoint for the plain schedule server. ScheduleWebsocketClient creates
 * one per connection attempt and passes it to the container. It then reads the endpoint's session
 * for sending and its queue for the response thread. The container calls the annotated methods:
 * processMessage turns each text frame into a ScheduleTextResponse and queues it, while close and
 * error events are only logged.
 */
package com.baidu.ai2b.voice.command.sdk.web.service;

import com.baidu.ai2b.voice.command.sdk.model.schedule.ScheduleTextResponse;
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

/**
 * 远场服务 websocket 服务
 */
@ClientEndpoint
public class ScheduleWebsocketService {

    private static final Logger log = LoggerFactory.getLogger(ScheduleWebsocketService.class);

    /**
     * This stays null until the container calls onOpen. A client that reads it before a successful
     * open gets null, and ScheduleWebsocketClient treats that as not open.
     */
    private Session session;
    private final LinkedBlockingQueue<ScheduleTextResponse> messageQueue;

    public ScheduleWebsocketService(){
        this.messageQueue = new LinkedBlockingQueue<>();
    }

    @OnOpen
    public void onOpen(Session session) {
        log.info("schedule websocket connected, endpoint: {}", session.getBasicRemote());
        this.session = session;
        // Clearing on open discards responses not yet taken from an earlier connection. Close
        // keeps them, so responses that came before the server closed are still delivered.
        messageQueue.clear();
    }

    @OnMessage
    public void processMessage(String message) {
        log.debug("schedule received message in client: {}", message);
        try {
            // A frame that fails to deserialize is logged and dropped, so the response thread
            // never sees it.
            messageQueue.put(JacksonUtil.readValue(message, ScheduleTextResponse.class));
        } catch (Exception e) {
            log.error("schedule received message in client, deserialize error: ", e);
        }
    }

    @OnClose
    public void processClose() {
        log.info("schedule websocket close");
    }

    @OnError
    public void processError(Throwable t) {
        log.error("schedule websocket encounter an error: ", t);
    }

    public Session getSession() {
        return session;
    }

    public LinkedBlockingQueue<ScheduleTextResponse> getMessageQueue() {
        return messageQueue;
    }
}

package com.baidu.ai2b.voice.command.sdk.web.client;

import com.baidu.ai2b.voice.command.sdk.callback.VoiceCommandCallback;
import com.baidu.ai2b.voice.command.sdk.constant.Errors;
import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;
import com.baidu.ai2b.voice.command.sdk.model.schedule.ScheduleTextRequest;
import com.baidu.ai2b.voice.command.sdk.util.JacksonUtil;
import com.baidu.ai2b.voice.command.sdk.util.UrlUtil;
import com.baidu.ai2b.voice.command.sdk.web.service.ScheduleWebsocketService;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;

import javax.websocket.ContainerProvider;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通用语音指令请求 websocket 客户端
 */
public class ScheduleWebsocketClient extends ScheduleSimpleWebsocketClient {

    private static final Logger log = LoggerFactory.getLogger(ScheduleWebsocketClient.class);

    /**
     * connectToServer assigns these fields while the base constructor is still running. They have
     * no initializers, so those values survive after the superclass constructor returns.
     */
    private String uri;
    private volatile Session session;
    private ScheduleWebsocketService scheduleWebsocketService;

    public ScheduleWebsocketClient(String server, int port, String url, VoiceCommandCallback callback) {
        super(server, port, url, callback);
    }

    @Override
    public void sendRequest(ScheduleTextRequest req) {
        // A missing or closed session is not thrown as an exception here. The caller learns of it
        // only through onError, with a status error that is distinct from the send error below.
        if (session != null && session.isOpen()) {
            try {
                log.info("session: {}, send param: {}", session.getId(), req);
                session.getBasicRemote().sendText(JacksonUtil.toJSon(req));
            } catch (Exception e) {
                getCallback().onError(new VoiceCommandException(Errors.SCHEDULE_PARAM_BY_WEBSOCKET_ERROR));
            }
        } else {
            getCallback().onError(new VoiceCommandException(Errors.SCHEDULE_WEBSOCKET_STATUS_ERROR));
        }
    }

    @Override
    public void sendRequest(byte[] req) {
        if (session != null && session.isOpen()) {
            try {
                session.getBasicRemote().sendBinary(ByteBuffer.wrap(req));
            } catch (Exception e) {
                getCallback().onError(new VoiceCommandException(Errors.SCHEDULE_STREAM_BY_WEBSOCKET_ERROR));
            }
        } else {
            getCallback().onError(new VoiceCommandException(Errors.SCHEDULE_WEBSOCKET_STATUS_ERROR));
        }
    }

    @Override
    void closeSession() {
        if (session != null && session.isOpen()) {
            try {
                session.close();
            } catch (IOException e) {
                // This is wrapped as an unchecked exception so that close() in the base class
                // passes it on. The base close() has already interrupted the response thread by
                // then.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void connectToServer() {
        try {
            // This block is skipped while a session is still open, so a repeated call leaves the
            // live connection and its queue in place.
            if (this.session == null || !this.session.isOpen()) {
                uri = String.format("ws://%s:%d%s", getServer(), getPort(), UrlUtil.formatUrl(getUrl()));
                log.info("schedule connect to server, uri: {}", uri);
                scheduleWebsocketService = new ScheduleWebsocketService();
                WebSocketContainer container = ContainerProvider.getWebSocketContainer();
                container.connectToServer(scheduleWebsocketService, URI.create(uri));
                this.session = scheduleWebsocketService.getSession();
                // Replacing the base queue here is what points the response thread at this
                // endpoint's messages.
                setMessageQueue(scheduleWebsocketService.getMessageQueue());
            }
        } catch (Exception e) {
            // Failures are only logged. The base retry loop checks isOpen to decide whether to try
            // again.
            log.error("schedule websocket connect to [{}] failed, will retry, error: {}", uri, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    boolean isOpen() {
        return session != null && session.isOpen();
    }
}

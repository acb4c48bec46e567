/*
 * Secure WebSocket transport for the schedule client; it overrides the session hooks of its parent
 * ScheduleSimpleWebsocketClient. connectToServer makes one connection attempt when no open session
 * exists, then passes the new session's reply queue to the parent through setMessageQueue. The two
 * sendRequest forms send a JSON text request or raw bytes over the open session. Both report every
 * problem through the callback's onError instead of throwing.
 */
package com.baidu.ai2b.voice.command.sdk.web.client;

import com.baidu.ai2b.voice.command.sdk.callback.VoiceCommandCallback;
import com.baidu.ai2b.voice.command.sdk.constant.Errors;
import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;
import com.baidu.ai2b.voice.command.sdk.model.schedule.ScheduleTextRequest;
import com.baidu.ai2b.voice.command.sdk.util.JacksonUtil;
import com.baidu.ai2b.voice.command.sdk.util.SSLUtil;
import com.baidu.ai2b.voice.command.sdk.util.UrlUtil;
import com.baidu.ai2b.voice.command.sdk.web.service.ScheduleSSLWebSocketService;

import java.net.URI;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduleSSLWebSocketClient extends ScheduleSimpleWebsocketClient {
    private static final Logger log = LoggerFactory.getLogger(ScheduleSSLWebSocketClient.class);

    /**
     * The last URI built by connectToServer, kept for the failure log.
     */
    private String uri;
    private volatile ScheduleSSLWebSocketService session;

    public ScheduleSSLWebSocketClient(String server, int port, String url, VoiceCommandCallback callback) {
        super(server, port, url, callback);
    }

    @Override
    void closeSession() {
        if (session != null && session.isOpen()) {
            session.close();
        }
    }

    @Override
    public void connectToServer() {
        try {
            if (session == null || !session.isOpen()) {
                // Rebuilt on each attempt from the parent's server, port and normalised URL.
                uri = String.format("wss://%s:%d%s", getServer(), getPort(), UrlUtil.formatUrl(getUrl()));
                log.info("schedule ssl connect to server, uri: {}",uri);
                session = new ScheduleSSLWebSocketService(URI.create(uri));
                session.setSocketFactory(SSLUtil.getSSLSocketFactory());
                session.connectBlocking();
                // Runs after the connect, so the parent reads the queue of the session just
                // created rather than the one it replaced.
                this.setMessageQueue(session.getMessageQueue());
            }
        } catch (Exception e) {
            // Errors are logged and swallowed; this method makes a single attempt and neither
            // loops nor throws.
            log.error("schedule websocket connect to [{}] failed, will retry, error: {}", this.uri, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void sendRequest(ScheduleTextRequest req) {
        if (session != null && session.isOpen()) {
            try {
                log.info("session: {}, send param: {}", session.getId(), req);
                session.send(JacksonUtil.toJSon(req));
            } catch (Exception e) {
                this.getCallback().onError(new VoiceCommandException(Errors.SCHEDULE_PARAM_BY_WEBSOCKET_ERROR));
            }
        } else {
            this.getCallback().onError(new VoiceCommandException(Errors.SCHEDULE_WEBSOCKET_STATUS_ERROR));
        }
    }

    @Override
    public void sendRequest(byte[] req) {
        if (session != null && session.isOpen()) {
            try {
                // ByteBuffer.wrap shares the caller's array instead of copying it.
                session.send(ByteBuffer.wrap(req));
            } catch (Exception e) {
                this.getCallback().onError(new VoiceCommandException(Errors.SCHEDULE_STREAM_BY_WEBSOCKET_ERROR));
            }
        } else {
            this.getCallback().onError(new VoiceCommandException(Errors.SCHEDULE_WEBSOCKET_STATUS_ERROR));
        }
    }

    @Override
    boolean isOpen() {
        // The same test that guards both sendRequest forms.
        return session != null && session.isOpen();
    }
}

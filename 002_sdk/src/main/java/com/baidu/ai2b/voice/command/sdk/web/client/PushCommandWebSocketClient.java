/*
 * Pushes commands over a plain WebSocket using the javax.websocket client API. One endpoint object
 * is created up front. A background thread reconnects it through the container whenever there is
 * no open session, and a second thread blocks on the endpoint's reply queue and hands each reply
 * to callback.onPushCommand. sendRequest writes the request as JSON text and reports failures
 * through callback.onError rather than returning a reply. close stops both threads and closes the
 * session.
 */
package com.baidu.ai2b.voice.command.sdk.web.client;

import com.baidu.ai2b.voice.command.sdk.callback.VoiceCommandCallback;
import com.baidu.ai2b.voice.command.sdk.constant.Constant;
import com.baidu.ai2b.voice.command.sdk.constant.Errors;
import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;
import com.baidu.ai2b.voice.command.sdk.model.request.PushCommandRequest;
import com.baidu.ai2b.voice.command.sdk.model.response.PushCommandResponse;
import com.baidu.ai2b.voice.command.sdk.util.JacksonUtil;
import com.baidu.ai2b.voice.command.sdk.util.UrlUtil;
import com.baidu.ai2b.voice.command.sdk.web.service.PushCommandWebSocketService;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import javax.websocket.ContainerProvider;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PushCommandWebSocketClient implements PushCommandClient {
    private static final Logger log = LoggerFactory.getLogger(PushCommandWebSocketClient.class);

    /**
     * Taken from the endpoint after each connect; volatile because the connect thread writes it
     * while the sender reads it.
     */
    private volatile Session session;

    private VoiceCommandCallback callback;

    private Thread responseThread;
    private Thread connectThread;

    final private String server;
    final private int port;
    final private String uri;
    private volatile WebSocketContainer container;
    private PushCommandWebSocketService pushCommandWebSocketService;

    private int retryTimes;

    private volatile boolean exit;

    public PushCommandWebSocketClient(String server, int port, String url, VoiceCommandCallback callback, int retryTimes) {
        this.callback = callback;
        this.retryTimes = retryTimes;
        this.server = server;
        this.port = port;
        this.uri = String.format("ws://%s:%d%s", server, port, UrlUtil.formatUrl(url));

        // Obtained once through the standard provider lookup and used for every reconnect.
        this.container = ContainerProvider.getWebSocketContainer();
        this.pushCommandWebSocketService = new PushCommandWebSocketService();

        connectThread = new Thread(this::connectToServer);
        connectThread.start();

        // Reads from the one endpoint instance that every reconnect reuses, so this queue stays
        // the same across reconnects. A callback that throws is logged and the next reply is
        // still delivered.
        responseThread = new Thread(() -> {
            while (true) {
                try {
                    // take waits with no timeout until a reply arrives.
                    PushCommandResponse response = this.pushCommandWebSocketService.getMessageQueue().take();
                    callback.onPushCommand(response);
                } catch (InterruptedException e) {
                    break;
                } catch (Exception e) {
                    log.warn("push command reply not delivered: ", e);
                }
            }
        });
        responseThread.start();
    }

    @Override
    public PushCommandResponse sendRequest(PushCommandRequest req) {
        if (session != null && session.isOpen()) {
            try {
                // Sends synchronously. A failure, including a session that closed after the check
                // above, is reported as a WebSocket push error.
                session.getBasicRemote().sendText(JacksonUtil.toJSon(req));
            } catch (Exception e) {
                this.callback.onError(new VoiceCommandException(Errors.PUSH_COMMAND_BY_WEBSOCKET_ERROR));
            }
        } else {
            this.callback.onError(new VoiceCommandException(Errors.WEBSOCKET_STATUS_ERROR));
        }
        // Always null; replies reach the caller only through the callback.
        return null;
    }

    /**
     * SneakyThrows lets the checked IOException from session.close escape without a throws clause.
     */
    @SneakyThrows
    @Override
    public void close() {
        // Set first, so the connect loop, if it is still running, ends at its next check.
        exit = true;
        if (connectThread != null) {
            connectThread.stop();
        }
        if (session != null && session.isOpen()) {
            session.close();
        }
        if (responseThread != null) {
            responseThread.stop();
        }
    }

    private void connectToServer() {
        while (true) {
            if (exit) {
                break;
            }
            try {
                if (this.session == null || !this.session.isOpen()) {
                    // The session is read back from the endpoint rather than taken from this
                    // call's return value.
                    this.container.connectToServer(this.pushCommandWebSocketService, URI.create(this.uri));
                    this.session = this.pushCommandWebSocketService.getSession();
                }
            } catch (Exception e) {
                // A failed attempt is only logged; the loop tries again after the pause.
                log.error("websocket connect to [ws://{}:{}{}] failed, will retry, error: {}", this.server, this.port, this.uri, e.getMessage());
            }
            try {
                TimeUnit.MILLISECONDS.sleep(Constant.DEFAULT_PUSH_COMMAND_WEBSOCKET_RETRY_TIMES_INTERVAL);
            } catch (InterruptedException interruptedException) {
                log.error("websocket connect sleep error!");
            }
        }
    }
}

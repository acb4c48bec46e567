/*
 * Pushes commands over a secure WebSocket and delivers the replies asynchronously. The constructor
 * builds a wss URI and starts two threads. One keeps a connection open by creating a new socket
 * service whenever the current one is missing or closed; the other drains that service's reply
 * queue into callback.onPushCommand. sendRequest only writes JSON to the open session and reports
 * problems through callback.onError, so replies never come back as its return value.
 */
package com.baidu.ai2b.voice.command.sdk.web.client;

import com.baidu.ai2b.voice.command.sdk.callback.VoiceCommandCallback;
import com.baidu.ai2b.voice.command.sdk.constant.Constant;
import com.baidu.ai2b.voice.command.sdk.constant.Errors;
import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;
import com.baidu.ai2b.voice.command.sdk.model.request.PushCommandRequest;
import com.baidu.ai2b.voice.command.sdk.model.response.PushCommandResponse;
import com.baidu.ai2b.voice.command.sdk.util.JacksonUtil;
import com.baidu.ai2b.voice.command.sdk.util.SSLUtil;
import com.baidu.ai2b.voice.command.sdk.util.UrlUtil;
import com.baidu.ai2b.voice.command.sdk.web.service.PushCommandSSLWebSocketService;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PushCommandSSLWebSocketClient implements PushCommandClient {

    private static final Logger log = LoggerFactory.getLogger(PushCommandSSLWebSocketClient.class);

    private VoiceCommandCallback callback;

    final private Thread responseThread;
    final private Thread connectThread;

    final private String server;
    final private int port;
    final private String uri;

    /**
     * Volatile because the connect thread writes it while the sender and the reply thread read it.
     * It is replaced by a new object on each reconnect.
     */
    private volatile PushCommandSSLWebSocketService session;

    private int retryTimes;

    /**
     * Set only by close; the connect loop checks it at the top of each pass.
     */
    private volatile boolean exit;

    public PushCommandSSLWebSocketClient(String server, int port, String url, VoiceCommandCallback callback, int retryTimes) {
        this.callback = callback;
        this.retryTimes = retryTimes;
        this.server = server;
        this.port = port;
        this.uri = String.format("wss://%s:%d%s", server, port, UrlUtil.formatUrl(url));

        connectThread = new Thread(this::connectToServer);
        connectThread.start();

        // Polls the queue of the current session, so that replies are read from the first
        // connection on and after each reconnect. The interrupt from close() ends this thread for
        // good; a callback that throws is logged and the next reply is still delivered.
        responseThread = new Thread(() -> {
            while (true) {
                try {
                    // Read once into a local, so the null check and the poll use the same session
                    // even if a reconnect swaps the field in between.
                    PushCommandSSLWebSocketService current = this.session;
                    if (current == null) {
                        TimeUnit.MILLISECONDS.sleep(100);
                        continue;
                    }
                    // The 100 ms timeout lets the loop pick up a replaced session instead of
                    // waiting on an old queue.
                    PushCommandResponse response = current.getMessageQueue().poll(100, TimeUnit.MILLISECONDS);
                    if (response != null) {
                        callback.onPushCommand(response);
                    }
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
        // The session can still close between this check and the send; that case lands in the
        // catch below.
        if (session != null && session.isOpen()) {
            try {
                session.send(JacksonUtil.toJSon(req));
            } catch (Exception e) {
                this.callback.onError(new VoiceCommandException(Errors.PUSH_COMMAND_BY_WEBSOCKET_ERROR));
            }
        } else {
            this.callback.onError(new VoiceCommandException(Errors.WEBSOCKET_STATUS_ERROR));
        }
        // Always null; the reply arrives later through the callback.
        return null;
    }

    @Override
    public void close() {
        // Set before the interrupt, so the connect thread, woken from its sleep, finds the flag at
        // its next check and leaves the loop.
        exit = true;
        if (connectThread != null) {
            connectThread.interrupt();
        }
        if (session != null && session.isOpen()) {
            session.close();
        }
        if (responseThread != null) {
            responseThread.interrupt();
        }
    }

    private void connectToServer() {
        while (true) {
            if (exit) {
                break;
            }
            try {
                if (this.session == null || !this.session.isOpen()) {
                    log.info("schedule ssl connect to server, uri: {}",uri);
                    this.session = new PushCommandSSLWebSocketService(URI.create(uri));
                    session.setSocketFactory(SSLUtil.getSSLSocketFactory());
                    // If the handshake does not open the session, the next pass sees it closed and
                    // builds a fresh one.
                    session.connectBlocking();
                }
            } catch (Exception e) {
                log.error("schedule ssl websocket connect to [{}] failed, will retry, error: {}", this.uri, e.getMessage());
                e.printStackTrace();
            }
            try {
                TimeUnit.MILLISECONDS.sleep(Constant.DEFAULT_PUSH_COMMAND_WEBSOCKET_RETRY_TIMES_INTERVAL);
            } catch (InterruptedException interruptedException) {
                log.error("ssl websocket connect sleep error!");
            }
        }
    }
}

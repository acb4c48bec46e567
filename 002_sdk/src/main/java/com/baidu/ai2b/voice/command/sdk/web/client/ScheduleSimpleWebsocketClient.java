package com.baidu.ai2b.voice.command.sdk.web.client;

import com.baidu.ai2b.voice.command.sdk.callback.VoiceCommandCallback;
import com.baidu.ai2b.voice.command.sdk.constant.Constant;
import com.baidu.ai2b.voice.command.sdk.constant.Errors;
import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;
import com.baidu.ai2b.voice.command.sdk.model.schedule.ScheduleTextRequest;
import com.baidu.ai2b.voice.command.sdk.model.schedule.ScheduleTextResponse;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通用语音指令请求 websocket 客户端
 */
public abstract class ScheduleSimpleWebsocketClient {

    private static final Logger log = LoggerFactory.getLogger(ScheduleSimpleWebsocketClient.class);

    private final String server;
    private final int port;
    private final String url;
    private final VoiceCommandCallback callback;
    private volatile Thread responseThread;
    private volatile LinkedBlockingQueue<ScheduleTextResponse> messageQueue;
    private volatile boolean exit;

    /**
     * Runs all setup in the caller's thread and throws VoiceCommandException if no open connection
     * is reached. The connection comes first because connectToServer is what supplies the message
     * queue that the response thread takes from.
     */
    public ScheduleSimpleWebsocketClient(@NonNull String server, int port, @NonNull String url, @NonNull VoiceCommandCallback callback) {
        this.callback = callback;
        this.server = server;
        this.port = port;
        this.url = url;
        // 初始化 session 连接
        initWebsocketConnect();
        // 初始化消息线程
        initResponseThread();
        // 启动消息线程
        start();
    }

    /**
     * Each pass makes one connect attempt, then waits 3000 ms on failure. That gives three
     * attempts and about 9 s in total before SCHEDULE_SERVER_CONNECT_ERROR is thrown. If exit is
     * already set, no attempt is made and the error is thrown at once.
     */
    private void initWebsocketConnect() {
        int retryTimes = 0;
        // 尝试连接 websocket
        while (!exit && retryTimes < Constant.DEFAULT_RETRY_TIMES) {
            connectToServer();
            if (isOpen()) {
                return;
            }
            try {
                TimeUnit.MILLISECONDS.sleep(Constant.DEFAULT_RETRY_TIMES_INTERVAL);
                log.info("connect to websocket error, retry [{}] times", ++retryTimes);
            } catch (Exception exception) {
                log.warn("schedule websocket connect thread is interrupted! ");
                throw new VoiceCommandException(exception.getMessage());
            }
        }

        throw new VoiceCommandException(Errors.SCHEDULE_SERVER_CONNECT_ERROR);
    }

    private void initResponseThread() {
        // Delivers each queued response to onMessage first, then to the callback for its type. An
        // ASR result also goes to onAsrComplete once it is marked completed. The loop ends when
        // poll is interrupted; a callback that throws is logged and the next response is still
        // delivered.
        this.responseThread = new Thread(() -> {
            while (true) {
                try {
                    // The field is read on every pass, and poll waits at most 100 ms, so a queue
                    // replaced through setMessageQueue is picked up within that time.
                    ScheduleTextResponse response = messageQueue.poll(100, TimeUnit.MILLISECONDS);
                    if (response == null) {
                        continue;
                    }
                    this.callback.onMessage(response);
                    switch (response.getType()) {
                        case ASR:
                            this.callback.onAsr(response.getAsrResult().toRecognitionResult());
                            if (response.getAsrResult().isCompleted()) {
                                this.callback.onAsrComplete(response.getAsrResult().toRecognitionResult());
                            }
                            break;
                        case HOTWORD:
                            this.callback.onHotWord(response.getHotwordResult().toRecognitionResult());
                            break;
                        case COMMAND:
                            this.callback.onNlp(response.getCommandResult());
                            break;
                        case PUSH:
                            this.callback.onPushCommand(response.getPushResult());
                            break;
                        case ERROR:
                            this.callback.onError(response.getErrorResult());
                            break;
                    }
                } catch (InterruptedException e) {
                    // 线程被中断时退出
                    break;
                } catch (RuntimeException e) {
                    log.warn("schedule response not delivered: ", e);
                }
            }
        });
    }

    /**
     * Called once by the constructor. A later call interrupts the live thread and starts a new one.
     */
    public void start() {
        if (responseThread.isAlive()) {
            responseThread.interrupt();
        }
        if (responseThread.getState() != Thread.State.NEW) {
            initResponseThread();
        }
        responseThread.start();
    }

    /**
     * Setting exit stops any pending connect retries. The interrupt wakes the blocked poll so the
     * response thread returns; the session is closed afterwards.
     */
    public void close() {
        // 终止消息线程
        exit = true;
        if (responseThread != null) {
            responseThread.interrupt();
        }

        // 关闭 session
        closeSession();
    }

    /**
     * Implementations must leave isOpen true on success and hand over their queue through
     * setMessageQueue.
     */
    abstract void connectToServer();

    abstract void closeSession();

    abstract boolean isOpen();

    public abstract void sendRequest(ScheduleTextRequest req);

    public abstract void sendRequest(byte[] req);

    public String getServer() {
        return server;
    }

    public int getPort() {
        return port;
    }

    public String getUrl() {
        return url;
    }

    public VoiceCommandCallback getCallback() {
        return callback;
    }

    public Thread getResponseThread() {
        return responseThread;
    }

    public LinkedBlockingQueue<ScheduleTextResponse> getMessageQueue() {
        return messageQueue;
    }

    public boolean isExit() {
        return exit;
    }

    public void setMessageQueue(LinkedBlockingQueue<ScheduleTextResponse> messageQueue) {
        this.messageQueue = messageQueue;
    }
}

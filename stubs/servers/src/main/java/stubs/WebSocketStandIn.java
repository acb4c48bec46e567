package stubs;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.http.HttpClient;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * The websocket stand-ins on one loopback port, ws or wss:
 * the ASR server on /api/v1/asr/stream (a JSON frame of parameters, binary audio, a JSON frame
 * with "status":"finish"; one JSON result per text frame, closed after finish), the schedule
 * server on /api/v2/voice/schedule/stream (see ScheduleSession), and the push receiver on any
 * other path, which prints each command and answers a PushCommandResponse.
 */
class WebSocketStandIn extends WebSocketServer {

    private static final String ASR_PATH = "/api/v1/asr/stream";
    private static final String SCHEDULE_PATH = "/api/v2/voice/schedule/stream";

    private final Tables tables;
    private final HttpClient http;
    private final CountDownLatch started = new CountDownLatch(1);

    WebSocketStandIn(int port, Tables tables, HttpClient http) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.tables = tables;
        this.http = http;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        started.await();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor().split("\\?")[0];
        if (ASR_PATH.equals(path)) {
            conn.setAttachment(new Recognizer());
        } else if (SCHEDULE_PATH.equals(path)) {
            conn.setAttachment(new ScheduleSession(conn, tables, http));
        }
        System.out.printf("ws :%d %s opened%n", getPort(), path);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        System.out.printf("ws :%d %s <- %s%n", getPort(), conn.getResourceDescriptor(), message);
        Object session = conn.getAttachment();
        try {
            if (session instanceof Recognizer) {
                if ("finish".equals(Tables.MAPPER.readTree(message).path("status").asText())) {
                    send(conn, ((Recognizer) session).finish());
                    conn.close();
                }
            } else if (session instanceof ScheduleSession) {
                ((ScheduleSession) session).onText(message);
            } else {
                conn.send(StandInServers.PUSH_ANSWER);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        byte[] audio = new byte[message.remaining()];
        message.get(audio);
        Object session = conn.getAttachment();
        if (session instanceof Recognizer) {
            send(conn, ((Recognizer) session).feed(audio));
        } else if (session instanceof ScheduleSession) {
            ((ScheduleSession) session).onAudio(audio);
        }
    }

    private void send(WebSocket conn, List<ObjectNode> results) {
        for (ObjectNode result : results) {
            if (result.get("completed").asBoolean()) {
                System.out.printf("ws :%d asr recognized: %s%n", getPort(), result.get("result").asText());
            }
            conn.send(result.toString());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        System.out.printf("ws :%d error: %s%n", getPort(), e);
    }
}

package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.java_websocket.WebSocket;

/**
 * One session of the schedule server's stand-in (a plain stand-in for a server that commands
 * other machines). An asr request starts recognition, as the ASR stand-in does; hotword, command
 * and push requests switch those steps on with their parameters. Each completed sentence goes
 * through the steps that are on, with the hot word and NLP stand-ins' tables, and its command is
 * pushed over HTTP or HTTPS (not over websockets) to the push parameter's address. A failed step
 * is answered with an error frame of its Errors code and message.
 */
class ScheduleSession {

    private final WebSocket conn;
    private final Tables tables;
    private final HttpClient http;
    private Recognizer recognizer;
    private JsonNode hotword;
    private JsonNode command;
    private JsonNode push;

    ScheduleSession(WebSocket conn, Tables tables, HttpClient http) {
        this.conn = conn;
        this.tables = tables;
        this.http = http;
    }

    void onText(String message) throws IOException {
        JsonNode request = Tables.MAPPER.readTree(message);
        switch (request.path("type").asText()) {
            case "asr":
                recognizer = new Recognizer();
                break;
            case "hotword":
                hotword = request.get("hotwordParam");
                break;
            case "command":
                command = request.get("commandParam");
                break;
            case "push":
                push = request.get("pushParam");
                break;
            default:
        }
    }

    void onAudio(byte[] audio) {
        if (recognizer == null) {
            return;
        }
        for (ObjectNode result : recognizer.feed(audio)) {
            send("asr", "asrResult", result);
            if (result.get("completed").asBoolean()) {
                steps(result);
            }
        }
    }

    private void steps(ObjectNode result) {
        String text = result.get("result").asText();
        if (on(hotword)) {
            String corrected = tables.correct(text, hotword.path("useDefault").asBoolean() ? null : hotword.path("name").asText(null));
            if (corrected == null) {
                error(1003, "热词请求失败");
            } else {
                text = corrected;
                send("hotword", "hotwordResult", result.deepCopy().put("result", text));
            }
        }
        if (!on(command)) {
            return;
        }
        ObjectNode answer = tables.command(text.replaceAll("\\pP", ""));
        if (answer.get("code").asInt() != 0) {
            error(1004, "指令请求失败");
            return;
        }
        send("command", "commandResult", answer);
        if (on(push)) {
            push(answer);
        }
    }

    private void push(ObjectNode command) {
        boolean https = "https".equals(push.path("type").asText());
        String url = String.format("%s://%s:%d%s", https ? "https" : "http",
                push.path("ip").asText(), push.path("port").asInt(), push.path("url").asText("/"));
        ObjectNode body = command.deepCopy();
        body.set("recordedData", push.get("record"));
        try {
            HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create(url))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                    .build(), HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) {
                throw new IOException("http " + response.statusCode());
            }
            send("push", "pushResult", Tables.MAPPER.readTree(response.body()));
        } catch (IOException | InterruptedException | IllegalArgumentException e) {
            System.out.println("schedule: push to " + url + " failed: " + e);
            error(https ? 1009 : 1005, https ? "通过HTTPS推送指令失败" : "通过HTTP推送指令失败");
        }
    }

    private static boolean on(JsonNode param) {
        return param != null && param.path("enabled").asBoolean();
    }

    private void error(int code, String message) {
        send("error", "errorResult", Tables.MAPPER.createObjectNode().put("code", code).put("message", message));
    }

    private void send(String type, String field, JsonNode payload) {
        ObjectNode frame = Tables.MAPPER.createObjectNode().put("type", type);
        frame.set(field, payload);
        conn.send(frame.toString());
    }
}

package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.http.HttpClient;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.java_websocket.server.DefaultSSLWebSocketServerFactory;

/**
 * Stand-ins for the servers that these machines lack, on loopback:
 * over HTTP and HTTPS, the hot word server (POST /api/speech/v1/postprocessing), the NLP server
 * (POST /unit/voicecommand/v1/req and /command_req) and the push receiver (POST on any other
 * path); over ws and wss, the ASR server, the schedule server and the push receiver (see
 * WebSocketStandIn). https and wss use the self-signed certificate for localhost and 127.0.0.1
 * in standin.p12. Each prints what it received.
 */
public class StandInServers {

    static final String PUSH_ANSWER = "{\"status\":0,\"body\":true,\"success\":true}";
    private static final char[] PASSWORD = "standin".toCharArray();

    private final Tables tables = new Tables();

    /**
     * Ports come from stubs.http.ports, stubs.https.ports, stubs.ws.ports and stubs.wss.ports,
     * by default those that the demos name.
     */
    public static void main(String[] args) throws Exception {
        start(ports("stubs.http.ports", "8036,8112,8020,8087,8080,8086,8328"), ports("stubs.https.ports", "8443"),
                ports("stubs.ws.ports", "8051"), ports("stubs.wss.ports", "8005"));
    }

    public static void start(List<Integer> http, List<Integer> https, List<Integer> ws, List<Integer> wss)
            throws IOException, GeneralSecurityException, InterruptedException {
        StandInServers servers = new StandInServers();
        SSLContext ssl = sslContext();
        HttpClient client = HttpClient.newBuilder().sslContext(ssl).build();
        for (int port : http) {
            servers.listen(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        }
        for (int port : https) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            servers.listen(server);
        }
        for (int port : ws) {
            new WebSocketStandIn(port, servers.tables, client).startAndWait();
        }
        for (int port : wss) {
            WebSocketStandIn server = new WebSocketStandIn(port, servers.tables, client);
            server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
            server.startAndWait();
        }
        System.out.printf("stand-in servers on 127.0.0.1: http %s, https %s, ws %s, wss %s%n", http, https, ws, wss);
    }

    private void listen(HttpServer server) {
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonNode request = Tables.MAPPER.readTree(exchange.getRequestBody());
        String answer;
        if (path.equals("/api/speech/v1/postprocessing")) {
            String corrected = tables.correct(request.path("content").asText(), request.path("name").asText(null));
            ObjectNode node = Tables.MAPPER.createObjectNode().put("success", corrected != null);
            node.putObject("message").put("global", corrected != null ? "ok" : "no word table " + request.path("name"));
            if (corrected != null) {
                node.putObject("result").put("content", corrected);
            }
            answer = node.toString();
        } else if (path.equals("/unit/voicecommand/v1/req") || path.equals("/command_req")) {
            answer = tables.command(request.path("data").path("query").asText()).toString();
        } else {
            answer = PUSH_ANSWER;
        }
        System.out.printf("http :%d %s <- %s -> %s%n", exchange.getLocalAddress().getPort(), path, request, answer);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = StandInServers.class.getResourceAsStream("/standin.p12")) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    private static List<Integer> ports(String property, String defaults) {
        return Arrays.stream(System.getProperty(property, defaults).split(","))
                .map(String::trim).filter(port -> !port.isEmpty()).map(Integer::valueOf).collect(Collectors.toList());
    }
}

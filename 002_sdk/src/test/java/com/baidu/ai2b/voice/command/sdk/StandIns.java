package com.baidu.ai2b.voice.command.sdk;

import com.baidu.acu.pie.model.AsrConfig;
import com.baidu.acu.pie.model.AsrProduct;
import com.baidu.ai2b.voice.command.sdk.config.HotWordConfig;
import com.baidu.ai2b.voice.command.sdk.config.IAsrConfig;
import com.baidu.ai2b.voice.command.sdk.config.NlpConfig;
import com.baidu.ai2b.voice.command.sdk.config.PushCommandConfig;
import com.baidu.ai2b.voice.command.sdk.config.ServerConfig;
import com.baidu.ai2b.voice.command.sdk.constant.RequestType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import stubs.StandInServers;

/**
 * The stand-in servers, started once on free loopback ports, the microphone stand-in's file, and
 * a server config that points at them.
 */
public final class StandIns {

    public static final int HTTP = freePort();
    public static final int HTTPS = freePort();
    public static final int WS = freePort();
    public static final int WSS = freePort();
    /**
     * A port where nothing listens.
     */
    public static final int DEAD = freePort();

    static {
        try {
            StandInServers.start(List.of(HTTP), List.of(HTTPS), List.of(WS), List.of(WSS));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private StandIns() {
    }

    /**
     * Hot word, NLP and push over HTTP, the ASR server over ws.
     */
    public static ServerConfig serverConfig() {
        ServerConfig config = new ServerConfig();
        config.setAsrConfig(AsrConfig.builder().serverIp("127.0.0.1").serverPort(WS).appName("test")
                .product(AsrProduct.FAR_FIELD).build());
        config.setIAsrConfig(IAsrConfig.builder().type(RequestType.WS).serverIp("127.0.0.1").serverPort(WS)
                .appName("test").product(AsrProduct.FAR_FIELD).build());
        config.setHotWordConfig(HotWordConfig.builder().ip("127.0.0.1").port(HTTP).build());
        config.setNlpConfig(NlpConfig.builder().ip("127.0.0.1").port(HTTP).botId(1).build());
        config.setPushCommandConfig(PushCommandConfig.builder().ip("127.0.0.1").port(HTTP).url("/message")
                .recordedData(Collections.singletonMap("deviceId", "1234")).build());
        return config;
    }

    /**
     * Audio that the ASR stand-in reads as the sentences, each followed by 0.1 s of silence.
     */
    public static byte[] audio(String... sentences) {
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        for (String sentence : sentences) {
            audio.writeBytes(sentence.getBytes(StandardCharsets.UTF_8));
            audio.writeBytes(new byte[3200]);
        }
        return audio.toByteArray();
    }

    /**
     * Has the microphone stand-in play the sentences after 0.1 s of silence.
     */
    public static void speak(String... sentences) {
        try {
            Path file = Files.createTempFile("speech", ".raw");
            file.toFile().deleteOnExit();
            Files.write(file, audio(Stream.concat(Stream.of(""), Arrays.stream(sentences)).toArray(String[]::new)));
            System.setProperty("microphone.file", file.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

/*
 * Builds a ServerConfig from four sub-configs (websocket speech recognition, NLP, hot word and
 * push) and passes it with a logging callback to AsrWebsocketVoiceCommandService. The service is
 * set to online mode and started, and a second thread calls end() 20 seconds later. Each backend's
 * host and port come from system properties such as asr.ip and asr.port, with built-in defaults
 * when they are unset. main returns right after start(), but the non-daemon timer thread keeps the
 * JVM alive at least until end() runs.
 */
package com.baidu.ai2b.voice.command.sdk.demo;

import com.baidu.acu.pie.model.AsrProduct;
import com.baidu.ai2b.voice.command.sdk.callback.VoiceCommandCallback;
import com.baidu.ai2b.voice.command.sdk.config.HotWordConfig;
import com.baidu.ai2b.voice.command.sdk.config.IAsrConfig;
import com.baidu.ai2b.voice.command.sdk.config.NlpConfig;
import com.baidu.ai2b.voice.command.sdk.config.PushCommandConfig;
import com.baidu.ai2b.voice.command.sdk.config.ServerConfig;
import com.baidu.ai2b.voice.command.sdk.constant.ModeType;
import com.baidu.ai2b.voice.command.sdk.constant.PushCommandType;
import com.baidu.ai2b.voice.command.sdk.constant.RequestType;
import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;
import com.baidu.ai2b.voice.command.sdk.service.AsrWebsocketVoiceCommandService;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class AsrWebsocketVoiceCommandMicrophoneDemo {

    public static void main(String[] args) {
        AsrWebsocketVoiceCommandMicrophoneDemo demo = new AsrWebsocketVoiceCommandMicrophoneDemo();
        VoiceCommandCallback callback = new IVoiceCommandCallback();
        ServerConfig serverConfig = demo.getServerConfig();

        AsrWebsocketVoiceCommandService asrWebsocketVoiceCommandService = new AsrWebsocketVoiceCommandService(serverConfig, callback, PushCommandType.HTTP, 10);
        // The mode is set before start(), so the session starts with ONLINE already in place.
        asrWebsocketVoiceCommandService.setMode(ModeType.ONLINE);

        try {
            // If start() throws VoiceCommandException, the timer thread is never created, so end()
            // is not called and main only prints the trace.
            asrWebsocketVoiceCommandService.start();

            // 模拟麦克风  20秒后结束掉
            new Thread(() -> {
                try {
                    // This stands in for a speaker stopping. If the sleep is interrupted, end() is
                    // skipped and only the trace is printed.
                    TimeUnit.SECONDS.sleep(20);
                    asrWebsocketVoiceCommandService.end();
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }).start();

        } catch (VoiceCommandException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Each builder reads its system properties when it is called, so they must be set before main
     * runs. For example, -Dnlp.port=9000 replaces the NLP default port.
     */
    private ServerConfig getServerConfig() {
        ServerConfig serverConfig = new ServerConfig();
        serverConfig.setIAsrConfig(buildAsrConfig());
        serverConfig.setNlpConfig(buildNlpConfig());
        serverConfig.setHotWordConfig(buildHotWordConfig());
        serverConfig.setPushCommandConfig(buildPushCommandConfig());
        return serverConfig;
    }

    /**
     * RequestType.WS selects the websocket request type used by this service. Integer.getInteger
     * returns the default when asr.port is unset or cannot be parsed as an integer.
     */
    private IAsrConfig buildAsrConfig() {
        return IAsrConfig.builder()
                .type(RequestType.WS)
                .serverIp(System.getProperty("asr.ip", "203.0.113.10"))
                .serverPort(Integer.getInteger("asr.port", 80))
                .appName("voiceCommand")
                .product(AsrProduct.FAR_FIELD)
                .userName("demo_user")
                .password("YOUR_PASSWORD")
                .build();
    }

    private NlpConfig buildNlpConfig() {
        return NlpConfig.builder()
                .ip(System.getProperty("nlp.ip", "10.136.172.21"))
                .port(Integer.getInteger("nlp.port", 8087))
                .botId(1048)
                .build();
    }

    private HotWordConfig buildHotWordConfig() {
        return HotWordConfig.builder()
                .enabled(true)
                .ip(System.getProperty("hotword.ip", "10.136.172.211"))
                .port(Integer.getInteger("hotword.port", 8036))
                .build();
    }

    /**
     * Push is built with enabled(false), yet the host, port, URL and recordedData are still filled
     * in.
     */
    private PushCommandConfig buildPushCommandConfig() {
        return PushCommandConfig.builder()
                .enabled(false)
                .ip(System.getProperty("push.ip", "127.0.0.1"))
                .port(Integer.getInteger("push.port", 8086))
                .url("/api/v1/voicecommand/push/command")
                .recordedData(new HashMap<String, Object>() {{
                    // The double-brace initializer creates an anonymous HashMap subclass that
                    // holds a single deviceId entry.
                    put("deviceId", "1234");
                }})
                .build();
    }
}

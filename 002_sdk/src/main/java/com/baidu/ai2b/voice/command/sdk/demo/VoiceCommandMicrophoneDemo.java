/*
 * Starts a VoiceCommandService in online mode with a ServerConfig built from recognition, NLP,
 * hot-word and push settings, plus the logging callback. A timer thread then ends it after 20
 * seconds. Unlike the audio-stream demo, this code feeds no audio itself: start() and end()
 * bracket the session. Hot word and push are both built with enabled(false).
 */
package com.baidu.ai2b.voice.command.sdk.demo;

import com.baidu.acu.pie.model.AsrConfig;
import com.baidu.acu.pie.model.AsrProduct;
import com.baidu.ai2b.voice.command.sdk.callback.VoiceCommandCallback;
import com.baidu.ai2b.voice.command.sdk.config.HotWordConfig;
import com.baidu.ai2b.voice.command.sdk.config.NlpConfig;
import com.baidu.ai2b.voice.command.sdk.config.PushCommandConfig;
import com.baidu.ai2b.voice.command.sdk.config.ServerConfig;
import com.baidu.ai2b.voice.command.sdk.constant.ModeType;
import com.baidu.ai2b.voice.command.sdk.constant.PushCommandType;
import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;
import com.baidu.ai2b.voice.command.sdk.service.VoiceCommandService;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class VoiceCommandMicrophoneDemo {

    public static void main(String[] args) {
        VoiceCommandMicrophoneDemo demo = new VoiceCommandMicrophoneDemo();
        VoiceCommandCallback callback = new IVoiceCommandCallback();
        ServerConfig serverConfig = demo.getServerConfig();

        VoiceCommandService voiceCommandService = new VoiceCommandService(serverConfig, callback, PushCommandType.HTTP, 10);
        // The mode is set before start() is called.
        voiceCommandService.setMode(ModeType.ONLINE);

        try {
            // On VoiceCommandException the timer thread is never started, so end() is not called.
            voiceCommandService.start();

            // 模拟麦克风  20秒后结束掉
            new Thread(() -> {
                try {
                    // If the sleep is interrupted, end() is skipped and the trace is printed.
                    TimeUnit.SECONDS.sleep(20);
                    voiceCommandService.end();
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }).start();

        } catch (VoiceCommandException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Each builder reads system properties when it is called. For example, -Dasr.port=9000
     * overrides the default ASR port, and an unparsable value falls back to the default.
     */
    private ServerConfig getServerConfig() {
        ServerConfig serverConfig = new ServerConfig();
        serverConfig.setAsrConfig(buildAsrConfig());
        serverConfig.setNlpConfig(buildNlpConfig());
        serverConfig.setHotWordConfig(buildHotWordConfig());
        serverConfig.setPushCommandConfig(buildPushCommandConfig());
        return serverConfig;
    }

    /**
     * Speech recognition uses the far-field product, connecting with the app name and credentials
     * given here.
     */
    private AsrConfig buildAsrConfig() {
        return AsrConfig.builder()
                .serverIp(System.getProperty("asr.ip", "10.190.115.11"))
                .serverPort(Integer.getInteger("asr.port", 8051))
                .appName("voiceCommand")
                .product(AsrProduct.FAR_FIELD)
                .userName("demo_user")
                .password("YOUR_PASSWORD")
                .build();
    }

    private NlpConfig buildNlpConfig() {
        return NlpConfig.builder()
                .ip(System.getProperty("nlp.ip", "10.136.172.21"))
                .port(Integer.getInteger("nlp.port", 8020))
                .botId(1041)
                .build();
    }

    /**
     * Host and port are still set even though enabled is false.
     */
    private HotWordConfig buildHotWordConfig() {
        return HotWordConfig.builder()
                .enabled(false)
                .ip(System.getProperty("hotword.ip", "10.190.115.11"))
                .port(Integer.getInteger("hotword.port", 8036))
                .build();
    }

    private PushCommandConfig buildPushCommandConfig() {
        return PushCommandConfig.builder()
                .enabled(false)
                .ip(System.getProperty("push.ip", "127.0.0.1"))
                .port(Integer.getInteger("push.port", 8086))
                .url("/api/v1/voicecommand/push/command")
                .recordedData(new HashMap<String, Object>() {{
                    // The double-brace initializer creates an anonymous HashMap subclass that
                    // holds one deviceId entry.
                    put("deviceId", "1234");
                }})
                .build();
    }
}

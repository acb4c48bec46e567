/*
 * Starts a voice-command service from the command line and stops it after a fixed delay.
 * getServerConfig bundles four sub-configs (speech recognition, NLP, hot words and command push)
 * into one ServerConfig. Each sub-config reads its host and port from JVM system properties, with
 * built-in defaults. The service is built from that config, a callback, the HTTP push type and the
 * value 10, then switched to online mode before start is called.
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

import java.util.concurrent.TimeUnit;

public class VoiceCommandDemo {
    public static void main(String[] args) {
        // The instance exists only so that main can reach the private config builders below.
        VoiceCommandDemo demo = new VoiceCommandDemo();
        //NLP/HotWord/ASR callback body
        VoiceCommandCallback callback = new IVoiceCommandCallback();
        //Server config include ASR/NLP/HotWord/PushCommand config
        ServerConfig serverConfig = demo.getServerConfig();

        //step1:create VoiceCommandService with  callback/serverConfig and PushCommandType
        VoiceCommandService service = new VoiceCommandService(serverConfig, callback, PushCommandType.HTTP,10);
        //step2: set mode online/offline
        service.setMode(ModeType.ONLINE);
        try {
            //step3:start service
            service.start();
            //end the service after 40 seconds
            Thread lastThread = new Thread(() ->{
                    try {
                        // end is reached only if the 40-second sleep finishes; if the thread is
                        // interrupted, the stack trace is printed and the service is left running.
                        TimeUnit.SECONDS.sleep(40);
                        service.end();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
            });
            // main returns right after this, but this thread is not a daemon, so the JVM keeps
            // running until it finishes and end has been called.
            lastThread.start();
        } catch (VoiceCommandException e) {
            // If start throws, the stopper thread is never created, so end is never called.
            e.printStackTrace();
        }
    }

    /**
     * Each call builds fresh sub-configs, so system properties are read at the moment it runs.
     */
    private ServerConfig getServerConfig() {
        ServerConfig serverConfig = new ServerConfig();
        serverConfig.setAsrConfig(buildAsrConfig());
        serverConfig.setNlpConfig(buildNlpConfig());
        serverConfig.setHotWordConfig(buildHotWordConfig());
        serverConfig.setPushCommandConfig(buildPushCommandConfig());
        return serverConfig;
    }

    private AsrConfig buildAsrConfig() {
        // Integer.getInteger falls back to 8051 when asr.port is unset or not a valid integer; for
        // example, -Dasr.port=abc still yields 8051.
        return AsrConfig.builder()
                .serverIp(System.getProperty("asr.ip", "10.190.115.11"))
                .serverPort(Integer.getInteger("asr.port", 8051))
                .appName("voiceCommand")
                .product(AsrProduct.FAR_FIELD)
                .userName("<ASR_USER_NAME>")
                .password("<ASR_PASSWORD>")
                .build();
    }

    private NlpConfig buildNlpConfig() {
        return NlpConfig.builder()
                .ip(System.getProperty("nlp.ip", "10.216.187.19"))
                .port(Integer.getInteger("nlp.port", 8112))
                .build();
    }

    private HotWordConfig buildHotWordConfig() {
        return HotWordConfig.builder()
                .ip(System.getProperty("hotword.ip", "10.190.115.11"))
                .port(Integer.getInteger("hotword.port", 8036))
                .build();
    }

    private PushCommandConfig buildPushCommandConfig() {
        // The push target is a host, a port and the path "/message", and by default it points at
        // the local machine on port 8080.
        return PushCommandConfig.builder()
                .ip(System.getProperty("push.ip", "127.0.0.1"))
                .port(Integer.getInteger("push.port", 8080))
                .url("/message")
                .build();
    }
}

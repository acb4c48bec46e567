/*
 * Runs a voice-command session through a schedule server. ScheduleVoiceCommandService is built
 * from a WSS server config, recognition credentials, the logging callback and 10, and is then
 * started. Three independent timer threads then act on the running service: push settings arrive
 * at 5 seconds, command settings at 6 seconds, and end() is called at 30 seconds. Only these sleep
 * lengths order the calls, so the setters reach the service mid-session rather than at start.
 */
package com.baidu.ai2b.voice.command.sdk.demo;

import com.baidu.ai2b.voice.command.sdk.callback.VoiceCommandCallback;
import com.baidu.ai2b.voice.command.sdk.config.ScheduleServerConfig;
import com.baidu.ai2b.voice.command.sdk.constant.PushCommandType;
import com.baidu.ai2b.voice.command.sdk.constant.ScheduleServerType;
import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;
import com.baidu.ai2b.voice.command.sdk.model.schedule.AsrParam;
import com.baidu.ai2b.voice.command.sdk.model.schedule.CommandParam;
import com.baidu.ai2b.voice.command.sdk.model.schedule.HotwordParam;
import com.baidu.ai2b.voice.command.sdk.model.schedule.PushParam;
import com.baidu.ai2b.voice.command.sdk.service.ScheduleVoiceCommandService;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ScheduleVoiceCommandMicrophoneDemo {

    public static void main(String[] args) {
        VoiceCommandCallback callback = new IVoiceCommandCallback();

        // The secure WSS config is passed here. buildScheduleServerConfig builds the plain WS
        // variant, and passing it instead switches the transport.
        ScheduleVoiceCommandService scheduleVoiceCommandService = new ScheduleVoiceCommandService(buildScheduleSSLServerConfig(),
                buildAsrParam(),
                callback,
                10);
        try {
            // If start() throws, none of the three timer threads is created.
            scheduleVoiceCommandService.start();

            // 模拟麦克风  30秒后结束掉
            new Thread(() -> {
                try {
                    TimeUnit.SECONDS.sleep(30);
                    // If this sleep is interrupted, end() is skipped and the trace is printed.
                    scheduleVoiceCommandService.end();
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }).start();

            //固定5秒后推送
            new Thread(() -> {
                try {
                    TimeUnit.SECONDS.sleep(5);

                } catch (InterruptedException e) {
                    // Unlike the end timer, an interrupt here ends the thread with a
                    // RuntimeException, so the push settings are never applied.
                    throw new RuntimeException(e);
                }
                // Push settings are built here, 5 seconds in, so push.ip and push.port are read at
                // that moment rather than at startup.
                scheduleVoiceCommandService.setPushParam(buildPushParam());
            }).start();

            //固定6秒后发送指令
            new Thread(() -> {
                try {
                    TimeUnit.SECONDS.sleep(6);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                // Command settings arrive one second after push settings, because of the
                // 6-versus-5-second sleeps.
                scheduleVoiceCommandService.setCommandParam(buildCommandParam());
            }).start();
        } catch (VoiceCommandException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The product is chosen by a string id here, not by an AsrProduct constant as in the other
     * demos.
     */
    private static AsrParam buildAsrParam() {
        return AsrParam.builder().productId("1888")
                .appName("voiceCommand")
                .username("demo_user")
                .password("YOUR_PASSWORD")
                .build();
    }

    private static HotwordParam buildHotwordParam() {
        return HotwordParam.builder().enabled(true)
                .build();
    }

    private static CommandParam buildCommandParam() {
        return CommandParam.builder().projectId(1056)
                .enabled(true)
                .build();
    }

    /**
     * The push target comes from push.ip and push.port when they are set, and record holds a
     * single deviceId entry.
     */
    private static PushParam buildPushParam() {
        return PushParam.builder().enabled(true)
                .ip(System.getProperty("push.ip", "203.0.113.20"))
                .port(Integer.getInteger("push.port", 8328))
                .url("/api/v2/voice/message")
                .type(PushCommandType.HTTP)
                .record(new HashMap<String, Object>() {{
                    put("deviceId", "1234");
                }})
                .build();
    }


    /**
     * Same as the SSL variant, but with ScheduleServerType.WS and a default port of 5 when
     * schedule.port is unset.
     */
    private static ScheduleServerConfig buildScheduleServerConfig() {
        return ScheduleServerConfig.builder().ip(System.getProperty("schedule.ip", "203.0.113.20"))
                .port(Integer.getInteger("schedule.port", 5))
                .url("/api/v2/voice/schedule/stream")
                .type(ScheduleServerType.WS)
                .build();
    }

    private static ScheduleServerConfig buildScheduleSSLServerConfig() {
        return ScheduleServerConfig.builder().ip(System.getProperty("schedule.ip", "203.0.113.20"))
                .port(Integer.getInteger("schedule.port", 8005))
                .url("/api/v2/voice/schedule/stream")
                .type(ScheduleServerType.WSS)
                .build();
    }


}

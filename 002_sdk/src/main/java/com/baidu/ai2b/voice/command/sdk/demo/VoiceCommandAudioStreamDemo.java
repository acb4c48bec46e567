/*
 * Captures audio from the local microphone with javax.sound and streams it chunk by chunk into
 * VoiceCommandService. After startAudioStream(), the main thread reads fixed-size buffers from a
 * TargetDataLine and forwards each one while the service status is START, stopping at the first
 * chunk where it is not. A timer thread calls endAudioStream() after 40 seconds. Any exception
 * reaches the callback as ASR_ERROR, and the line is closed in finally whenever it was obtained.
 */
package com.baidu.ai2b.voice.command.sdk.demo;

import com.baidu.acu.pie.model.AsrConfig;
import com.baidu.acu.pie.model.AsrProduct;
import com.baidu.ai2b.voice.command.sdk.callback.VoiceCommandCallback;
import com.baidu.ai2b.voice.command.sdk.config.HotWordConfig;
import com.baidu.ai2b.voice.command.sdk.config.NlpConfig;
import com.baidu.ai2b.voice.command.sdk.config.PushCommandConfig;
import com.baidu.ai2b.voice.command.sdk.config.ServerConfig;
import com.baidu.ai2b.voice.command.sdk.constant.AsrConstant;
import com.baidu.ai2b.voice.command.sdk.constant.Errors;
import com.baidu.ai2b.voice.command.sdk.constant.ModeType;
import com.baidu.ai2b.voice.command.sdk.constant.PushCommandType;
import com.baidu.ai2b.voice.command.sdk.constant.Status;
import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;
import com.baidu.ai2b.voice.command.sdk.service.VoiceCommandService;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

public class VoiceCommandAudioStreamDemo {

    public static void main(String[] args) {
        VoiceCommandAudioStreamDemo demo = new VoiceCommandAudioStreamDemo();
        VoiceCommandCallback callback = new IVoiceCommandCallback();
        ServerConfig serverConfig = demo.getServerConfig();

        VoiceCommandService voiceCommandService = new VoiceCommandService(serverConfig, callback, PushCommandType.HTTP, 10);
        voiceCommandService.setMode(ModeType.ONLINE);

        // 模拟麦克风  40秒后结束掉
        new Thread(() -> {
            try {
                // The 40 seconds count from before startAudioStream() is called, because this
                // thread starts first.
                TimeUnit.SECONDS.sleep(40);

                voiceCommandService.endAudioStream();
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }).start();

        TargetDataLine targetDataLine = null;
        // The format is signed PCM with the sizes taken from AsrConstant. It is little-endian
        // because the last argument is false, and its frame rate equals the sample rate, as usual
        // for PCM.
        AudioFormat audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AsrConstant.SAMPLE_RATE, AsrConstant.SAMPLE_SIZE_BITS,
                AsrConstant.CHANNELS, AsrConstant.FRAME_SIZE, AsrConstant.SAMPLE_RATE, false);
        DataLine.Info info = new DataLine.Info(TargetDataLine.class, audioFormat);
        try {
            // The stream is started before the microphone is checked, so a missing microphone
            // still leaves a started stream.
            voiceCommandService.startAudioStream();

            // If no capture line supports this format, main returns with the stream already
            // started. finally then has nothing to close, and only the 40-second timer ends the
            // stream.
            if (!AudioSystem.isLineSupported(info)) {
                return;
            }

            targetDataLine = (TargetDataLine) AudioSystem.getLine(info);
            // The line is opened with its own buffer size, which is queried before opening.
            targetDataLine.open(audioFormat, targetDataLine.getBufferSize());

            targetDataLine.start();
            // AUDIO_FRAGMENT_SIZE sets how many bytes go out per send, and this one array is
            // reused for every read.
            byte[] data = new byte[AsrConstant.AUDIO_FRAGMENT_SIZE];
            // 状态不再是 START 时停止发送
            while (targetDataLine.read(data, 0, data.length) != -1) {

                // The status is checked before each send, so once it leaves START the current
                // chunk is dropped and main returns through finally.
                if (voiceCommandService.getVoiceCommandInfo().getStatus() == Status.START) {
                    // The same array is refilled by the next read right after this call returns.
                    voiceCommandService.sendAudioStream(data);
                } else {
                    return;
                }
            }
        } catch (Exception exception) {
            // Whatever the cause, the callback receives a new VoiceCommandException with
            // ASR_ERROR, and the caught exception itself is not passed on.
            callback.onError(new VoiceCommandException(Errors.ASR_ERROR));
        } finally {
            if (targetDataLine != null) {
                targetDataLine.close();
            }
        }
    }

    /**
     * Unlike the websocket demo, this sets a plain AsrConfig through setAsrConfig.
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
     * Host and port come from asr.ip and asr.port. The default is used when a property is unset or
     * not an integer.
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
     * Hot word is built with enabled(false), though its host and port are still filled in.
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
                    put("deviceId", "1234");
                }})
                .build();
    }

}

/*
 * Streams microphone audio to a speech recognition server over a WebSocket connection, plain or
 * SSL depending on the configured type. start() sends an ASR parameter request, then runs two
 * threads: one reads fixed-size PCM fragments from the microphone into a bounded queue, the other
 * takes them from the queue and sends each over the connection. The volatile status moves from END
 * to START to ENDING and back to END, and three threads share it: the caller, the microphone
 * reader and the consumer. end() sets ENDING, the consumer drains the queue and sets END, and only
 * then does end() close the connection. Results and errors reach the caller through the callback
 * passed to the constructor.
 */
package com.baidu.ai2b.voice.command.sdk.service;

import com.baidu.acu.pie.exception.AsrException;
import com.baidu.ai2b.voice.command.sdk.callback.VoiceCommandCallback;
import com.baidu.ai2b.voice.command.sdk.config.ScheduleServerConfig;
import com.baidu.ai2b.voice.command.sdk.constant.AsrConstant;
import com.baidu.ai2b.voice.command.sdk.constant.Constant;
import com.baidu.ai2b.voice.command.sdk.constant.Errors;
import com.baidu.ai2b.voice.command.sdk.constant.ScheduleServerType;
import com.baidu.ai2b.voice.command.sdk.constant.Status;
import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;
import com.baidu.ai2b.voice.command.sdk.model.VoiceCommandInfo;
import com.baidu.ai2b.voice.command.sdk.model.schedule.AsrParam;
import com.baidu.ai2b.voice.command.sdk.model.schedule.CommandParam;
import com.baidu.ai2b.voice.command.sdk.model.schedule.HotwordParam;
import com.baidu.ai2b.voice.command.sdk.model.schedule.PushParam;
import com.baidu.ai2b.voice.command.sdk.model.schedule.ScheduleTextRequest;
import com.baidu.ai2b.voice.command.sdk.web.client.ScheduleSSLWebSocketClient;
import com.baidu.ai2b.voice.command.sdk.web.client.ScheduleSimpleWebsocketClient;
import com.baidu.ai2b.voice.command.sdk.web.client.ScheduleWebsocketClient;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

/**
 * 云端识别服务
 */
@Slf4j
public class ScheduleVoiceCommandService {

    // 音频流
    private final BlockingQueue<byte[]> audioStreamQueue = new LinkedBlockingQueue<byte[]>(Constant.AUDIO_STREAM_BLOCKING_QUEUE_SIZE);

    // asr参数
    private final AsrParam asrParam;

    // 云端配置
    private final ScheduleServerConfig scheduleServerConfig;

    // 云端请求类
    private final ScheduleSimpleWebsocketClient scheduleWebsocketClient;

    // 识别状态
    private volatile Status status;

    // 回调函数
    private final VoiceCommandCallback callback;

    // 请求线程池
    private final int threadPoolNum;

    /**
     * Status starts as END, so the first start() passes its check; the client is built once per
     * service and receives the same callback as the service.
     */
    public ScheduleVoiceCommandService(@NonNull ScheduleServerConfig scheduleServerConfig,
                                       @NonNull AsrParam asrParam,
                                       @NonNull VoiceCommandCallback callback,
                                       int threadPoolNum) {
        this.scheduleServerConfig = scheduleServerConfig;
        this.asrParam = asrParam;
        this.callback = callback;
        this.threadPoolNum = threadPoolNum;
        status = Status.END;
        // Type WS gets the plain client; any other type gets the SSL client.
        if (scheduleServerConfig.getType() == ScheduleServerType.WS) {
            scheduleWebsocketClient = new ScheduleWebsocketClient(scheduleServerConfig.getIp(),
                    scheduleServerConfig.getPort(),
                    scheduleServerConfig.getUrl(), callback);
        } else {
            scheduleWebsocketClient = new ScheduleSSLWebSocketClient(scheduleServerConfig.getIp(),
                    scheduleServerConfig.getPort(),
                    scheduleServerConfig.getUrl(), callback);
        }
    }

    /**
     * The ASR parameter request is sent and the consumer started before the microphone thread
     * begins producing chunks; this throws if status is already START.
     */
    public void start() throws VoiceCommandException {
        startAudioStream();
        new Thread(this::asyncRecognitionWithMicrophone).start();
    }

    private void startAudioStream() throws VoiceCommandException {
        if (status == Status.START) {
            throw new VoiceCommandException(Errors.VOICE_PICKUP_ALREADY_START_ERROR);
        }
        // Status is set before the consumer thread starts, because the consumer's loop exits at
        // once if it sees a status other than START with an empty queue.
        status = Status.START;
        // Any chunks still queued from an earlier session are discarded here rather than sent
        // after the new ASR request.
        audioStreamQueue.clear();
        this.scheduleWebsocketClient.sendRequest(ScheduleTextRequest.ofAsr(asrParam));
        new Thread(this::consumeAudioStream).start();
    }

    private void asyncRecognitionWithMicrophone() {
        TargetDataLine line = null;
        // Signed PCM, little-endian (the last argument false means not big-endian), with the frame
        // rate equal to the sample rate.
        AudioFormat af = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AsrConstant.SAMPLE_RATE, AsrConstant.SAMPLE_SIZE_BITS, AsrConstant.CHANNELS,
                AsrConstant.FRAME_SIZE, AsrConstant.SAMPLE_RATE, false);
        DataLine.Info info = new DataLine.Info(TargetDataLine.class, af);
        try {
            // 是否支持指定的音频信息
            if (!AudioSystem.isLineSupported(info)) {
                log.warn("line is not support");
                callback.onError(new VoiceCommandException(Errors.AUDIO_DEVICE_UNSUPPORTED_ERROR));
                return;
            }
            line = (TargetDataLine) AudioSystem.getLine(info);
            line.open(af, line.getBufferSize());
            line.start();
            byte[] data = new byte[AsrConstant.AUDIO_FRAGMENT_SIZE];
            log.info("start to record");
            // 循环，判断是否还有录音
            while (line.read(data, 0, data.length) != -1 && status == Status.START) {
                // put blocks while the queue is full, so a slow connection slows reading instead
                // of dropping audio; because the read happens before the status check, the
                // fragment read once status leaves START is never queued.
                audioStreamQueue.put(data);
                // A fresh array is needed each time, since the queued array now belongs to the
                // consumer and the next read would otherwise overwrite it.
                data = new byte[AsrConstant.AUDIO_FRAGMENT_SIZE];
            }
        } catch (LineUnavailableException | InterruptedException e) {
            // An interrupt while blocked in put is reported as the same device error.
            callback.onError(new VoiceCommandException(Errors.AUDIO_DEVICE_UNSUPPORTED_ERROR));
        } catch (AsrException e) {
            callback.onError(new VoiceCommandException(Errors.ASR_ERROR));
        } finally {
            // line stays null when the line is unsupported or getLine throws, so only a line that
            // was obtained is closed.
            if (line != null) {
                line.close();
            }
            log.info("end to record");
        }
    }

    private void consumeAudioStream() {
        log.info("start to recognise");
        try {
            // Taking continues after status leaves START until the queue is empty, so audio
            // recorded before end() is still sent; take blocks while the queue is empty.
            while (status == Status.START || !audioStreamQueue.isEmpty()) {
                byte[] data = audioStreamQueue.take();
                // Chunks still queued when the status leaves START are sent too, the empty wake-up
                // array among them.
                scheduleWebsocketClient.sendRequest(data);
            }
        } catch (InterruptedException e) {
            callback.onError(new VoiceCommandException(Errors.AUDIO_DEVICE_UNSUPPORTED_ERROR));
        } catch (AsrException e) {
            callback.onError(new VoiceCommandException(Errors.ASR_ERROR));
        } finally {
            // END is what endAudioStream waits for; it is set on normal exit and after an error
            // alike, so end() returns even after a send failure.
            status = Status.END;
            log.info("end to recognise");
        }
    }

    private void endAudioStream() {
        // Only START moves to ENDING; if status is already END, the wait below finishes at once.
        if (status == Status.START) {
            status = Status.ENDING;
        }
        // Waits until the consumer's finally block sets END. One empty array wakes a consumer
        // blocked in take() so that it rechecks the status; offer leaves it out when the queue is
        // full, since the consumer then has chunks to take.
        audioStreamQueue.offer(new byte[]{});
        // Polls every WAIT_TO_END microseconds; an interrupt is printed and the wait continues.
        while (status != Status.END) {
            try {
                TimeUnit.MICROSECONDS.sleep(Constant.WAIT_TO_END);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The connection is closed only after the consumer has sent what remains. For example, with
     * three chunks queued, status goes START to ENDING, the consumer sends the three chunks and
     * the empty array, sets END, and then close runs.
     */
    public void end() {
        endAudioStream();
        scheduleWebsocketClient.close();
    }

    /**
     * Parameter updates are text requests on the same connection as the audio and the initial ASR
     * request, and they are sent without any status check.
     */
    public void setHotwordParam(HotwordParam hotwordParam) {
        scheduleWebsocketClient.sendRequest(ScheduleTextRequest.ofHotword(hotwordParam));
    }

    public void setCommandParam(CommandParam commandParam) {
        scheduleWebsocketClient.sendRequest(ScheduleTextRequest.ofCommand(commandParam));
    }

    public void setPushParam(PushParam pushParam) {
        scheduleWebsocketClient.sendRequest(ScheduleTextRequest.ofPush(pushParam));
    }

    public VoiceCommandInfo getVoiceCommandInfo() {
        // Returns a new object holding the status at the time of the call; later changes are not
        // reflected in it.
        VoiceCommandInfo voiceCommandInfo = new VoiceCommandInfo();
        voiceCommandInfo.setStatus(status);
        return voiceCommandInfo;
    }

    public Status getStatus() {
        return status;
    }
}

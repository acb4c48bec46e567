package com.baidu.ai2b.voice.command.sdk.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baidu.acu.pie.model.AsrProduct;
import com.baidu.ai2b.voice.command.sdk.Recorder;
import com.baidu.ai2b.voice.command.sdk.StandIns;
import com.baidu.ai2b.voice.command.sdk.config.IAsrConfig;
import com.baidu.ai2b.voice.command.sdk.config.ServerConfig;
import com.baidu.ai2b.voice.command.sdk.constant.ModeType;
import com.baidu.ai2b.voice.command.sdk.constant.PushCommandType;
import com.baidu.ai2b.voice.command.sdk.constant.RequestType;
import com.baidu.ai2b.voice.command.sdk.constant.Status;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class AsrWebsocketVoiceCommandServiceTest {

    private final Recorder recorder = new Recorder();

    @Test
    void microphoneOverWs() throws Exception {
        StandIns.speak("打开空条。", "关闭车窗");
        AsrWebsocketVoiceCommandService service = new AsrWebsocketVoiceCommandService(StandIns.serverConfig(), recorder);
        service.start();
        recorder.await(() -> recorder.pushes.size() == 2);
        service.end();

        assertEquals(Status.END, service.getVoiceCommandInfo().getStatus());
        assertTrue(recorder.partials.contains("打开空"));
        assertEquals(Set.of("打开空条。", "关闭车窗"), Set.copyOf(recorder.completed));
        assertEquals(Set.of("打开空调。", "关闭车窗"), Set.copyOf(recorder.hotWords));
        assertEquals(Set.of("OPEN 打开空调", "CLOSE 关闭车窗"), Set.copyOf(recorder.commands));
    }

    @Test
    void applicationAudioOverWss() throws Exception {
        ServerConfig config = StandIns.serverConfig();
        config.setIAsrConfig(IAsrConfig.builder().type(RequestType.WSS).serverIp("127.0.0.1").serverPort(StandIns.WSS)
                .appName("test").product(AsrProduct.FAR_FIELD).build());
        AsrWebsocketVoiceCommandService service = new AsrWebsocketVoiceCommandService(config, recorder);
        service.startAudioStream();
        service.sendAudioStream(StandIns.audio("关闭车窗。"));
        recorder.await(() -> recorder.pushes.size() == 1);
        service.endAudioStream();

        assertEquals(List.of("关闭车窗。"), recorder.completed);
        assertEquals(List.of("CLOSE 关闭车窗"), recorder.commands);
    }

    @Test
    void audioQueuedWhenTheStreamEndsIsRecognisedToItsLastSentence() throws Exception {
        AsrWebsocketVoiceCommandService service = new AsrWebsocketVoiceCommandService(StandIns.serverConfig(), recorder);
        service.startAudioStream();
        service.sendAudioStream(StandIns.audio("打开空调。"));
        service.sendAudioStream("关闭车窗".getBytes(StandardCharsets.UTF_8));
        service.endAudioStream();
        recorder.await(() -> recorder.pushes.size() == 2);
        assertEquals(Set.of("OPEN 打开空调", "CLOSE 关闭车窗"), Set.copyOf(recorder.commands));
    }

    @Test
    void offlineModeJoinsTheSessionsSentencesWhenTheStreamEnds() throws Exception {
        AsrWebsocketVoiceCommandService service = new AsrWebsocketVoiceCommandService(StandIns.serverConfig(), recorder,
                PushCommandType.HTTP, 4);
        service.setMode(ModeType.OFFLINE);
        service.startAudioStream();
        service.sendAudioStream(StandIns.audio("麻烦", "打开空条"));
        recorder.await(() -> recorder.completed.size() == 2);
        service.endAudioStream();

        assertEquals(List.of(List.of("麻烦", "打开空条")), recorder.asrCompletes);
        assertEquals(List.of("麻烦", "打开空调"), recorder.hotWords);
        assertEquals(List.of("OPEN 麻烦打开空调"), recorder.commands);
        assertEquals(1, recorder.pushes.size());
    }

    @Test
    void newPushTypeIsReportedAndTextCommandWithPushOffIsNoFailure() {
        ServerConfig config = StandIns.serverConfig();
        config.getPushCommandConfig().setEnabled(false);
        AsrWebsocketVoiceCommandService service = new AsrWebsocketVoiceCommandService(config, recorder);
        service.setPushCommandType(PushCommandType.HTTPS);
        assertEquals(PushCommandType.HTTPS, service.getVoiceCommandInfo().getPushCommandType());
        service.handleTextCommand("打开空调");
        assertEquals(List.of("OPEN 打开空调"), recorder.commands);
        assertEquals(List.of(), recorder.errors);
    }
}

package com.baidu.ai2b.voice.command.sdk.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baidu.acu.pie.model.RecognitionResult;
import com.baidu.ai2b.voice.command.sdk.Recorder;
import com.baidu.ai2b.voice.command.sdk.StandIns;
import com.baidu.ai2b.voice.command.sdk.config.ScheduleServerConfig;
import com.baidu.ai2b.voice.command.sdk.constant.Errors;
import com.baidu.ai2b.voice.command.sdk.constant.PushCommandType;
import com.baidu.ai2b.voice.command.sdk.constant.ScheduleServerType;
import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;
import com.baidu.ai2b.voice.command.sdk.model.response.PushCommandResponse;
import com.baidu.ai2b.voice.command.sdk.model.schedule.AsrParam;
import com.baidu.ai2b.voice.command.sdk.model.schedule.CommandParam;
import com.baidu.ai2b.voice.command.sdk.model.schedule.HotwordParam;
import com.baidu.ai2b.voice.command.sdk.model.schedule.PushParam;

import java.util.List;

import org.junit.jupiter.api.Test;

class ScheduleVoiceCommandServiceTest {

    private final Recorder recorder = new Recorder();

    private ScheduleVoiceCommandService service(ScheduleServerType type, int port, Recorder recorder) {
        return new ScheduleVoiceCommandService(ScheduleServerConfig.builder().ip("127.0.0.1").port(port)
                .url("/api/v2/voice/schedule/stream").type(type).build(),
                AsrParam.builder().productId("1888").appName("test").build(), recorder, 1);
    }

    /**
     * A session whose sentences get asr, hotword, command and push results, and an error frame
     * for the one that no command matches.
     */
    private void session(ScheduleServerType type, int port, PushCommandType pushType, int pushPort) throws Exception {
        ScheduleVoiceCommandService service = service(type, port, recorder);
        service.setHotwordParam(HotwordParam.builder().enabled(true).build());
        service.setCommandParam(CommandParam.builder().projectId(1).enabled(true).build());
        service.setPushParam(PushParam.builder().enabled(true).ip("127.0.0.1").port(pushPort).url("/message")
                .type(pushType).build());
        StandIns.speak("打开空条。", "你好");
        service.start();
        recorder.await(() -> recorder.pushes.size() == 1 && recorder.errors.size() == 1);
        service.end();

        assertTrue(recorder.partials.contains("打开空"));
        assertEquals(List.of("打开空条。", "你好"), recorder.completed);
        assertEquals(List.of(List.of("打开空条。"), List.of("你好")), recorder.asrCompletes);
        assertEquals(List.of("打开空调。", "你好"), recorder.hotWords);
        assertEquals(List.of("OPEN 打开空调"), recorder.commands);
        assertTrue(recorder.pushes.stream().allMatch(PushCommandResponse::isSuccess));
        assertEquals(List.of(Errors.NLP_REQUEST_ERROR.getCode()), recorder.errors);
        assertEquals(recorder.partials.size() + 7, recorder.messages.size());
    }

    @Test
    void sessionOverWsPushingOverHttp() throws Exception {
        session(ScheduleServerType.WS, StandIns.WS, PushCommandType.HTTP, StandIns.HTTP);
    }

    @Test
    void sessionOverWssPushingOverHttps() throws Exception {
        session(ScheduleServerType.WSS, StandIns.WSS, PushCommandType.HTTPS, StandIns.HTTPS);
    }

    @Test
    void unreachableServerAndMissingParameterAreRefused() {
        VoiceCommandException unreachable = assertThrows(VoiceCommandException.class,
                () -> service(ScheduleServerType.WS, StandIns.DEAD, recorder));
        assertEquals(Errors.SCHEDULE_SERVER_CONNECT_ERROR.getCode(), unreachable.getCode());

        ScheduleVoiceCommandService service = service(ScheduleServerType.WSS, StandIns.WSS, recorder);
        VoiceCommandException missing = assertThrows(VoiceCommandException.class, () -> service.setPushParam(null));
        assertEquals(Errors.SCHEDULE_PARAM_SET_ERROR.getCode(), missing.getCode());
        service.end();
    }

    @Test
    void messagesGoOnAfterTheCallbackThrows() throws Exception {
        Recorder failing = new Recorder() {
            @Override
            public void onAsr(RecognitionResult result) {
                super.onAsr(result);
                throw new IllegalStateException("callback");
            }
        };
        ScheduleVoiceCommandService service = service(ScheduleServerType.WS, StandIns.WS, failing);
        StandIns.speak("关闭车窗。");
        service.start();
        failing.await(() -> failing.completed.contains("关闭车窗。"));
        service.end();
    }
}

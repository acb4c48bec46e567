/*
 * Tests VoiceCommandService end to end: microphone and application audio, text commands, hot-word
 * correction, NLP, and command push over HTTP, HTTPS, WS and WSS. Each test builds a service from
 * StandIns.serverConfig() and may change a port or table name on that config to reach another
 * server. It then asserts on the lists that the Recorder callback fills. Asynchronous results are
 * awaited through recorder.await, or through waitFor, which sleeps 200 ms and checks its condition
 * once. The session helper keeps the start, send, await and end order used for application audio.
 */
package com.baidu.ai2b.voice.command.sdk.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baidu.acu.pie.model.RecognitionResult;
import com.baidu.ai2b.voice.command.sdk.Recorder;
import com.baidu.ai2b.voice.command.sdk.StandIns;
import com.baidu.ai2b.voice.command.sdk.config.ServerConfig;
import com.baidu.ai2b.voice.command.sdk.constant.Errors;
import com.baidu.ai2b.voice.command.sdk.constant.ModeType;
import com.baidu.ai2b.voice.command.sdk.constant.PushCommandType;
import com.baidu.ai2b.voice.command.sdk.constant.RequestType;
import com.baidu.ai2b.voice.command.sdk.constant.Status;
import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;
import com.baidu.ai2b.voice.command.sdk.model.VoiceCommandInfo;
import com.baidu.ai2b.voice.command.sdk.model.response.PushCommandResponse;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

class VoiceCommandServiceTest {

    /**
     * JUnit Jupiter makes a new test instance for each test method by default, so every test
     * starts with a fresh Recorder and empty lists.
     */
    private final Recorder recorder = new Recorder();

    /**
     * One session of the application's audio, ended once the condition holds.
     */
    private void session(VoiceCommandService service, BooleanSupplier until, String... sentences) throws InterruptedException {
        service.startAudioStream();
        service.sendAudioStream(StandIns.audio(sentences));
        // Waiting before endAudioStream lets results of the sent audio arrive first. The caller
        // chooses what marks the end, such as a count of pushes or of completed sentences.
        recorder.await(until);
        service.endAudioStream();
    }

    @Test
    void microphoneSessionGoesThroughHotWordNlpAndPush() throws Exception {
        // The first sentence carries 空条, which the hot-word table is expected to correct to 空调, as
        // the hotWords assertion shows. The second sentence passes unchanged.
        StandIns.speak("打开空条。", "关闭车窗");
        VoiceCommandService service = new VoiceCommandService(StandIns.serverConfig(), recorder);
        // start() takes audio from the microphone rather than from sendAudioStream, and the status
        // reads START as soon as it returns.
        service.start();
        assertEquals(Status.START, service.getVoiceCommandInfo().getStatus());
        // Two pushes, one for each spoken sentence, mark the point where the session's work is
        // done.
        recorder.await(() -> recorder.pushes.size() == 2);
        service.end();

        // After end the info equals a fresh END, ONLINE, HTTP value, which shows ONLINE mode and
        // HTTP push to be what the service uses without setters.
        assertEquals(new VoiceCommandInfo(Status.END, ModeType.ONLINE, PushCommandType.HTTP), service.getVoiceCommandInfo());
        // Partial results reach the recorder too. 打开空 is a prefix of the first sentence, heard
        // before it completed.
        assertTrue(recorder.partials.contains("打开空"));
        // The results come in asynchronously, so the sentences are compared as sets and their
        // order is not asserted.
        assertEquals(Set.of("打开空条。", "关闭车窗"), Set.copyOf(recorder.completed));
        // In online mode each completed sentence is reported alone, as a one-element list, unlike
        // offline mode below.
        assertEquals(Set.of(List.of("打开空条。"), List.of("关闭车窗")), Set.copyOf(recorder.asrCompletes));
        assertEquals(Set.of("打开空调。", "关闭车窗"), Set.copyOf(recorder.hotWords));
        // Each command reads as intent and text. NLP gets the corrected text without the trailing
        // 。 that the hot-word result kept.
        assertEquals(Set.of("OPEN 打开空调", "CLOSE 关闭车窗"), Set.copyOf(recorder.commands));
        assertTrue(recorder.pushes.stream().allMatch(PushCommandResponse::isSuccess));
    }

    @Test
    void applicationAudioIsRecognisedWhileRunningOnly() throws Exception {
        VoiceCommandService service = new VoiceCommandService(StandIns.serverConfig(), recorder);
        service.startAudioStream();
        // The second start throws VOICE_PICKUP_ALREADY_START_ERROR but leaves the first stream
        // running, since the following send is still recognised and pushed.
        VoiceCommandException twice = assertThrows(VoiceCommandException.class, service::startAudioStream);
        assertEquals(Errors.VOICE_PICKUP_ALREADY_START_ERROR.getCode(), twice.getCode());
        service.sendAudioStream(StandIns.audio("打开空调。"));
        recorder.await(() -> recorder.pushes.size() == 1);
        service.endAudioStream();

        // Audio sent after endAudioStream is dropped: 300 ms pass and the lists still hold only
        // the first sentence.
        service.sendAudioStream(StandIns.audio("关闭车窗。"));
        TimeUnit.MILLISECONDS.sleep(300);
        assertEquals(List.of("打开空调。"), recorder.completed);
        assertEquals(List.of("OPEN 打开空调"), recorder.commands);
    }

    @Test
    void offlineModeJoinsTheSessionsSentencesWhenItEnds() throws Exception {
        VoiceCommandService service = new VoiceCommandService(StandIns.serverConfig(), recorder);
        service.setMode(ModeType.OFFLINE);
        // The condition waits until both sentences are completed, so the whole session is
        // recognised before the stream ends.
        session(service, () -> recorder.completed.size() == 2, "打开空调。", "关闭车窗。");

        // Offline mode reports one list of all the session's sentences when the stream ends. NLP
        // receives them joined, without their 。, as a single command that is pushed once.
        assertEquals(List.of(List.of("打开空调。", "关闭车窗。")), recorder.asrCompletes);
        assertEquals(List.of("OPEN 打开空调关闭车窗"), recorder.commands);
        assertEquals(1, recorder.pushes.size());

        // The second session starts empty: its command holds only its own sentence, not the text
        // joined in the first session.
        session(service, () -> recorder.completed.size() == 3, "关闭车窗。");
        assertEquals(List.of("OPEN 打开空调关闭车窗", "CLOSE 关闭车窗"), recorder.commands);
    }

    @Test
    void audioQueuedWhenTheStreamEndsIsRecognisedAndKeptForTheOfflinePass() throws Exception {
        VoiceCommandService online = new VoiceCommandService(StandIns.serverConfig(), recorder);
        online.startAudioStream();
        online.sendAudioStream(StandIns.audio("打开空调。"));
        online.sendAudioStream(StandIns.audio("关闭车窗。"));
        // The stream ends right after the two sends with no wait, yet both queued sentences are
        // still recognised and pushed.
        online.endAudioStream();
        recorder.await(() -> recorder.pushes.size() == 2);
        assertEquals(Set.of("OPEN 打开空调", "CLOSE 关闭车窗"), Set.copyOf(recorder.commands));

        // The overriding recorder delays each onAsr by 200 ms through waitFor, whose condition is
        // always true.
        Recorder slow = new Recorder() {
            @Override
            public void onAsr(RecognitionResult result) {
                // Each result is taken 0.2 s after it came, as by a slow application.
                waitFor(() -> true);
                super.onAsr(result);
            }
        };
        VoiceCommandService offline = new VoiceCommandService(StandIns.serverConfig(), slow);
        offline.setMode(ModeType.OFFLINE);
        offline.startAudioStream();
        offline.sendAudioStream(StandIns.audio("打开空调。", "关闭车窗。"));
        // The asserts follow endAudioStream with no wait. In offline mode the call therefore
        // returns only after the queued audio's results have been handed over and joined into one
        // list.
        offline.endAudioStream();
        assertEquals(1, slow.asrCompletes.size());
        assertEquals(Set.of("打开空调。", "关闭车窗。"), Set.copyOf(slow.asrCompletes.get(0)));
    }

    @Test
    void textCommandGoesToNlpAndPushAndReportsItsFailure() {
        VoiceCommandService service = new VoiceCommandService(StandIns.serverConfig(), recorder);
        // handleTextCommand runs NLP and push before it returns, since the lists are checked
        // straight after with no wait.
        service.handleTextCommand("打开空调");
        assertEquals(List.of("OPEN 打开空调"), recorder.commands);
        assertEquals(1, recorder.pushes.size());

        ServerConfig pushOff = StandIns.serverConfig();
        pushOff.getPushCommandConfig().setEnabled(false);
        // Both services share one recorder, so the lists add up. With push disabled the command is
        // still recorded, but the push count stays at 1.
        new VoiceCommandService(pushOff, recorder).handleTextCommand("关闭车窗");
        assertEquals(List.of("OPEN 打开空调", "CLOSE 关闭车窗"), recorder.commands);
        assertEquals(1, recorder.pushes.size());

        // NLP finds no command for 你好: the call throws NLP_REQUEST_ERROR and also reports that
        // code to the recorder.
        VoiceCommandException e = assertThrows(VoiceCommandException.class, () -> service.handleTextCommand("你好"));
        assertEquals(Errors.NLP_REQUEST_ERROR.getCode(), e.getCode());
        // errors holds only this code, so the two earlier text commands reported none.
        assertEquals(List.of(Errors.NLP_REQUEST_ERROR.getCode()), recorder.errors);
    }

    @Test
    void hotWordsFromTheDefaultOrANamedTableOverHttpOrHttps() throws Exception {
        session(new VoiceCommandService(StandIns.serverConfig(), recorder), () -> recorder.pushes.size() == 1, "打开空条。");
        assertEquals(List.of("打开空调。"), recorder.hotWords);

        ServerConfig named = StandIns.serverConfig();
        // The hot-word request goes over HTTPS to the HTTPS port and uses the table named car. In
        // that table 天窗 becomes 车窗, as asserted below.
        named.getHotWordConfig().setType(RequestType.HTTPS);
        named.getHotWordConfig().setPort(StandIns.HTTPS);
        named.getHotWordConfig().setName("car");
        session(new VoiceCommandService(named, recorder), () -> recorder.pushes.size() == 2, "打开天窗。");
        assertEquals(List.of("打开空调。", "打开车窗。"), recorder.hotWords);
        assertEquals(List.of("OPEN 打开空调", "OPEN 打开车窗"), recorder.commands);
    }

    @Test
    void failedHotWordRequestKeepsTheSentence() throws Exception {
        ServerConfig config = StandIns.serverConfig();
        // The table named none makes the hot-word request fail. The error is reported, and the
        // sentence goes on unchanged to NLP and push.
        config.getHotWordConfig().setName("none");
        session(new VoiceCommandService(config, recorder), () -> recorder.pushes.size() == 1, "打开空调。");

        assertEquals(List.of(Errors.HOT_WORD_REQUEST_ERROR.getCode()), recorder.errors);
        assertEquals(List.of("打开空调。"), recorder.hotWords);
        assertEquals(List.of("OPEN 打开空调"), recorder.commands);
    }

    @Test
    void httpPushRetriesThenReportsItsError() {
        ServerConfig config = StandIns.serverConfig();
        config.getPushCommandConfig().setPort(StandIns.DEAD);
        VoiceCommandService service = new VoiceCommandService(config, recorder);
        // Each push is retried twice against the unreachable port before the call fails.
        service.setPushCommandRetryTimes(2);
        service.setPushCommandType(PushCommandType.HTTP);
        long started = System.nanoTime();
        VoiceCommandException e = assertThrows(VoiceCommandException.class, () -> service.handleTextCommand("打开空调"));
        // The retries keep the call busy for at least 500 ms before it throws.
        assertTrue(System.nanoTime() - started >= TimeUnit.MILLISECONDS.toNanos(500));
        assertEquals(Errors.PUSH_COMMAND_BY_HTTP_ERROR.getCode(), e.getCode());

        service.setPushCommandType(PushCommandType.HTTPS);
        // The new push type shows in getVoiceCommandInfo at once.
        assertEquals(PushCommandType.HTTPS, service.getVoiceCommandInfo().getPushCommandType());
        assertThrows(VoiceCommandException.class, () -> service.handleTextCommand("打开空调"));
        // Each failing call reports two codes. The HTTP call gives the HTTP code twice, and the
        // HTTPS call gives the HTTPS code followed by the HTTP code.
        assertEquals(List.of(Errors.PUSH_COMMAND_BY_HTTP_ERROR.getCode(), Errors.PUSH_COMMAND_BY_HTTP_ERROR.getCode(),
                Errors.PUSH_COMMAND_BY_HTTPS_ERROR.getCode(), Errors.PUSH_COMMAND_BY_HTTP_ERROR.getCode()), recorder.errors);
    }

    @Test
    void pushOverHttpsWsAndWss() throws Exception {
        ServerConfig config = StandIns.serverConfig();
        config.getPushCommandConfig().setPort(StandIns.HTTPS);
        new VoiceCommandService(config, recorder, PushCommandType.HTTPS).handleTextCommand("打开空调");
        assertEquals(1, recorder.pushes.size());

        config.getPushCommandConfig().setPort(StandIns.WS);
        // The recorder is shared, so the expected push totals grow to 2 and then 3. A websocket
        // reply arrives asynchronously, so the count is awaited rather than checked at once.
        pushOverWebsocket(new VoiceCommandService(config, recorder, PushCommandType.WS), recorder, 2);
        config.getPushCommandConfig().setPort(StandIns.WSS);
        pushOverWebsocket(new VoiceCommandService(config, recorder, PushCommandType.WSS), recorder, 3);
        assertTrue(recorder.pushes.stream().allMatch(PushCommandResponse::isSuccess));
    }

    /**
     * The condition passed to await sends the command and then allows 200 ms for the push count to
     * reach the expected total. Each evaluation of the condition therefore sends another command.
     */
    private static void pushOverWebsocket(VoiceCommandService service, Recorder recorder, int pushes) throws InterruptedException {
        recorder.await(() -> {
            service.handleTextCommand("打开空调");
            return waitFor(() -> recorder.pushes.size() == pushes);
        });
    }

    @Test
    void websocketPushRepliesGoOnAfterTheCallbackThrows() throws Exception {
        // This recorder records each push and then throws from the callback.
        Recorder failing = new Recorder() {
            @Override
            public void onPushCommand(PushCommandResponse result) {
                super.onPushCommand(result);
                throw new IllegalStateException("callback");
            }
        };
        ServerConfig config = StandIns.serverConfig();
        for (PushCommandType type : List.of(PushCommandType.WS, PushCommandType.WSS)) {
            config.getPushCommandConfig().setPort(type == PushCommandType.WS ? StandIns.WS : StandIns.WSS);
            VoiceCommandService service = new VoiceCommandService(config, failing, type);
            // The count before this type's pushes is the baseline. The second push on the same
            // service shows that replies are still delivered after the callback has thrown.
            int pushes = failing.pushes.size();
            pushOverWebsocket(service, failing, pushes + 1);
            pushOverWebsocket(service, failing, pushes + 2);
        }
    }

    /**
     * Sleeps 200 ms and then evaluates the condition exactly once. After an interruption it still
     * evaluates, with the thread's interrupt flag set again.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        try {
            TimeUnit.MILLISECONDS.sleep(200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return condition.getAsBoolean();
    }

    @Test
    void websocketPushWithoutConnectionReportsStatusError() {
        ServerConfig config = StandIns.serverConfig();
        config.getPushCommandConfig().setPort(StandIns.DEAD);
        // The push goes to a port with nothing listening. handleTextCommand does not throw here,
        // and WEBSOCKET_STATUS_ERROR is the only code reported.
        new VoiceCommandService(config, recorder, PushCommandType.WS).handleTextCommand("打开空调");
        assertEquals(List.of(Errors.WEBSOCKET_STATUS_ERROR.getCode()), recorder.errors);
    }
}

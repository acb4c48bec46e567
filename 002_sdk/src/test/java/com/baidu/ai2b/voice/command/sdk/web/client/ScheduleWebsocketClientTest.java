/*
 * Checks that a ScheduleWebsocketClient delivers responses on a connection opened by
 * connectToServer after closeSession. It sends an ASR parameter request and then one sentence of
 * audio, and waits until the recorder's completed list holds that sentence before closing.
 */
package com.baidu.ai2b.voice.command.sdk.web.client;

import com.baidu.ai2b.voice.command.sdk.Recorder;
import com.baidu.ai2b.voice.command.sdk.StandIns;
import com.baidu.ai2b.voice.command.sdk.model.schedule.AsrParam;
import com.baidu.ai2b.voice.command.sdk.model.schedule.ScheduleTextRequest;

import org.junit.jupiter.api.Test;

class ScheduleWebsocketClientTest {

    @Test
    void responsesOfANewConnectionAreDelivered() throws Exception {
        Recorder recorder = new Recorder();
        ScheduleWebsocketClient client = new ScheduleWebsocketClient("127.0.0.1", StandIns.WS,
                "/api/v2/voice/schedule/stream", recorder);
        client.closeSession();
        client.connectToServer();
        client.sendRequest(ScheduleTextRequest.ofAsr(AsrParam.builder().productId("1888").appName("test").build()));
        client.sendRequest(StandIns.audio("关闭车窗。"));
        recorder.await(() -> recorder.completed.contains("关闭车窗。"));
        client.close();
    }
}

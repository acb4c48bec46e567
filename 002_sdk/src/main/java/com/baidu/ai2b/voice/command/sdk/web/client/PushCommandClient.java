/*
 * Contract for sending a push-command request and for releasing the client; the HTTP, HTTPS and
 * WebSocket clients here implement it.
 */
package com.baidu.ai2b.voice.command.sdk.web.client;

import com.baidu.ai2b.voice.command.sdk.model.request.PushCommandRequest;
import com.baidu.ai2b.voice.command.sdk.model.response.PushCommandResponse;

public interface PushCommandClient {
    PushCommandResponse sendRequest(PushCommandRequest req);

    void close();
}

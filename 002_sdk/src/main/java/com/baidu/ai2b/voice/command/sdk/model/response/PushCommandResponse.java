/*
 * Carries the outcome of a push command. Instances made with the no-argument constructor report
 * success, since body and success default to true, while onFailed builds the failure form.
 */
package com.baidu.ai2b.voice.command.sdk.model.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * push command response
 */
@Slf4j
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PushCommandResponse {
    /**
     * status
     */
    private int status;
    /**
     * body
     */
    private boolean body = true;
    /**
     * success
     */
    private boolean success = true;

    /**
     * on failed
     *
     * @return response
     */
    public static PushCommandResponse onFailed() {
        log.warn("push command is disabled!");
        // Arguments follow field order (status, body, success), so the failure response has status
        // -2 and both flags false.
        return new PushCommandResponse(-2, false, false);
    }
}

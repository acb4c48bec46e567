package com.baidu.ai2b.voice.command.sdk.model.request;

import com.baidu.ai2b.voice.command.sdk.model.thirdpart.response.NlpQueryResponse;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * push command request
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PushCommandRequest extends NlpQueryResponse {
    /**
     * device id
     */
    private String deviceId;

    /**
     * recorded data
     */
    private Map<String, Object> recordedData;
}

package com.baidu.acu.pie.client;

import com.baidu.acu.pie.model.AsrConfig;

/**
 * Stand-in for the ASR client library's factory.
 */
public class AsrClientFactory {

    public static AsrClient buildClient(AsrConfig config) {
        return new AsrClient(config);
    }
}

package com.baidu.ai2b.voice.command.sdk.model.thirdpart.request;

import com.baidu.acu.pie.model.AsrProduct;
import com.baidu.ai2b.voice.command.sdk.config.IAsrConfig;

import lombok.Data;

/**
 * First text frame of the websocket ASR stream, sent again with status "finish" after the audio.
 */
@Data
public class AsrWebsocketParam {
    private String appName;
    private AsrProduct product;
    private String userName;
    private String password;
    private boolean enableFlushData;
    private double sleepRatio;
    private String status;

    public static AsrWebsocketParam parse(IAsrConfig config) {
        AsrWebsocketParam param = new AsrWebsocketParam();
        param.setAppName(config.getAppName());
        param.setProduct(config.getProduct());
        param.setUserName(config.getUserName());
        param.setPassword(config.getPassword());
        return param;
    }
}

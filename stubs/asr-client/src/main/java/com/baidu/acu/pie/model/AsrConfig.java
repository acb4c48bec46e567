package com.baidu.acu.pie.model;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Stand-in for the ASR client library's configuration: where the ASR server listens and who
 * asks.
 */
@Getter
@SuperBuilder
public class AsrConfig {
    private String serverIp;
    private int serverPort;
    private String appName;
    private AsrProduct product;
    private String userName;
    private String password;
}

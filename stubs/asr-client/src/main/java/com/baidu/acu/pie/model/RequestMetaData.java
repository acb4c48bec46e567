package com.baidu.acu.pie.model;

import lombok.Data;

/**
 * Stand-in for the ASR client library's stream settings.
 */
@Data
public class RequestMetaData {
    private double sendPackageRatio;
    private double sleepRatio;
    private int timeoutMinutes;
    private boolean enableFlushData;
}

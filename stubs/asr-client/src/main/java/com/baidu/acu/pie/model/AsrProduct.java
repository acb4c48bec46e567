package com.baidu.acu.pie.model;

/**
 * Stand-in for the ASR client library's product list: the recognition model a stream asks for.
 */
public enum AsrProduct {

    FAR_FIELD(16000);

    private final int sampleRate;

    AsrProduct(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}

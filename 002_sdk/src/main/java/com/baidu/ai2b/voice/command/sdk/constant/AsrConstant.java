/*
 * Fixes the audio format as 16 kHz, 16-bit, mono, so each sample takes 2 bytes and each sent
 * fragment is 16000 × 2 / 1000 × 20 = 640 bytes, which is 20 ms of audio.
 */
package com.baidu.ai2b.voice.command.sdk.constant;

public class AsrConstant {
    /**
     * 采样频率16K.
     */
    public static final int SAMPLE_RATE = 16000;

    /**
     * 量化的一个采样占的位数bit.
     */
    public static final int SAMPLE_SIZE_BITS = 16;

    /**
     * 通道数.
     */
    public static final int CHANNELS = 1;

    /**
     * 每个采样的数据大小为字节.
     */
    public static final int FRAME_SIZE = (SAMPLE_SIZE_BITS / 8) * CHANNELS;

    /**
     * 每次拾音发送的长度为字节.
     */
    public static final int AUDIO_FRAGMENT_SIZE = (SAMPLE_RATE * FRAME_SIZE / 1000) * 20;
}

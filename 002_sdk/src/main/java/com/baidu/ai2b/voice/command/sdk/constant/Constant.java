/*
 * Holds shared tuning values: thread pool and queue sizes, retry counts and intervals, the NLP
 * success code, and the header key that carries a request log id.
 */
package com.baidu.ai2b.voice.command.sdk.constant;

/**
 * Every field is a public static final primitive or String literal, so Java inlines the values
 * into callers at compile time, and changing one needs those callers rebuilt.
 */
public class Constant {
    /**
     * 通用线程池max,core值大小.
     */
    public static final int THREAD_POOL_NUM = 10;

    /**
     * NLP请求成功CODE.
     */
    public static final int NLP_SUCCESS_CODE = 0;

    /**
     * 本地窗口期.
     */
    public static final int WAIT_TO_END = 20;

    /**
     * push command 默认重试次数.
     */
    public static final int DEFAULT_PUSH_COMMAND_RETRY_TIMES = 3;

    /**
     * push command 最大重试次数.
     */
    public static final int MAX_PUSH_COMMAND_RETRY_TIMES = 5;

    /**
     * push command默认重试时间间隔.
     */
    public static final int DEFAULT_PUSH_COMMAND_RETRY_TIMES_INTERVAL = 500;

    /**
     * push command websocket默认重试时间间隔.
     */
    public static final int DEFAULT_PUSH_COMMAND_WEBSOCKET_RETRY_TIMES_INTERVAL = 5000;

    /**
     * 拾音后发送到本地asr的音频队列大小.
     */
    public static final int AUDIO_STREAM_BLOCKING_QUEUE_SIZE = 100000;

    /**
     * 通用线程池队列大小.
     */
    public static final int THREAD_POOL_QUEUE_SIZE = 10000;

    /**
     * 通用重试次数.
     */
    public static final int DEFAULT_RETRY_TIMES = 3;

    /**
     * 通用默认重试间隔时间ms.
     */
    public static final int DEFAULT_RETRY_TIMES_INTERVAL = 3000;

    /**
     * 通讯请求logId.
     */
    public static final String LOG_ID_KEY = "x-bce-request-id";
}

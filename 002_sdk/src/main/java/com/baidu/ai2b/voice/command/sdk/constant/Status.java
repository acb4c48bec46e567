package com.baidu.ai2b.voice.command.sdk.constant;

/**
 * 拾音状态: END, then START while audio is taken, ENDING until the stream has been closed.
 */
public enum Status {

    START,

    ENDING,

    END
}

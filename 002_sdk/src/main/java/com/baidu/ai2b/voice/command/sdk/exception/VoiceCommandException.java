package com.baidu.ai2b.voice.command.sdk.exception;

import com.baidu.ai2b.voice.command.sdk.constant.Errors;

import lombok.Getter;
import lombok.Setter;

/**
 * 语音指令异常: the code and message of an Errors constant, or a message alone with the code of
 * UNKNOWN_ERROR. Jackson reads it back from {"code": ..., "message": ...}.
 */
@Getter
@Setter
public class VoiceCommandException extends RuntimeException {

    private int code;

    public VoiceCommandException(Errors error) {
        super(error.getMessage());
        this.code = error.getCode();
    }

    public VoiceCommandException(String message) {
        super(message);
        this.code = Errors.UNKNOWN_ERROR.getCode();
    }
}

package com.baidu.ai2b.voice.command.sdk.model;

import com.baidu.ai2b.voice.command.sdk.constant.ModeType;
import com.baidu.ai2b.voice.command.sdk.constant.PushCommandType;
import com.baidu.ai2b.voice.command.sdk.constant.Status;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * voice command info
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class VoiceCommandInfo {
    /**
     * status
     */
    private Status status;
    /**
     * mode
     */
    private ModeType mode;
    /**
     * push command type
     */
    private PushCommandType pushCommandType;
}

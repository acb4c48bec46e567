package com.baidu.ai2b.voice.command.sdk.model.thirdpart.response;

import com.baidu.ai2b.voice.command.sdk.model.request.PushCommandRequest;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 指令解析结果: code 0 and the command found, with its slots and content; any other code is a
 * failure.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class NlpQueryResponse extends SlotContentResponse {
    private int code;
    private String message;

    public NlpQueryResponse(int code, String message, String commandName, List<Slot> slots, String content) {
        this.code = code;
        this.message = message;
        setCommandName(commandName);
        setSlots(slots);
        setContent(content);
    }

    public PushCommandRequest toPushCommandRequest() {
        PushCommandRequest request = new PushCommandRequest();
        request.setCode(code);
        request.setMessage(message);
        request.setCommandName(getCommandName());
        request.setSlots(getSlots());
        request.setContent(getContent());
        return request;
    }
}

/*
 * Holds one recognised command: its name, the content text, and a list of slots, each pairing a
 * slot name with its normalized and original words.
 */
package com.baidu.ai2b.voice.command.sdk.model.thirdpart.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
public class SlotContentResponse {
    private String commandName;
    private List<Slot> slots;
    private String content;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Slot {
        private String slotName;
        private String slotNormalizedWord;
        private String slotOriginalWord;
    }
}

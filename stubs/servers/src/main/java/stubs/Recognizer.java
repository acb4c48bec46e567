package stubs;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The speech recognition of the ASR server's stand-in, which has no speech model: it reads the
 * audio bytes as UTF-8 text, zero bytes being silence. Each new character gives a partial result;
 * silence, a sentence-ending mark or the end of the stream gives the completed sentence, timed by
 * its byte offsets at 32000 bytes a second.
 */
class Recognizer {

    private static final double BYTES_PER_SECOND = 32000;
    private static final String MARKS = "。！？.!?";

    private final String traceId = UUID.randomUUID().toString();
    private final ByteArrayOutputStream sentence = new ByteArrayOutputStream();
    private long offset;
    private long sentenceStart;
    private int serialNum;

    List<ObjectNode> feed(byte[] audio) {
        List<ObjectNode> results = new ArrayList<>();
        for (byte b : audio) {
            offset++;
            if (b == 0) {
                if (sentence.size() > 0) {
                    results.add(complete(offset - 1));
                }
                continue;
            }
            if (sentence.size() == 0) {
                sentenceStart = offset - 1;
            }
            sentence.write(b);
            String text = text();
            if (text.endsWith("\uFFFD")) {
                continue;
            }
            results.add(MARKS.indexOf(text.charAt(text.length() - 1)) >= 0 ? complete(offset) : result(false, offset));
        }
        return results;
    }

    /**
     * The sentence still open at the end of the stream, completed.
     */
    List<ObjectNode> finish() {
        List<ObjectNode> results = new ArrayList<>();
        if (sentence.size() > 0) {
            results.add(complete(offset));
        }
        return results;
    }

    private ObjectNode complete(long end) {
        ObjectNode result = result(true, end);
        sentence.reset();
        serialNum++;
        return result;
    }

    private ObjectNode result(boolean completed, long end) {
        return Tables.MAPPER.createObjectNode()
                .put("startTime", sentenceStart / BYTES_PER_SECOND)
                .put("endTime", end / BYTES_PER_SECOND)
                .put("result", text().replace("\uFFFD", ""))
                .put("serialNum", String.valueOf(serialNum))
                .put("traceId", traceId)
                .put("completed", completed);
    }

    private String text() {
        return new String(sentence.toByteArray(), StandardCharsets.UTF_8);
    }
}

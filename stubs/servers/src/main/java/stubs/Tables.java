package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The word tables of the hot word server's stand-in (hotwords.json) and the rule table of the NLP
 * server's stand-in (commands.json): a pattern for each command, with its slots and their
 * normalized words.
 */
class Tables {

    static final ObjectMapper MAPPER = new ObjectMapper();

    private final JsonNode hotWords = read("/hotwords.json");
    private final JsonNode commands = read("/commands.json");

    /**
     * The content with the words of the named table, or of the default one when no name is
     * given, replaced; null when there is no such table.
     */
    String correct(String content, String name) {
        JsonNode table = hotWords.get(name == null ? "default" : name);
        if (table == null) {
            return null;
        }
        for (Iterator<Map.Entry<String, JsonNode>> words = table.fields(); words.hasNext(); ) {
            Map.Entry<String, JsonNode> word = words.next();
            content = content.replace(word.getKey(), word.getValue().asText());
        }
        return content;
    }

    /**
     * The NLP answer for the query: code 0 with the first command whose pattern it holds, else a
     * non-zero code.
     */
    ObjectNode command(String query) {
        ObjectNode answer = MAPPER.createObjectNode();
        for (JsonNode rule : commands) {
            Matcher matcher = Pattern.compile(rule.get("pattern").asText()).matcher(query);
            if (!matcher.find()) {
                continue;
            }
            ArrayNode slots = MAPPER.createArrayNode();
            for (Iterator<Map.Entry<String, JsonNode>> names = rule.get("slots").fields(); names.hasNext(); ) {
                Map.Entry<String, JsonNode> slot = names.next();
                String word = matcher.group(slot.getKey());
                slots.addObject().put("slotName", slot.getKey())
                        .put("slotNormalizedWord", slot.getValue().path(word).asText(word))
                        .put("slotOriginalWord", word);
            }
            answer.put("code", 0).put("message", "ok").put("commandName", rule.get("commandName").asText());
            answer.set("slots", slots);
            answer.put("content", query);
            return answer;
        }
        return answer.put("code", 1).put("message", "no command for: " + query);
    }

    private static JsonNode read(String resource) {
        try {
            return MAPPER.readTree(Tables.class.getResource(resource));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

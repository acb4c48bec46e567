package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baidu.ai2b.post.processing.model.PostProcessingRequest;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

class PostProcessingRequestTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void jsonRoundTripWithTimesOneWhenAbsent() throws Exception {
        PostProcessingRequest request = mapper.readValue(
                "{\"name\":\"car\",\"enableHotWord\":true,\"enableRemovePunctuation\":false,\"content\":\"打开空条\"}",
                PostProcessingRequest.class);
        assertEquals("car", request.getName());
        assertTrue(request.getEnableHotWord());
        assertNull(request.getEnableFilterWord());
        assertEquals(1, request.getTimes());

        request.setTimes(2);
        PostProcessingRequest back = mapper.readValue(mapper.writeValueAsString(request), PostProcessingRequest.class);
        assertEquals(request, back);
        assertTrue(mapper.writeValueAsString(request).contains("\"enableRemovePunctuation\":false"));
    }
}

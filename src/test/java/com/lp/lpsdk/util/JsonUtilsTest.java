/*
 * Checks JsonUtils' lenient readers. Missing keys, bad JSON, null input and wrong types give -1 or
 * null instead of throwing. decodeUrl undoes percent-escapes and gives null for a bad escape or
 * for null.
 */
package com.lp.lpsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilsTest {

    @Test
    public void readsValuesAndFallsBack() throws Exception {
        String json = "{\"code\":5,\"data\":{\"paid\":1},\"text\":\"a\",\"none\":null}";
        assertEquals(5, JsonUtils.getIntOrDefault(json, "code"));
        assertEquals(-1, JsonUtils.getIntOrDefault(json, "missing"));
        assertEquals(-1, JsonUtils.getIntOrDefault("not json", "code"));
        assertEquals(1, JsonUtils.getIntOrDefault(JsonUtils.getJsonObject(json, "data"), "paid"));
        assertEquals(-1, JsonUtils.getIntOrDefault((JSONObject) null, "paid"));
        assertNull(JsonUtils.getJsonObject(json, "text"));
        assertEquals("5", JsonUtils.getJsonString(json, "code"));
        // A JSON null comes back as the text "null", unlike a missing key, which gives null.
        assertEquals("null", JsonUtils.getJsonString(json, "none"));
        assertNull(JsonUtils.getJsonString(json, "missing"));
        assertNull(JsonUtils.getJsonString(null, "code"));
    }

    @Test
    public void decodesUrls() {
        assertEquals("a b&c", JsonUtils.decodeUrl("a%20b%26c"));
        assertNull(JsonUtils.decodeUrl("%zz"));
        assertNull(JsonUtils.decodeUrl(null));
    }
}

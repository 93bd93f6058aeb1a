/*
 * Provides one shared Jackson ObjectMapper, configured to parse lenient JSON, used by Retrofit
 * conversion and by the helper methods. Every helper swallows its exceptions and returns null, so
 * callers must treat null as failure.
 */
package app.network;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonMapper {
    public static ObjectMapper mapper;

    static {
        // The null arguments make Jackson fall back to its default factory and providers.
        mapper = new ObjectMapper(null, null, null);
        // Together with the next two settings, input such as {id:1, 'name':'x', extra:2} reads
        // into a class with id and name fields, the unknown extra field being ignored.
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    public static <T> T readJsonType(String json, TypeReference<T> type) {
        T result = null;
        try {
            JavaType jtype = mapper.getTypeFactory().constructType(type);
            result = mapper.readValue(json, jtype);
        } catch (Exception ignored) {
            // Malformed JSON, null input or a type mismatch all end here, so a null result can't
            // be told apart from the literal JSON null.
            result = null;
        }
        return result;
    }

    public static <T> T readJson(String json, Class<T> rawType) {
        T result = null;
        try {
            JavaType jtype = mapper.getTypeFactory().constructType(rawType);
            result = mapper.readValue(json, jtype);
        } catch (Exception ignored) {
            result = null;
        }
        return result;
    }

    public static String toJson(Object object) {
        String result = null;
        try {
            result = mapper.writeValueAsString(object);
        } catch (Exception ignored) {
        }
        // Null when serialization fails.
        return result;
    }

}

package com.telvatra.godough.services.mobileapi.parsers;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.telvatra.godough.error.GoDoughParseException;
import com.telvatra.godough.services.mobileapi.parsers.adapter.CalendarTypeAdapter;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * Maps models to and from the Mobile API's JSON, whose keys are the field names in PascalCase
 * (field requestToken is key "RequestToken").
 */
public class GsonParser<T> implements Parser {

    private final Type type;
    private final Gson gson;

    public GsonParser(Class<T> type) {
        this(false, type);
    }

    /**
     * @param serializeNulls write null fields as JSON nulls instead of leaving them out
     */
    public GsonParser(boolean serializeNulls, Class<T> type) {
        this(serializeNulls, (Type) type);
    }

    public GsonParser(Type type) {
        this(false, type);
    }

    private GsonParser(boolean serializeNulls, Type type) {
        this.type = type;
        GsonBuilder builder = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .registerTypeHierarchyAdapter(Calendar.class, new CalendarTypeAdapter());
        if (serializeNulls) {
            builder.serializeNulls();
        }
        gson = builder.create();
    }

    /**
     * An empty response gives null.
     */
    @Override
    public T deserialize(byte[] json) throws GoDoughParseException {
        if (json == null || json.length == 0) {
            return null;
        }
        try {
            return gson.fromJson(new String(json, StandardCharsets.UTF_8), type);
        } catch (JsonParseException e) {
            throw new GoDoughParseException("Failed to parse response", e);
        }
    }

    @Override
    public String serialize(Object object) {
        return gson.toJson(object);
    }
}

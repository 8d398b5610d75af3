/*
 * Gson adapter that flattens a response into a list of rows for a sticky list and adds a header
 * row each time the header label changes. Subclasses choose which JSON array holds the rows and
 * wrap the finished list into the result type. The lastHeaderLabel field carries state between
 * loop iterations, so one adapter instance handles one response at a time.
 */
package com.telvatra.godough.services.mobileapi.parsers.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.telvatra.godough.core.model.GoDoughListHeader;
import com.telvatra.godough.error.GoDoughParseException;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract Type Adapter to be used by JHA sticky list controls.
 */
public abstract class AbstractStickyListTypeAdapter<T, Z extends GoDoughListHeader> implements JsonDeserializer<T>, JsonSerializer<T> {

    private String lastHeaderLabel;
    GsonParser parser;

    public AbstractStickyListTypeAdapter(Class<Z> headerClass) {
        super();

        // Each array element is parsed on its own by this parser, which is built for the header
        // class given by the subclass.
        parser = new GsonParser(false, headerClass);
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        JsonObject jsonObject = json.getAsJsonObject();
        List<Z> responseList = new ArrayList<>();

        // each response starts a new header sequence
        lastHeaderLabel = null;

        JsonArray objects = getJSONArray(jsonObject);
        for (int i = 0; i < objects.size(); i++) {
            try {
                // The element is written back to JSON text and parsed again, so every row becomes
                // an instance of the header class.
                final Z headerType = (Z) parser.deserialize(objects.get(i).toString().getBytes());

                // A header row goes before the first row and before any row whose label differs
                // from the one just before it. For example, labels A, A, B give hdrA, A1, A2,
                // hdrB, B1.
                if (lastHeaderLabel == null || !headerType.getHeaderLabel().equals(lastHeaderLabel)) {
                    responseList.add((Z) headerType.buildHeader());
                }

                lastHeaderLabel = headerType.getHeaderLabel();
                responseList.add(headerType);

            } catch (GoDoughParseException e) {
                // Gson's deserializer method cannot throw the checked parse error, so it is
                // wrapped in Gson's unchecked exception.
                throw new JsonParseException(e);
            }
        }
        return buildResponseObject(jsonObject, responseList);
    }

    public abstract JsonArray getJSONArray(JsonObject jsonObject);

    public abstract T buildResponseObject(JsonObject jsonObject, List<Z> responseList);

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        return null;
    }
}

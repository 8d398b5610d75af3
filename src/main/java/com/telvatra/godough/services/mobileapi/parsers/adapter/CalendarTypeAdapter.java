/*
 * Converts Calendar values to and from JSON strings. Reading tries a full date-time pattern first,
 * then a short month/day/year pattern, and returns null if neither matches. Writing always uses
 * the full pattern. Both directions share one SimpleDateFormat instance whose pattern is changed
 * on each call.
 */
package com.telvatra.godough.services.mobileapi.parsers.adapter;

import android.annotation.SuppressLint;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarTypeAdapter implements JsonDeserializer<Calendar>, JsonSerializer<Calendar> {

    private static String FORMAT_SHORT = "MM/dd/yyyy";
    private static String FORMAT_OUT = "yyyy-MM-dd'T'HH:mm:ss";

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat();

    @Override
    public Calendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        Calendar result = null;

        // The shared formatter may still hold the short pattern from an earlier read, so the
        // pattern is set again before each parse.
        sdf.applyPattern(FORMAT_OUT);
        try {
            Date date = sdf.parse(json.getAsString());
            result = Calendar.getInstance();
            result.setTime(date);
            return result;
        } catch (ParseException e) {
            // This fallback runs only after the full pattern fails; if this parse also fails,
            // result stays null and is returned.
            sdf.applyPattern(FORMAT_SHORT);
            try {
                Date date = sdf.parse(json.getAsString());
                result = Calendar.getInstance();
                result.setTime(date);
            } catch (ParseException e1) {
            }
        }
        return result;
    }

    @Override
    public JsonElement serialize(Calendar src, Type typeOfSrc, JsonSerializationContext context) {

        // The pattern is reset here because an earlier read may have switched the shared formatter
        // to the short pattern.
        sdf.applyPattern(FORMAT_OUT);

        return new JsonPrimitive(sdf.format(src.getTime()));
    }
}

/*
 * Parser that passes text through unchanged: incoming bytes are decoded as UTF-8 into a String,
 * and outgoing objects are returned as given.
 */
package com.telvatra.godough.services.mobileapi.parsers;

import com.telvatra.godough.error.GoDoughParseException;

import java.io.UnsupportedEncodingException;

public class StringParser implements Parser{
    @Override
    public Object deserialize(byte[] rawResponse) throws GoDoughParseException {
        try {
            return new String(rawResponse, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // The checked encoding error is rethrown as the parser's own exception type, so
            // callers handle one failure type.
            throw new GoDoughParseException("Failed to read response", e);
        }
    }

    @Override
    public Object serialize(Object object) {
        return object;
    }
}

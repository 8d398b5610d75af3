/*
 * Contract for turning raw response bytes into an object and turning an object into its outgoing
 * form.
 */
package com.telvatra.godough.services.mobileapi.parsers;

import com.telvatra.godough.error.GoDoughParseException;

public interface Parser {

    Object deserialize(byte[] jsonString) throws GoDoughParseException;

    Object serialize(Object object) throws GoDoughParseException;
}

/*
 * Wraps the mobile API's wire endpoints: listing debit accounts, listing wires (all of them or for
 * one debit account) and submitting a wire. Each public method first calls
 * AlarmUtil.scheduleSessionTimeoutAlarm and then sends a GET or POST through the handler inherited
 * from AbstractMobileApi. Replies are JSON, turned into model objects by a GsonParser. Submission
 * builds a WiresRequest from the wire, the PIN and a request token, then stores the returned
 * WireStatus on the same Wire it was given.
 */
package com.telvatra.godough.core.wires;

import com.google.gson.reflect.TypeToken;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.core.wires.model.Wire;
import com.telvatra.godough.core.wires.model.WireDebitAccount;
import com.telvatra.godough.core.wires.model.WireStatus;
import com.telvatra.godough.core.wires.model.WiresList;
import com.telvatra.godough.core.wires.model.WiresRequest;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

public class MobileApiWires extends AbstractMobileApi
{
  private static final String URL_API_WIRE_DEBIT_ACCOUNTS = "/WireDebitAccounts";
  private static final String URL_API_WIRE = "/Wire";
  /**
   * The positional %1$s is filled with the URL-encoded account name, so "Ops Main" becomes
   * "/Wire?debitAccountName=Ops+Main".
   */
  private static final String URL_API_WIRE_BY_ACCOUNT = "/Wire?debitAccountName=%1$s";

  public List<WireDebitAccount> getWireDebitAccounts()
  {
    AlarmUtil.scheduleSessionTimeoutAlarm();
    // The anonymous TypeToken subclass keeps the generic List<WireDebitAccount> type that erasure
    // would otherwise drop, so Gson builds a list of WireDebitAccount rather than of untyped maps.
    Type type = new TypeToken<List<WireDebitAccount>>()
    {
    }.getType();
    return getHttpHandler().doHttpGet(URL_API_WIRE_DEBIT_ACCOUNTS, new GsonParser(type));
  }

  public WiresList getWires()
  {
    AlarmUtil.scheduleSessionTimeoutAlarm();
    return getHttpHandler().doHttpGet(URL_API_WIRE, new GsonParser(WiresList.class));
  }
  public WiresList getWiresByDebitAccountName(String accountName) throws GoDoughException
  {
    AlarmUtil.scheduleSessionTimeoutAlarm();
    try {
      // Encoding keeps characters such as spaces, & or = in the name from breaking the query
      // string.
      String accountToLookUp = URLEncoder.encode(accountName, "UTF-8");
      String updateURL = String.format(URL_API_WIRE_BY_ACCOUNT, accountToLookUp);
      return getHttpHandler().doHttpGet(updateURL, new GsonParser(WiresList.class));
    }
    catch (UnsupportedEncodingException e) {
      // Java must support UTF-8, so this branch is not expected to run; it turns the checked
      // encoding exception into the GoDoughException this method declares.
      throw new GoDoughException("URLEncoder did not like 'UTF-8' encoding", e, 3000);
    }
  }

  public Wire submitWire(Wire wire, String pin)
  {
    AlarmUtil.scheduleSessionTimeoutAlarm();
    // Only the debit account name and sequence number are copied from the wire; the other fields
    // of the wire are not sent.
    WiresRequest wires = new WiresRequest();

    wires.setDebitAccountName(wire.getDebitAccountName());
    wires.setPin(pin);
    wires.setSequenceNumber(wire.getSequenceNumber());
    wires.setRequestToken(getRequestToken());
    GsonParser parser = new GsonParser(WiresRequest.class);
    // The body is serialized as a WiresRequest, while the reply is parsed as a WireStatus.
    WireStatus status = getHttpHandler().doHttpPost(URL_API_WIRE, new GsonParser(WireStatus.class), parser.serialize(wires));
    // This changes the caller's own Wire object, and that same instance is returned.
    wire.setResponseStatus(status);

    return wire;
  }
}

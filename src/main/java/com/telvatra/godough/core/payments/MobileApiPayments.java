/*
 * Wraps the bill pay REST endpoints. Each public method schedules the session timeout alarm,
 * builds a relative path from the constants below, and passes it to the inherited HTTP handler. A
 * GsonParser turns the response into the named model class. Payee calls choose both the endpoint
 * and the model class from a payee type string ("company", "check", "electronic", "email") through
 * the private lookup helpers, so a new type needs matching cases in all three switches. Write
 * calls attach a request token from getRequestToken before the body is sent as JSON. The payee
 * list is merged with favourites stored in preferences and sorted before it is returned.
 */
package com.telvatra.godough.core.payments;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.AbstractPayeeUpdate;
import com.telvatra.godough.core.payments.model.BillPayPayees;
import com.telvatra.godough.core.payments.model.PayeeBusiness;
import com.telvatra.godough.core.payments.model.PayeeBusinessAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeByCheck;
import com.telvatra.godough.core.payments.model.PayeeByCheckAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeByElectronic;
import com.telvatra.godough.core.payments.model.PayeeByElectronicAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeP2P;
import com.telvatra.godough.core.payments.model.PayeeP2PAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeStatus;
import com.telvatra.godough.core.payments.model.PaymentDetail;
import com.telvatra.godough.core.payments.model.PaymentPaymentDate;
import com.telvatra.godough.core.payments.model.PaymentPaymentDatesResponse;
import com.telvatra.godough.core.payments.model.PaymentsAddPayment;
import com.telvatra.godough.core.payments.model.PaymentsBillPayAccountsResponse;
import com.telvatra.godough.core.payments.model.PaymentsEditPayment;
import com.telvatra.godough.core.payments.model.PaymentsHistoricalPayment;
import com.telvatra.godough.core.payments.model.PaymentsHistoricalPaymentsResponse;
import com.telvatra.godough.core.payments.model.PaymentsPayees;
import com.telvatra.godough.core.payments.model.PaymentsScheduledPayment;
import com.telvatra.godough.core.payments.model.PaymentsScheduledPaymentsResponse;
import com.telvatra.godough.core.payments.model.PaymentsSettings;
import com.telvatra.godough.core.payments.model.PaymentsStatus;
import com.telvatra.godough.core.payments.payees.utils.PayeeUtils;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileApiPayments extends AbstractMobileApi {

    private static final String URL_API_PAYMENTS = "/BillPay";
    private static final String URL_API_PAYMENTS_SETTINGS = "/PaymentSettings";

    private static final String URL_API_PAYMENTS_ACCOUNTS = "/BillPayAccounts";
    private static final String URL_API_PAYMENTS_DATES = "/BillPayPaymentDates";

    /**
     * Payee paths split by type; the collection path lists all payees, while each type-specific
     * path takes a payee id as its last segment for reads and deletes.
     */
    private static final String URL_API_PAYMENTS_PAYEES = "/BillPayPayees";
    private static final String URL_API_CHECK_PAYEE = "/BillPayCheckPayee";
    private static final String URL_API_P2P_PAYEE = "/BillPayEmailPayee";
    private static final String URL_API_COMPANY_PAYEE = "/BillPayCompanyPayee";
    private static final String URL_API_ELECTRONIC_PAYEE = "/BillPayElectronicPayee";

    private static final String URL_API_PAYMENTS_SCHEDULED = "/BillPayScheduledPayments";
    private static final String URL_API_PAYMENTS_SCHEDULED_DETAIL = "/BillPayScheduledPayment";

    private static final String URL_API_PAYMENTS_HISTORY = "/BillPayHistoricalPayments";
    private static final String URL_API_PAYMENTS_HISTORY_DETAIL = "/BillPayHistoricalPayment";

    /**
     * The time part of this pattern is the literal text T00:00:00, so only year, month and day
     * come from a formatted value, and Locale.US keeps the digits in ASCII.
     */
    private SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.US);

    /**
     * Throws NullPointerException if the payee has no type, because the type string is lowercased
     * before the lookup.
     */
    private Class<?> getPayeeClass(AbstractPayee payee) {
        return getPayeeClass(payee.getPayeeType().toLowerCase());
    }

    /**
     * Unrecognised types fall back to PayeeP2P, the same class as "email", so a mistyped type
     * still parses as a P2P payee. Switching on a null string throws NullPointerException.
     */
    private Class<?> getPayeeClass(String payeeType) {
        Class<?> payeeClass = PayeeP2P.class;

        switch (payeeType.toLowerCase()) {
            case "company":
                payeeClass = PayeeBusiness.class;
                break;
            case "check":
                payeeClass = PayeeByCheck.class;
                break;
            case "electronic":
                payeeClass = PayeeByElectronic.class;
                break;
            case "email":
                payeeClass = PayeeP2P.class;
                break;
        }

        return payeeClass;

    }

    /**
     * Mirrors getPayeeClass for the request bodies, with PayeeP2PAddUpdate as the fallback for
     * unrecognised types.
     */
    private Class<?> getPayeeUpdateClass(String payeeType) {
        Class<?> payeeClass = PayeeP2PAddUpdate.class;

        switch (payeeType.toLowerCase()) {
            case "company":
                payeeClass = PayeeBusinessAddUpdate.class;
                break;
            case "check":
                payeeClass = PayeeByCheckAddUpdate.class;
                break;
            case "electronic":
                payeeClass = PayeeByElectronicAddUpdate.class;
                break;
            case "email":
                payeeClass = PayeeP2PAddUpdate.class;
                break;
        }

        return payeeClass;

    }

    private String getPayeeUrl(AbstractPayee payee) {
        return getPayeeUrl(payee.getPayeeType().toLowerCase());
    }

    /**
     * Unlike the two class lookups, this has no fallback: an unrecognised type returns an empty
     * path instead of the P2P endpoint.
     */
    private String getPayeeUrl(String payeeType) {
        String url = "";

        switch (payeeType.toLowerCase()) {
            case "company":
                url = URL_API_COMPANY_PAYEE;
                break;
            case "check":
                url = URL_API_CHECK_PAYEE;
                break;
            case "electronic":
                url = URL_API_ELECTRONIC_PAYEE;
                break;
            case "email":
                url = URL_API_P2P_PAYEE;
                break;
        }

        return url;

    }

    /**
     * Deletes a payee.
     *
     * @return A PayeeStatus object including success and failure notification.
     */
    public PayeeStatus deletePayee(String id, String type) {
        // Every request in this class is preceded by this call, so each API call schedules the
        // session timeout alarm again.
        AlarmUtil.scheduleSessionTimeoutAlarm();
        // Example: type "Check" and id "42" give /BillPayCheckPayee/42. Type matching ignores
        // case, and the id is appended without encoding.
        String url = getPayeeUrl(type) + "/" + id;
        return (PayeeStatus) getHttpHandler().doHttpDelete(url,
                new GsonParser(PayeeStatus.class));
    }

    /**
     * Deletes a scheduled payment.
     *
     * @return A PaymentsStatus object including success and failure notification.
     */
    public PaymentsStatus deleteScheduledPayment(String id, String type) {
        AlarmUtil.scheduleSessionTimeoutAlarm();

        // Scheduled payments are deleted at the singular detail endpoint, with the id as the last
        // path segment.
        String url = URL_API_PAYMENTS_SCHEDULED_DETAIL + "/" + id;
        return (PaymentsStatus) getHttpHandler().doHttpDelete(url,
                new GsonParser(PaymentsStatus.class));
    }


    /**
     * Retrieves a list of the available bill pay accounts.
     */
    public List<GoDoughAccount> getBillPayAccounts() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        PaymentsBillPayAccountsResponse billPayAccountsResponse = (PaymentsBillPayAccountsResponse) getHttpHandler().doHttpGet(
                URL_API_PAYMENTS_ACCOUNTS, new GsonParser(
                        PaymentsBillPayAccountsResponse.class));
        // Unwraps the account list from its response envelope.
        return billPayAccountsResponse.getBillPayAccounts();
    }

    /**
     * Returns a list of all payees associated with the logged in user, with
     * favorites marked from the stored preferences.
     *
     * @return The fully sorted list of all payees.
     */
    public List<BillPayPayees> getBillPayPayeesFullList() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        // Payees come from the single collection endpoint whatever their type, parsed through the
        // PaymentsPayees envelope.
        List<BillPayPayees> payees = ((PaymentsPayees) getHttpHandler()
                .doHttpGet(URL_API_PAYMENTS_PAYEES,
                        new GsonParser(PaymentsPayees.class))).getBillPayPayees();

        // Favourites are stored locally as a set of payee ids, not on the server.
        TreeSet<String> favPayees = PayeeUtils.getFavoritesFromPrefs(GoDoughApp
                .getApp());

        // When no favourites are stored, the favourite flags stay as parsed from the response and
        // only the sort below runs.
        if (favPayees != null) {
            for (int i = 0; i < payees.size(); i++) {
                BillPayPayees payee = payees.get(i);

                // Every flag is written, so a payee whose id is not in the stored set is cleared
                // even if it arrived marked true.
                if (favPayees.contains(payee.getId())) {
                    payee.setFavorite(true);
                } else {
                    payee.setFavorite(false);
                }
            }
        }

        // Collections.sort uses BillPayPayees' natural ordering, which requires it to implement
        // Comparable. The list is sorted in place, and that same list is returned.
        Collections.sort(payees);

        return payees;
    }

    /**
     * Retrieves a list of the historical payments.
     */
    public List<PaymentsHistoricalPayment> getHistoricalPayments() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        PaymentsHistoricalPaymentsResponse paymentsResponse = (PaymentsHistoricalPaymentsResponse) getHttpHandler().doHttpGet(
                URL_API_PAYMENTS_HISTORY, new GsonParser(
                        PaymentsHistoricalPaymentsResponse.class));
        return paymentsResponse.getHistoricalPayments();
    }

    /**
     * Retrieves a list of the payment dates.
     *
     * @param account The bill pay account appended to the request path.
     */
    public List<PaymentPaymentDate> getPaymentDates(String account) {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        // Example: account "123" requests /BillPayPaymentDates/123.
        PaymentPaymentDatesResponse paymentDatesResponse = (PaymentPaymentDatesResponse) getHttpHandler().doHttpGet(
                URL_API_PAYMENTS_DATES + "/" + account, new GsonParser(
                        PaymentPaymentDatesResponse.class));
        return paymentDatesResponse.getBillPayPaymentDates();
    }

    /**
     * Returns the details associated to a specific payment.
     *
     * @param paymentId The ID of the payment.
     * @param type      The type of payment.
     * @return The details for a payment.
     */
    public PaymentDetail getPaymentDetail(String paymentId, String type) {

        AlarmUtil.scheduleSessionTimeoutAlarm();
        // Only the exact, case-sensitive value "historical" selects the history endpoint. Any
        // other value, including "Historical", uses the scheduled-payment endpoint, and a null
        // type throws NullPointerException.
        String apiUrl = (type.equals("historical") ? URL_API_PAYMENTS_HISTORY_DETAIL
                : URL_API_PAYMENTS_SCHEDULED_DETAIL) + "/" + paymentId;

        return (PaymentDetail) getHttpHandler()
                .doHttpGet(apiUrl, new GsonParser(PaymentDetail.class));
    }

    /**
     * Returns the details for a given payee.
     *
     * @param payeeId   The ID of the payee.
     * @param payeeType The type of payee.
     * @return The details for a payee.
     */
    public AbstractPayee getPaymentsPayeeDetail(String payeeId, String payeeType) {

        // The URL is built from the same type string that picks the parser class below, so both
        // must be recognised for a correct request.
        String apiUrl = getPayeeUrl(payeeType) + "/" + payeeId;
        AlarmUtil.scheduleSessionTimeoutAlarm();
        // Example: a "company" payee is read from /BillPayCompanyPayee/{id} and parsed as
        // PayeeBusiness, then returned as the common AbstractPayee base.
        AbstractPayee payee =
                (AbstractPayee) getHttpHandler().doHttpGet(apiUrl, new GsonParser(getPayeeClass(payeeType)));

        return payee;

    }

    /**
     * Returns the payments settings.
     *
     * @return The payments settings object.
     */
    public PaymentsSettings getPaymentsSettings() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        return (PaymentsSettings) getHttpHandler().doHttpGet(
                URL_API_PAYMENTS_SETTINGS, new GsonParser(
                        PaymentsSettings.class));
    }

    /**
     * Retrieves a list of the scheduled payments.
     */
    public List<PaymentsScheduledPayment> getScheduledPayments() {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        PaymentsScheduledPaymentsResponse paymentsResponse = (PaymentsScheduledPaymentsResponse) getHttpHandler().doHttpGet(
                URL_API_PAYMENTS_SCHEDULED, new GsonParser(
                        PaymentsScheduledPaymentsResponse.class)
        );
        return paymentsResponse.getScheduledPayments();
    }

    /**
     * Saves a new payee.
     *
     * @return A PayeeStatus object including success and failure notification.
     */
    public PayeeStatus submitPayeeAdd(AbstractPayeeUpdate payee) {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        try {
            // The token is set on the update object before serialization, so it travels inside the
            // JSON body.
            payee.setRequestToken(getRequestToken());

            // The serializer class comes from the nested payee's type; for example, "electronic"
            // hands PayeeByElectronicAddUpdate to GsonParser.
            GsonParser gsonParser = new GsonParser(getPayeeUpdateClass(payee.getPayee().getPayeeType().toLowerCase()));
            // Parsing the serialized text into a JSONObject raises JSONException if it is not
            // valid JSON, and that exception is handled below.
            JSONObject jsonObject = new JSONObject(gsonParser.serialize(payee));

            // The new payee is POSTed to its type's base path with no id, and the response is
            // parsed as PayeeStatus.
            return (PayeeStatus) getHttpHandler().doHttpPost(
                    getPayeeUrl(payee.getPayee()),
                    new GsonParser(PayeeStatus.class),
                    jsonObject.toString());
        } catch (JSONException e) {
            // On JSONException the stack trace is printed and null is returned, so callers must
            // handle a null status as well as a failure status.
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Updates an existing payee.
     *
     * @param payee The payee data to update.
     * @return A PayeeStatus object including success and failure notification.
     */
    public PayeeStatus submitPayeeUpdate(AbstractPayeeUpdate payee) {
        AlarmUtil.scheduleSessionTimeoutAlarm();
        try {
            // The request token is set on the model before serialization, the same as for an add.
            payee.setRequestToken(getRequestToken());

            GsonParser gsonParser = new GsonParser(getPayeeUpdateClass(payee.getPayee().getPayeeType().toLowerCase()));
            JSONObject jsonObject = new JSONObject(gsonParser.serialize(payee));

            // This differs from submitPayeeAdd only in the verb: a PUT to the same type base path,
            // again with no id in the URL.
            return (PayeeStatus) getHttpHandler().doHttpPut(
                    getPayeeUrl(payee.getPayee()),
                    new GsonParser(PayeeStatus.class),
                    jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns null after a JSONException, the same as submitPayeeAdd.
        return null;
    }

    /**
     * Saves a new scheduled payment.
     *
     * @return A PaymentsStatus object including success and failure notification.
     */
    public PaymentsStatus submitPaymentAdd(PaymentsAddPayment payment) {
        // Deliver Payment
        AlarmUtil.scheduleSessionTimeoutAlarm();
        try {
            GsonParser gsonParser = new GsonParser(PaymentsAddPayment.class);
            JSONObject jsonObject = new JSONObject(gsonParser.serialize(payment));
            // Here the token is added to the JSON object after serialization under the key
            // RequestToken. JSONObject.put replaces any RequestToken field the model already
            // wrote.
            jsonObject.put("RequestToken", getRequestToken());

            String newjson = jsonObject.toString();

            // A new scheduled payment is POSTed to the singular detail endpoint without an id.
            return (PaymentsStatus) getHttpHandler().doHttpPost(
                    URL_API_PAYMENTS_SCHEDULED_DETAIL,
                    new GsonParser(PaymentsStatus.class), newjson);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Updates an existing scheduled payment.
     *
     * @param payment The payment data to update.
     * @return A PaymentsStatus object including success and failure notification.
     */
    public PaymentsStatus submitPaymentUpdate(PaymentsEditPayment payment) {
        // Deliver Payment
        AlarmUtil.scheduleSessionTimeoutAlarm();
        try {
            GsonParser gsonParser = new GsonParser(PaymentsEditPayment.class);
            JSONObject jsonObject = new JSONObject(gsonParser.serialize(payment));
            // The token is merged into the JSON after serialization, the same as in
            // submitPaymentAdd.
            jsonObject.put("RequestToken", getRequestToken());

            String newjson = jsonObject.toString();

            // An update is a PUT to the same path that submitPaymentAdd POSTs to.
            return (PaymentsStatus) getHttpHandler().doHttpPut(
                    URL_API_PAYMENTS_SCHEDULED_DETAIL,
                    new GsonParser(PaymentsStatus.class), newjson);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSONException here also yields a null status rather than a thrown error.
        return null;


    }

}

/*
 * Central table of payee field keys and type codes. Each field key is a single distinct bit, using
 * bits 0 to 18, so payee classes combine keys with OR into a supported-field mask and test them
 * with AND. The type strings are the values each payee's getPayeeType returns. The static maps
 * translate type strings and account-type codes into Android string resource ids for display.
 */
package com.telvatra.godough.core.payments.model;

import com.telvatra.godough.core.payments.R;

import java.util.HashMap;

public final class PayeeFieldMap {
    /**
     * Declaration order does not follow bit order: EMAIL is bit 3, KEYWORD bit 4 and PHONE bit 6.
     * A new key must take an unused bit and stay a compile-time constant, because these constants
     * are used as switch case labels.
     */
    public static final int PAYEE_ID = 1;
    public static final int PAYEE_NAME = 1 << 1;
    public static final int PAYEE_NICKNAME = 1 << 2;
    public static final int PAYEE_KEYWORD = 1 << 4;
    public static final int PAYEE_EMAIL = 1 << 3;
    public static final int PAYEE_ADDRESS_1 = 1 << 7;
    public static final int PAYEE_ADDRESS_2 = 1 << 8;
    public static final int PAYEE_CITY = 1 << 9;
    public static final int PAYEE_STATE = 1 << 10;
    public static final int PAYEE_POSTAL_CODE = 1 << 11;
    public static final int PAYEE_PHONE_NUMBER = 1 << 6;

    public static final int PAYEE_ROUTING_NUMBER = 1 << 13;
    public static final int PAYEE_ACCOUNT_NUMBER = 1 << 14;
    public static final int PAYEE_ACCOUNT_TYPE = 1 << 15;

    public static final String PAYEE_TYPE_STR_P2P = "email";
    public static final String PAYEE_TYPE_STR_COMPANY = "company";
    public static final String PAYEE_TYPE_STR_CHECK = "check";
    public static final String PAYEE_TYPE_STR_ELECTRONIC = "electronic";

    public static final int PAYEE_PAY_FROM_ACCOUNT = 1 << 17;
    public static final int PAYEE_PAY_FROM_ACCOUNT_ID = 1 << 18;
    /**
     * Bit 5, placed between EMAIL and PHONE even though it belongs to the pay-from group.
     */
    public static final int PAYEE_IS_DEFAULT_ACCOUNT = 1 << 5;

    public static final int PAYEE_CUSTOMER_ACCOUNT_NUMBER = 1 << 12;
    public static final int PAYEE_ACCOUNT_HOLDER_NAME = 1 << 16;

    public static final String ACCOUNT_TYPE_SAVINGS = "S";
    public static final String ACCOUNT_TYPE_CHECKING = "D";

    /**
     * Filled once in the static block below. get on an unregistered key returns null, which throws
     * if it is unboxed straight to int.
     */
    public static final HashMap<String, Integer> payeeMethodStrings = new HashMap<>();
    public static final HashMap<String, Integer> payeeMethodLabels = new HashMap<>();
    public static final HashMap<String, Integer> payeeAccountTypeStrings = new HashMap<>();

    static {
        payeeMethodStrings.put(PAYEE_TYPE_STR_COMPANY, R.string.payee_business_payee);
        payeeMethodStrings.put(PAYEE_TYPE_STR_CHECK, R.string.payee_check_payee);
        payeeMethodStrings.put(PAYEE_TYPE_STR_P2P, R.string.payee_email_payee);
        payeeMethodStrings.put(PAYEE_TYPE_STR_ELECTRONIC, R.string.payee_electronic_payee);

        payeeMethodLabels.put(PAYEE_TYPE_STR_COMPANY, R.string.payee_company_type);
        payeeMethodLabels.put(PAYEE_TYPE_STR_CHECK, R.string.payee_check_type);
        payeeMethodLabels.put(PAYEE_TYPE_STR_P2P, R.string.payee_email_type);
        payeeMethodLabels.put(PAYEE_TYPE_STR_ELECTRONIC, R.string.payee_electronic_type);

        // Keyed by the one-letter account type codes declared above.
        payeeAccountTypeStrings.put(ACCOUNT_TYPE_CHECKING, R.string.payee_checking);
        payeeAccountTypeStrings.put(ACCOUNT_TYPE_SAVINGS, R.string.payee_savings);
    }
}

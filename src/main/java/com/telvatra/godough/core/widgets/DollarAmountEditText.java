/*
 * Numeric field that treats every typed digit as part of a cents amount and rewrites the text as a
 * decimal dollar value after each edit. A text watcher strips all non-digits and moves the decimal
 * point two places in from the right, and a zero value clears the field. The registered
 * OnValueChanged callback fires after each edit and whenever focus is lost. getCents reads the
 * displayed text back as whole cents.
 */
package com.telvatra.godough.core.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telvatra.android.commons.StringUtil;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class DollarAmountEditText extends EditText {

    public DollarAmountEditText(Context context) {
        super(context);
        init();
        // Only the code-only constructor sets the hint; inflated instances rely on their XML
        // attributes.
        setHint(context.getString(R.string.amount_hint));
    }

    public DollarAmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DollarAmountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (onValueChanged != null)
                        onValueChanged.onValueChanged(DollarAmountEditText.this);
                } else {
                    InputMethodManager imm =
                            (InputMethodManager) GoDoughApp.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String newString = s.toString().replaceAll("[^0-9]", "");
                // Any string of zeros, such as "000", parses to 0 and empties the field instead of
                // showing "0.00".
                if (newString.length() > 0 && Double.parseDouble(newString) == 0) {
                    s.clear();
                } else if (newString.length() > 0) {
                    // Examples: "5" becomes "005" and then "0.05"; "12" becomes ".12", which
                    // parses to 0.12; "1234" becomes "12.34".
                    if (newString.length() == 1) {
                        // Pad so there are at least two digits for the cents
                        newString = "00" + newString;
                    }
                    String numberString = newString.substring(0, newString.length() - 2) + "." + newString.substring(newString.length() - 2);

                    String formattedValue = StringUtil.formatDecimalAmount(
                            Double.parseDouble(numberString), 2);

                    // The replace call fires afterTextChanged again. On that second pass the
                    // digits give the same formatted text, so this check stops the recursion.
                    if (!s.toString().equals(formattedValue)) {
                        s.replace(0, s.length(), formattedValue);
                    }
                }

                if (onValueChanged != null)
                    onValueChanged.onValueChanged(DollarAmountEditText.this);
            }
        });
    }

    /**
     * Removes commas and scales by 100 exactly, so "1,234.56" becomes 123456. Empty or unparseable
     * text gives 0.
     */
    public long getCents() {
        long cents = 0;
        if (!getText().toString().equals("")) {
            try {
                cents =
                        new BigDecimal(getText().toString().replaceAll(",", ""))
                                .multiply(new BigDecimal(100), new MathContext(0, RoundingMode.UNNECESSARY))
                                .longValueExact();
            } catch (NumberFormatException ex) {
                //not valid
            }
        }
        return cents;
    }

    /**
     * Optional callback, run after every text change and whenever focus leaves the field.
     */
    private OnValueChanged onValueChanged;

    public interface OnValueChanged {
        void onValueChanged(DollarAmountEditText dollarAmountEditText);
    }

    public void setOnValueChanged(OnValueChanged onValueChanged) {
        this.onValueChanged = onValueChanged;
    }
}

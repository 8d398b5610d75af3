/*
 * Numeric field that turns typed digits into a US-currency string such as "$1.23", treating the
 * digits as cents. It also limits the field to a maximum length read from android:maxLength or,
 * failing that, from the GoDoughFeatureEditText style. A text watcher reformats after each edit
 * and clears the field on a zero value. The OnValueChanged callback fires after each edit and when
 * focus is lost. getCents strips the currency symbols back off to get whole cents.
 */
package com.telvatra.godough.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.utils.JHALogger;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class FeatureDollarAmountEditText extends EditText {

    /**
     * The length limit is installed as an InputFilter on the Editable only when the watcher
     * rewrites the text.
     */
    private int maxLength;
    private static final int DEFAULT_LENGTH = 5;

    public FeatureDollarAmountEditText(Context context) {
        super(context);
        init(null);
    }

    public FeatureDollarAmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FeatureDollarAmountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {


        maxLength = DEFAULT_LENGTH;
        if(attrs!=null){
            String namespace = "http://schemas.android.com/apk/res/android";
            maxLength = attrs.getAttributeIntValue(namespace, "maxLength", DEFAULT_LENGTH);
        }
        // When the attribute is missing or explicitly 5, the value from the GoDoughFeatureEditText
        // style is used instead. That style can therefore override an explicit 5 too.
        if(maxLength == DEFAULT_LENGTH) {
            TypedArray typedArray = getContext().obtainStyledAttributes(R.style.GoDoughFeatureEditText, new int[]{android.R.attr.maxLength});
            maxLength = typedArray.getInt(0, DEFAULT_LENGTH);
            typedArray.recycle();
        }
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (onValueChanged != null)
                        onValueChanged.onValueChanged(FeatureDollarAmountEditText.this);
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
                JHALogger.error("Input"+newString);
                if (newString.length() > 0 && Double.parseDouble(newString) == 0) {
                    s.clear();
                } else if (newString.length() > 0) {
                    // Example: digits "123" become 1.23 after moving the point two places left,
                    // and are formatted as "$1.23".
                    BigDecimal parsed = new BigDecimal(newString);
                    String formattedValue = NumberFormat.getCurrencyInstance(Locale.US).format(parsed.movePointLeft(2).doubleValue());

                    // Because the reformat fires this watcher again, this equality check ends the
                    // loop once the text already matches.
                    if (!s.toString().equals(formattedValue)) {
                        // The filter is set before replace, so the formatted replacement is cut to
                        // at most maxLength characters.
                        s.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength )});
                        s.replace(0, s.length(), formattedValue);
                    }
                }

                if (onValueChanged != null){
                    onValueChanged.onValueChanged(FeatureDollarAmountEditText.this);
                }

            }
        });
    }

    public long getCents() {
        long cents = 0;
        // Keeps only digits and dots, so "$1,234.56" becomes "1234.56" and then 123456 cents.
        // Empty or unparseable text gives 0.
        String strippedString = getText().toString().replaceAll("[^0-9\\.]", "");
        if (!strippedString.equals("")) {
            try {
                cents =
                        new BigDecimal(strippedString)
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
        void onValueChanged(FeatureDollarAmountEditText dollarAmountEditText);
    }

    public void setOnValueChanged(OnValueChanged onValueChanged) {
        this.onValueChanged = onValueChanged;
    }
}

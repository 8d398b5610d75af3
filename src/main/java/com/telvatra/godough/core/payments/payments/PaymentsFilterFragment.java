/*
 * Lets the user pick one value for each of two payment filter sections, historical and scheduled,
 * through two groups of radio buttons. onCreate reads the starting values from the hosting
 * activity's intent and falls back to "90" for either one that is missing. onCreateView inflates
 * the layout, builds a map from each radio button's view id to a PaymentRadio holding its section,
 * value and label, then checks the button that matches each current value. Clicks update the
 * in-memory value for the clicked button's section, and the getters expose it.
 */
package com.telvatra.godough.core.payments.payments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.payments.R;

import java.util.HashMap;
import java.util.Map;

public class PaymentsFilterFragment extends GoDoughFragment {

    /**
     * Used both as intent extra names and as section tags in PaymentRadio; PaymentsFragment also
     * uses them as JSON keys in its filter string.
     */
    public static final String PAYMENTS_SCHEDULED_FILTER = "payments_scheduled_filter";
    public static final String PAYMENTS_HISTORICAL_FILTER = "payments_historical_filter";
    /**
     * Filter values are compared as strings against the intent extras, and each section offers all
     * five.
     */
    public static final String PAYMENTS_FILTER_0 = "0";
    public static final String PAYMENTS_FILTER_7 = "7";
    public static final String PAYMENTS_FILTER_15 = "15";
    public static final String PAYMENTS_FILTER_30 = "30";
    public static final String PAYMENTS_FILTER_90 = "90";
    /**
     * Current selection per section; set in onCreate, then replaced on each radio click.
     */
    String scheduledFilterValue;
    String historicalFilterValue;
    /**
     * Must be assigned before setupRadios runs, because each PaymentRadio constructor looks up its
     * views in it.
     */
    LinearLayout layout;
    /**
     * Keyed by radio button view id so the shared click listener can find the PaymentRadio for the
     * clicked view.
     */
    private HashMap<Integer, PaymentRadio> radioInfo = new HashMap<>();

    /**
     * Checks the radio whose value equals the current selection in its section and sets that
     * section's label to the matching string. If a stored value matches none of the five
     * constants, nothing is checked and the label keeps its layout text.
     */
    private void initRadios() {
        for (Map.Entry<Integer, PaymentRadio> entry : radioInfo.entrySet()) {
            PaymentRadio paymentRadio = entry.getValue();
            if (paymentRadio.getSection().equals(PAYMENTS_HISTORICAL_FILTER)) {
                if (paymentRadio.getValue().equals(historicalFilterValue)) {
                    paymentRadio.getButton().setChecked(true);
                    paymentRadio.getSectionId().setText(paymentRadio.getSectionLabel());
                }
            }
            if (paymentRadio.getSection().equals(PAYMENTS_SCHEDULED_FILTER)) {
                if (paymentRadio.getValue().equals(scheduledFilterValue)) {
                    paymentRadio.getButton().setChecked(true);
                    paymentRadio.getSectionId().setText(paymentRadio.getSectionLabel());
                }
            }
        }
    }

    /**
     * Runs on every onCreateView; put replaces earlier entries with the same id, so a recreated
     * view gets fresh PaymentRadio objects bound to the new layout.
     */
    private void setupRadios() {
        radioInfo.put(R.id.radio_historical_90, new PaymentRadio(PAYMENTS_HISTORICAL_FILTER, PAYMENTS_FILTER_90, R.id.radio_historical_90, R.id.historical_label, R.string.payment_historical_90));
        radioInfo.put(R.id.radio_historical_30, new PaymentRadio(PAYMENTS_HISTORICAL_FILTER, PAYMENTS_FILTER_30, R.id.radio_historical_30, R.id.historical_label, R.string.payment_historical_30));
        radioInfo.put(R.id.radio_historical_15, new PaymentRadio(PAYMENTS_HISTORICAL_FILTER, PAYMENTS_FILTER_15, R.id.radio_historical_15, R.id.historical_label, R.string.payment_historical_15));
        radioInfo.put(R.id.radio_historical_7, new PaymentRadio(PAYMENTS_HISTORICAL_FILTER, PAYMENTS_FILTER_7, R.id.radio_historical_7, R.id.historical_label, R.string.payment_historical_7));
        radioInfo.put(R.id.radio_historical_0, new PaymentRadio(PAYMENTS_HISTORICAL_FILTER, PAYMENTS_FILTER_0, R.id.radio_historical_0, R.id.historical_label, R.string.payment_historical_0));
        radioInfo.put(R.id.radio_scheduled_90, new PaymentRadio(PAYMENTS_SCHEDULED_FILTER, PAYMENTS_FILTER_90, R.id.radio_scheduled_90, R.id.scheduled_label, R.string.payment_scheduled_90));
        radioInfo.put(R.id.radio_scheduled_30, new PaymentRadio(PAYMENTS_SCHEDULED_FILTER, PAYMENTS_FILTER_30, R.id.radio_scheduled_30, R.id.scheduled_label, R.string.payment_scheduled_30));
        radioInfo.put(R.id.radio_scheduled_15, new PaymentRadio(PAYMENTS_SCHEDULED_FILTER, PAYMENTS_FILTER_15, R.id.radio_scheduled_15, R.id.scheduled_label, R.string.payment_scheduled_15));
        radioInfo.put(R.id.radio_scheduled_7, new PaymentRadio(PAYMENTS_SCHEDULED_FILTER, PAYMENTS_FILTER_7, R.id.radio_scheduled_7, R.id.scheduled_label, R.string.payment_scheduled_7));
        radioInfo.put(R.id.radio_scheduled_0, new PaymentRadio(PAYMENTS_SCHEDULED_FILTER, PAYMENTS_FILTER_0, R.id.radio_scheduled_0, R.id.scheduled_label, R.string.payment_scheduled_0));
    }

    public String getHistoricalFilterValue() {
        return historicalFilterValue;
    }

    public String getScheduledFilterValue() {
        return scheduledFilterValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are optional; null means the caller passed no selection.
        scheduledFilterValue = getActivity().getIntent().getStringExtra(PAYMENTS_SCHEDULED_FILTER);
        historicalFilterValue = getActivity().getIntent().getStringExtra(PAYMENTS_HISTORICAL_FILTER);
        // Defaulting to "90" gives initRadios a value to match in each section.
        historicalFilterValue = historicalFilterValue == null ? PAYMENTS_FILTER_90 : historicalFilterValue;
        scheduledFilterValue = scheduledFilterValue == null ? PAYMENTS_FILTER_90 : scheduledFilterValue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigned first, because setupRadios and the PaymentRadio constructors read this field.
        layout = (LinearLayout) inflater.inflate(R.layout.payments_filter_fragment, container, false);

        setupRadios();
        initRadios();

        return layout;
    }

    /**
     * Shared by every radio; the map lookup by view id expects a view registered in setupRadios.
     * Any section other than historical is treated as scheduled.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean checked = ((RadioButton) view).isChecked();

            PaymentRadio radio = radioInfo.get(view.getId());
            // Updates the section label right away, the same way initRadios does for the initial
            // selection.
            radio.getSectionId().setText(radio.getSectionLabel());
            if (radio.getSection().equals(PAYMENTS_HISTORICAL_FILTER)) {
                historicalFilterValue = radio.getValue();
            } else {
                scheduledFilterValue = radio.getValue();
            }
        }
    };

    /**
     * Binds one radio button to its section, its value and its section's label TextView. The
     * constructor also registers the shared click listener; that field is already set, because
     * field initializers run before any PaymentRadio is built.
     */
    private class PaymentRadio {
        RadioButton button;
        String section;
        TextView sectionId;
        /**
         * String resource id shown in the section label when this radio is selected.
         */
        int sectionLabel;
        String value;

        public PaymentRadio(String section, String value, int buttonId, int labelId, int sectionLabel) {
            button = (RadioButton) layout.findViewById(buttonId);
            this.section = section;
            sectionId = (TextView) layout.findViewById(labelId);
            this.sectionLabel = sectionLabel;
            this.value = value;
            button.setOnClickListener(clickListener);
        }

        public RadioButton getButton() {
            return button;
        }

        public String getSection() {
            return section;
        }

        public TextView getSectionId() {
            return sectionId;
        }

        public int getSectionLabel() {
            return sectionLabel;
        }

        public String getValue() {
            return value;
        }
    }
}

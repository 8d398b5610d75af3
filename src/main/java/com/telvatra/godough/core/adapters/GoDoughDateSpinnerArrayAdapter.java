/*
 * Drives a date spinner that is built holding one GoDoughProcessDate and shows no dropdown list,
 * because each dropdown row is a zero-height, gone TextView. The selected view shows a placeholder
 * string resource when no date is set. Otherwise it shows the formatted processed date, prefixed
 * by the institution-supplied text or by the prefix string resource, and optionally a second line
 * with an estimated-delivery label and date. The selectRight flag picks a right-aligned layout,
 * and the estimated-calendar label and flag come from setters read on each draw.
 */
package com.telvatra.godough.core.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.GoDoughProcessDate;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Custom Adapter for Date Spinner Control
 */
public class GoDoughDateSpinnerArrayAdapter extends GoDoughSpinnerArrayAdapter<GoDoughProcessDate>
{
    /**
     * String resource id shown, as text or as hint, when the item or its processed date is null.
     */
    private int datePlaceholder;
    private boolean selectRight;
    /**
     * Set through setEstimatedCalenderEnabled; decides whether the delivered-date line is shown.
     */
    private boolean estimatedCalenderEnabled;
    private String estimatedCalendarLabel;

    public GoDoughDateSpinnerArrayAdapter(Context context, int datePlaceholder, GoDoughProcessDate processDate)
    {
        // The list starts empty and gets its one date through add; the layout passed here becomes
        // the base class's dropdown resource, while buildSelectedView picks its own layout from
        // selectRight.
        super(context, new ArrayList<GoDoughProcessDate>(), R.layout.date_spinner_item_selected, 0);
        this.datePlaceholder = datePlaceholder;
        add(processDate);
    }

    public GoDoughDateSpinnerArrayAdapter(Context context, int datePlaceholder, GoDoughProcessDate processDate, boolean selectRight)
    {
        // Same as the constructor above, but with the right-aligned layout and the selectRight
        // flag set.
        super(context, new ArrayList<GoDoughProcessDate>(), R.layout.date_spinner_item_selected_right, 0);
        this.selectRight = selectRight;
        this.datePlaceholder = datePlaceholder;
        add(processDate);
    }

    public GoDoughDateSpinnerArrayAdapter(Context context, int datePlaceholder, Calendar processDate)
    {
        // The Calendar is wrapped in a GoDoughProcessDate with a null second argument.
        this(context, datePlaceholder, new GoDoughProcessDate(processDate, null));
    }

    public GoDoughDateSpinnerArrayAdapter(Context context, int datePlaceholder, Calendar processDate, boolean selectRight)
    {
        this(context, datePlaceholder, new GoDoughProcessDate(processDate, null), selectRight);
    }

    /**
     * The open list shows nothing, whatever the position: every row is an empty view with zero
     * height.
     */
    @Override
    public View buildDropDownView(int position, View row, ViewGroup parent)
    {
        TextView emptyTV = new TextView(getContext());
        emptyTV.setHeight(0);
        emptyTV.setVisibility(View.GONE);
        return emptyTV;
    }

    @Override
    public View buildSelectedView(int position, View row, ViewGroup parent)
    {
        if (row == null)
        {
            int resource = selectRight ? R.layout.date_spinner_item_selected_right : R.layout.date_spinner_item_selected;
            // Inflating against a throwaway RelativeLayout without attaching it gives the layout
            // parameters a parent type to resolve against, instead of using the spinner's parent.
            row = getInflater().inflate(resource, new RelativeLayout(getContext()), false);
        }

        TextView textView1 = (TextView) row.findViewById(R.id.text1);
        TextView textView2 = (TextView) row.findViewById(R.id.text2);
        // No item or no processed date means nothing has been picked; with useHintFirstLine on,
        // the placeholder is set as the TextView's hint rather than its text.
        if (getItem(position) == null || getItem(position).getProcessedDate() == null)
        {
            if (isUseHintFirstLine())
            {
                textView1.setHint(getContext().getString(datePlaceholder));
            }
            else
            {
                textView1.setText(getContext().getString(datePlaceholder));
            }
            textView2.setVisibility(View.GONE);
        }
        else
        {
            String formattedDate = getItem(position).getProcessedDateFormatted();

            // The institution prefix takes priority and is joined with a colon, so prefix P and
            // date D give "P: D", while a resource prefix gives "P D".
            if (getFiSuppliedPrefix() != null)
            {
                formattedDate = getFiSuppliedPrefix() + ": " + formattedDate;
            }
            else if (getValuePrefix() != 0)
            {
                formattedDate = getContext().getString(getValuePrefix()) + " " + formattedDate;
            }
            textView1.setText(formattedDate);

            // The second line joins the estimated-calendar label and the delivered date with a
            // space; string concatenation turns an unset (null) label into the text "null".
            if (isEstimatedCalenderEnabled())
            {
                String label = getEstimatedCalendarLabel() + " " + getItem(position).getDeliveredDateFormatted();
                textView2.setVisibility(View.VISIBLE);
                textView2.setText(label);
            }
            else
            {
                textView2.setVisibility(View.GONE);
            }
        }

        return row;
    }

    public String getEstimatedCalendarLabel()
    {
        return estimatedCalendarLabel;
    }

    public boolean isEstimatedCalenderEnabled()
    {
        return estimatedCalenderEnabled;
    }

    /**
     * Read on each buildSelectedView call, so a change shows once the spinner redraws.
     */
    public void setEstimatedCalendarLabel(String estimatedCalendarLabel)
    {
        this.estimatedCalendarLabel = estimatedCalendarLabel;
    }

    public void setEstimatedCalenderEnabled(boolean estimatedCalenderEnabled)
    {
        this.estimatedCalenderEnabled = estimatedCalenderEnabled;
    }
}

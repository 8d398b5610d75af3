/*
 * Adapts payee lists for a spinner, showing each payee's nickname in one-line rows. Constructors
 * that take a placeholder insert it at position 0 and record that in hasPlaceholder, which
 * buildSelectedView uses to keep the value prefix off that entry. The dropdown inflates a fresh
 * row on each call, while the selected view reuses the recycled row when one is given.
 */
package com.telvatra.godough.core.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.GoDoughPayee;

import java.util.List;

/**
 * Custom Adapter for Payee Spinner Control
 */
public class GoDoughPayeeArrayAdapter<T extends GoDoughPayee> extends GoDoughSpinnerArrayAdapter<T>
{
    /**
     * True only after a placeholder was inserted at index 0; without one, every position including
     * 0 gets the prefix.
     */
    private boolean hasPlaceholder = false;

    public GoDoughPayeeArrayAdapter(Context context, List<T> payees, T noPayeeObject)
    {
        super(context, payees, R.layout.spinner_item_1_line_dropdown, R.layout.spinner_item_1_line_selected_color_state_alpha);
        insert(noPayeeObject, 0);
        hasPlaceholder = true;
    }

    public GoDoughPayeeArrayAdapter(Context context, List<T> payees, int dropDownResource, int selectedResource)
    {
        super(context, payees, dropDownResource, selectedResource);
    }

    public GoDoughPayeeArrayAdapter(Context context, List<T> payees, T noPayeeObject, int dropDownResource, int selectedResource)
    {
        super(context, payees, dropDownResource, selectedResource);
        insert(noPayeeObject, 0);
        hasPlaceholder = true;
    }

    @Override
    public View buildDropDownView(int position, View row, ViewGroup parent)
    {
        row = getInflater().inflate(getDropDownResource(), parent, false);
        TextView textView = (TextView) row.findViewById(R.id.text1);
        // getNickname is called directly on the item, so each position must hold a non-null payee.
        textView.setText(getItem(position).getNickname());
        return row;
    }

    @Override
    public View buildSelectedView(int position, View row, ViewGroup parent)
    {
        if (row == null)
        {
            row = getInflater().inflate(getSelectedResource(), parent, false);
        }
        TextView textView = (TextView) row.findViewById(R.id.text1);

        String nickname = getItem(position).getNickname();
        // Position 0 gets no prefix when it holds the placeholder.
        boolean showPrefix = (getValuePrefix() != 0) && (position != 0 || !hasPlaceholder);
        if (showPrefix)
        {
            // With a prefix resource set and a real payee at position 1, the text becomes the
            // prefix string, a space, then the nickname.
            nickname = getContext().getString(getValuePrefix()) + " " + nickname;
        }
        textView.setText(nickname);
        return row;
    }
}

/*
 * Base spinner adapter that splits rendering into two abstract builders: getView hands the closed
 * spinner's view to buildSelectedView, and getDropDownView hands list rows to buildDropDownView.
 * It holds the settings subclasses read while building: the layouts, a shared inflater, a prefix
 * string resource id, an institution-supplied prefix string, the hint flag and the enabled flag.
 * When hideFirstRowInList is on, row 0 of the dropdown is replaced with a zero-height, gone
 * TextView. Position 0 then still renders in the closed spinner but takes no space in the open
 * list.
 */
package com.telvatra.godough.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Base Custom Adapter for Spinner Controls.
 */
public abstract class GoDoughSpinnerArrayAdapter<T> extends ArrayAdapter<T>
{
    /**
     * Zero means no prefix; subclasses test getValuePrefix() != 0 before resolving the string.
     */
    private int valuePrefixId = 0;
    private boolean hideFirstRowInList = false;
    private int dropDownResource = 0;
    private int selectedResource = 0;
    private LayoutInflater inflater;
    /**
     * Null means no institution prefix; the date adapter checks this before falling back to
     * valuePrefixId.
     */
    private String fiSuppliedPrefix = null;
    /**
     * Read by subclasses to decide how the position 0 or empty entry is shown.
     */
    private boolean useHintFirstLine = false;
    private boolean spinnerEnabled = true;

    public GoDoughSpinnerArrayAdapter(Context context, List<T> items, int dropDownResource, int selectedResource)
    {
        // selectedResource is handed to ArrayAdapter as its resource, but getView is overridden,
        // so the base class does not inflate it for the closed view.
        super(context, selectedResource, items);
        // Sets ArrayAdapter's dropdown resource and also keeps a copy in this class;
        // setDropDownResource later changes only the copy.
        setDropDownViewResource(dropDownResource);
        inflater = LayoutInflater.from(context);
        this.dropDownResource = dropDownResource;
        this.selectedResource = selectedResource;
    }

    public abstract View buildDropDownView(int position, @Nullable View row, ViewGroup parent);

    public abstract View buildSelectedView(int position, @Nullable View row, ViewGroup parent);

    public int getDropDownResource()
    {
        return dropDownResource;
    }

    @Override
    public View getDropDownView(int position, View row, ViewGroup parent)
    {
        // Row 0 is built normally unless hiding is on; every other row always goes to
        // buildDropDownView.
        if (position != 0 || !hideFirstRowInList)
        {
            return buildDropDownView(position, row, parent);
        }
        else
        {
            // A new zero-height, gone TextView is returned rather than null, because the adapter
            // must return a view for each position.
            TextView emptyTV = new TextView(getContext());
            emptyTV.setHeight(0);
            emptyTV.setVisibility(View.GONE);
            return emptyTV;
        }
    }

    public String getFiSuppliedPrefix()
    {
        return fiSuppliedPrefix;
    }

    public LayoutInflater getInflater()
    {
        return inflater;
    }

    public int getSelectedResource()
    {
        return selectedResource;
    }

    public int getValuePrefix()
    {
        return valuePrefixId;
    }

    /**
     * The recycled row is passed through unchanged, so each subclass decides whether to reuse it.
     */
    @Override
    public View getView(int position, View row, ViewGroup parent)
    {
        return buildSelectedView(position, row, parent);
    }

    public boolean isSpinnerEnabled()
    {
        return spinnerEnabled;
    }

    public boolean isUseHintFirstLine()
    {
        return useHintFirstLine;
    }

    public void setDropDownResource(int dropDownResource)
    {
        this.dropDownResource = dropDownResource;
    }

    public void setFiSuppliedPrefix(String fiSuppliedPrefix)
    {
        this.fiSuppliedPrefix = fiSuppliedPrefix;
    }

    public void setHideFirstRowInList(boolean hideFirstRowInList)
    {
        this.hideFirstRowInList = hideFirstRowInList;
    }

    public void setInflater(LayoutInflater inflater)
    {
        this.inflater = inflater;
    }

    public void setSelectedResource(int selectedResource)
    {
        this.selectedResource = selectedResource;
    }

    public void setSpinnerEnabled(boolean enabled)
    {
        this.spinnerEnabled = enabled;
    }

    public void setUseHintFirstLine(boolean useHintFirstLine)
    {
        this.useHintFirstLine = useHintFirstLine;
    }

    public void setValuePrefix(int valuePrefixId)
    {
        this.valuePrefixId = valuePrefixId;
    }
}

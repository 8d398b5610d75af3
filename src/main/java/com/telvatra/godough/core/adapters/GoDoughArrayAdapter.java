/*
 * Base list adapter that sends every row to the subclass's buildSelectedView, passing the recycled
 * view through, and keeps a row layout id and an inflater for the subclass to use.
 */
package com.telvatra.godough.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class GoDoughArrayAdapter<T> extends ArrayAdapter<T>
{
    /**
     * Zero until set; subclasses read it through getRowResourceId to pick the layout they inflate.
     */
    private int rowResourceId = 0;
    private LayoutInflater inflater;

    public GoDoughArrayAdapter(Context context, List<T> items, int rowResourceId)
    {
        // getView is overridden, so the -1 resource given to ArrayAdapter is not used for the main
        // rows.
        super(context, -1, items);
        inflater = LayoutInflater.from(context);
        this.rowResourceId = rowResourceId;
    }

    public abstract View buildSelectedView(int position, View row, ViewGroup parent);

    public LayoutInflater getInflater()
    {
        return inflater;
    }

    public int getRowResourceId()
    {
        return rowResourceId;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent)
    {
        return buildSelectedView(position, row, parent);
    }

    public void setInflater(LayoutInflater inflater)
    {
        this.inflater = inflater;
    }

    public void setRowResourceId(int rowResourceId)
    {
        this.rowResourceId = rowResourceId;
    }

}

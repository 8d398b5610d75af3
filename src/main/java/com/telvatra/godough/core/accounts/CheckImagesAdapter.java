/*
 * Builds list rows for check images. Each row underlines the view-image label and shows the item's
 * amount formatted as dollars. A row layout is inflated only when the list offers no recycled
 * view, and items are read by position from the list given to the constructor.
 */
package com.telvatra.godough.core.accounts;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvatra.godough.core.accounts.model.CheckImageData;
import com.telvatra.godough.core.util.FormatUtil;

import java.util.ArrayList;

public class CheckImagesAdapter extends ArrayAdapter<CheckImageData> {

    private LayoutInflater inflater;
    private ArrayList<CheckImageData> data;
    
    public CheckImagesAdapter(Context context, int resource, ArrayList<CheckImageData> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        // getView reads amounts from this list by position, so it must hold the same items the
        // adapter counts.
        data = objects;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        
        // A recycled row is reused as it is; its label flags and amount text are set again below.
        if (v == null) {
            v = inflater.inflate(R.layout.list_item_check_image, parent, false);
        }
        
        
        TextView viewImageLabel = (TextView) v.findViewById(R.id.view_image_label);
        // OR-ing keeps the existing paint flags, so repeating this on a recycled row changes
        // nothing.
        viewImageLabel.setPaintFlags(viewImageLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TextView amountText = (TextView) v.findViewById(R.id.check_amount);
        amountText.setText(FormatUtil.formatToDollar(data.get(position).getAmount()));
        
        
        return v;
    }

 

}

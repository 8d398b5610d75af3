/*
 * Spinner adapter that shows each Carrier by its name, using a one-line layout for drop-down rows
 * and a padding-free one-line layout for the selected item. The base GoDoughSpinnerArrayAdapter
 * supplies the inflater, the layout ids and the items.
 */
package com.telvatra.godough.core.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.adapters.GoDoughSpinnerArrayAdapter;
import com.telvatra.godough.core.login.model.Carrier;

import java.util.List;

public class GoDoughCarrierArrayAdapter extends GoDoughSpinnerArrayAdapter<Carrier> {

   public GoDoughCarrierArrayAdapter(Context context, List<Carrier> carriers) {
      super(context, carriers, R.layout.spinner_item_1_line_dropdown, R.layout.spinner_item_1_line_selected_nopadding);
   }

   @Override
   public View buildDropDownView(int position, View convertView, ViewGroup parent) {

      // Inflates a new row on every call and ignores convertView, unlike buildSelectedView, which
      // reuses it.
      View v = getInflater().inflate(getDropDownResource(), parent, false);

      TextView textView = (TextView) v.findViewById(R.id.text1);
      textView.setText(getItem(position).getName());

      return v;
   }

   @Override
   public View buildSelectedView(int position, View convertView, ViewGroup parent) {

      // Inflates only when there is no recycled view to reuse.
      if (convertView == null) {
         convertView = getInflater().inflate(getSelectedResource(), parent, false);
      }

      TextView textView = (TextView) convertView.findViewById(R.id.text1);
      textView.setText(getItem(position).getName());

      return convertView;
   }
}

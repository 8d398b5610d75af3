/*
 * Builds table rows that pair a string-resource label with a bold value, and defines GroupItem,
 * which pairs a layout ID with either a drawable ID or a text value.
 */
package com.telvatra.godough.core.util;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telvatra.godough.core.R;

public class LayoutUtil {
    public static void addTableRowLabelValue(int labelID, String value, TableLayout tableLayout, LayoutInflater inflater) {
        // Passing the table as parent with attachToRoot false gives the row the table's layout
        // params; the row is added explicitly at the end.
        View row = inflater.inflate(R.layout.table_row_field_label, tableLayout, false);

        TextView rowLabelTV = (TextView) row.findViewById(R.id.row_label);
        rowLabelTV.setText(labelID);

        TextView rowValueTV = (TextView) row.findViewById(R.id.row_value);
        rowValueTV.setText(value);
        rowValueTV.setTypeface(Typeface.DEFAULT_BOLD);

        tableLayout.addView(row);
    }


    public static class GroupItem {

        public int layoutId;
        public int drawableId;
        public String textValue;

        public GroupItem(int lid, int did) {
            this.layoutId = lid;
            this.drawableId = did;
            textValue = null;
        }

        public GroupItem(int lid, String tv) {
            this.layoutId = lid;
            textValue = tv;
            // -1 marks an item that carries text instead of a drawable.
            drawableId = -1;
        }
    }
}

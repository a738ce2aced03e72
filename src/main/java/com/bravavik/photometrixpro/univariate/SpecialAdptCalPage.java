/*
 * Row adapter for rows with id, date, size, ptos and local fields. After SimpleAdapter binds a
 * row, it copies the size text into size2 and stripes the rows in two greys by position.
 */
package com.bravavik.photometrixpro.univariate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bravavik.photometrixpro.R;

import java.util.HashMap;
import java.util.List;

public class SpecialAdptCalPage extends SimpleAdapter {

    public SpecialAdptCalPage(Context context, List<HashMap<String, String>> data,
                              int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView,  ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        TextView tv1 = (TextView) view.findViewById(R.id.id);
        TextView tv2 = (TextView) view.findViewById(R.id.date);
        TextView tv3 = (TextView) view.findViewById(R.id.size);
        TextView tv6 = (TextView) view.findViewById(R.id.size2);
        TextView tv4 = (TextView) view.findViewById(R.id.ptos);
        TextView tv5 = (TextView) view.findViewById(R.id.local);

        // Opaque ARGB greys: index 0 is for even positions and index 1 for odd ones.
        int[] cor = {0xFFCCCCCC, 0xFFEEEEEE};

        // Copies size into size2 after binding, so both views show the same text.
        tv6.setText(String.valueOf(tv3.getText()));

        // Both branches set a colour, so a recycled convertView never keeps the stripe of the row
        // it last showed. Position 0 gets CCCCCC and position 3 gets EEEEEE.
        if (position % 2 == 0) {
            view.setBackgroundColor(cor[0]);
        } else {
            view.setBackgroundColor(cor[1]);
        }

        return view;
    }

}

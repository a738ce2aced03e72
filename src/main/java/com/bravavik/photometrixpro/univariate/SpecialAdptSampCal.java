/*
 * Row adapter for id, date, size, ptos and local fields that draws every row the same way after
 * SimpleAdapter binds it: white text on a dark grey background, with position never used.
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

public class SpecialAdptSampCal extends SimpleAdapter {

    public SpecialAdptSampCal(Context context, List<HashMap<String, String>> data,
                              int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView,  ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        TextView tv1 = (TextView) view.findViewById(R.id.id);
        TextView tv2 = (TextView) view.findViewById(R.id.date);
        TextView tv3 = (TextView) view.findViewById(R.id.size);
        TextView tv4 = (TextView) view.findViewById(R.id.ptos);
        TextView tv5 = (TextView) view.findViewById(R.id.local);

        // Index 0 is opaque white for the text, and index 1 is the opaque grey 646464 for the
        // background.
        int[] cor = {0xFFFFFFFF, 0xFF646464};

        tv1.setTextColor(cor[0]);
        tv2.setTextColor(cor[0]);
        tv3.setTextColor(cor[0]);
        tv4.setTextColor(cor[0]);
        tv5.setTextColor(cor[0]);


        // Set on every call, so each row, new or recycled, gets the same background.
        view.setBackgroundColor(cor[1]);

        return view;
    }

}

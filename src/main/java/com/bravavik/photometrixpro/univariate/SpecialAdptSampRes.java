/*
 * Row adapter for id, name, conc, cor and regr fields. It lets SimpleAdapter bind each row, then
 * alternates the row background between two light greys by position.
 */
package com.bravavik.photometrixpro.univariate;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bravavik.photometrixpro.R;

import java.util.HashMap;
import java.util.List;

public class SpecialAdptSampRes extends SimpleAdapter {

    public SpecialAdptSampRes(Context context, List<HashMap<String, String>> data,
                                 int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView,  ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        TextView tv1 = (TextView) view.findViewById(R.id.id);
        TextView tv2 = (TextView) view.findViewById(R.id.name);
        TextView tv3 = (TextView) view.findViewById(R.id.conc);
        TextView tv4 = (TextView) view.findViewById(R.id.cor);
        TextView tv5 = (TextView) view.findViewById(R.id.regr);

        // Even positions get #EEEEEE and odd ones get #DDDDDD. Assigning a colour in both branches
        // repaints recycled views.
        if (position % 2 == 0) {
            view.setBackgroundColor(Color.parseColor("#EEEEEE"));
        } else {
            view.setBackgroundColor(Color.parseColor("#DDDDDD"));
        }

        return view;
    }

}

/*
 * Row adapter that binds each map entry through SimpleAdapter, then paints the row background with
 * the colour written in the row's cor field and turns the text of the index, conc and cor views
 * black.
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

public class SpecialAdptCal extends SimpleAdapter {

    public SpecialAdptCal(Context context, List<HashMap<String, String>> data,
                          int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView,  ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        TextView tv1 = (TextView) view.findViewById(R.id.index);
        TextView tv2 = (TextView) view.findViewById(R.id.conc);
        TextView tv3 = (TextView) view.findViewById(R.id.cor);



        // This runs after super.getView has bound the data, so tv3 already holds this row's
        // string. Color.parseColor accepts forms such as #RRGGBB and throws
        // IllegalArgumentException on text it cannot read.
        int aux = Color.parseColor(String.valueOf(tv3.getText()));


        tv1.setTextColor(0xff000000);
        tv2.setTextColor(0xff000000);
        tv3.setTextColor(0xff000000);


        view.setBackgroundColor(aux);

        return view;
    }

}

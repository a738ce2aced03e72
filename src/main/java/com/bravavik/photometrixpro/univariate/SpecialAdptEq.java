/*
 * Row adapter for id, canal, equation and regr fields. After SimpleAdapter binds a row, it makes
 * all four texts black and stripes the rows in alternating greys by position.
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

public class SpecialAdptEq extends SimpleAdapter {
    /**
     * Shared by every row: index 0 is the black text colour, and indexes 1 and 2 are the even and
     * odd row backgrounds.
     */
    private int[] cor = {0xFF000000, 0xFFCCCCCC, 0xFFEEEEEE};

    public SpecialAdptEq(Context context, List<HashMap<String, String>> data,
                            int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView,  ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        TextView tv1 = (TextView) view.findViewById(R.id.id);
        TextView tv2 = (TextView) view.findViewById(R.id.canal);
        TextView tv3 = (TextView) view.findViewById(R.id.equation);
        TextView tv4 = (TextView) view.findViewById(R.id.regr);

        tv1.setTextColor(cor[0]);
        tv2.setTextColor(cor[0]);
        tv3.setTextColor(cor[0]);
        tv4.setTextColor(cor[0]);


        // Even positions such as 0 and 2 take CCCCCC and odd ones take EEEEEE. Setting the colour
        // on every call stops a recycled view from carrying an old one.
        if (position % 2 == 0) {
            view.setBackgroundColor(cor[1]);
        } else {
            view.setBackgroundColor(cor[2]);
        }

        return view;
    }

}

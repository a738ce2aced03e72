/*
 * Row adapter for id, date, size, pts and local fields. It lets SimpleAdapter bind the text and
 * only alternates the row background between two greys, leaving text colours untouched.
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

public class SpecialAdptSamp extends SimpleAdapter {

        public SpecialAdptSamp(Context context, List<HashMap<String, String>> data,
                                 int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView,  ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            TextView tv1 = (TextView) view.findViewById(R.id.id);
            TextView tv2 = (TextView) view.findViewById(R.id.date);
            TextView tv3 = (TextView) view.findViewById(R.id.size);
            TextView tv4 = (TextView) view.findViewById(R.id.pts);
            TextView tv5 = (TextView) view.findViewById(R.id.local);

            // Opaque ARGB greys, chosen by whether the position is even or odd.
            int[] cor = {0xFFCCCCCC, 0xFFEEEEEE};


            // position % 2 picks the stripe: row 0 gets CCCCCC, row 1 gets EEEEEE and row 2 gets
            // CCCCCC again. Both branches assign a colour, so reused views are always repainted.
            if (position % 2 == 0) {
                view.setBackgroundColor(cor[0]);
            } else {
                view.setBackgroundColor(cor[1]);
            }

            return view;
        }

}

/*
 * Styles result rows: after SimpleAdapter binds the text, the id, date, size, points and location
 * views get white text and each row gets the same opaque grey background.
 */
package com.bravavik.photometrixpro.multivariate;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bravavik.photometrixpro.R;

import java.util.HashMap;
import java.util.List;

public class SpecialAdptRes extends SimpleAdapter{

    public SpecialAdptRes(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to)
    {
        super(context, data, resource, from, to);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);

        TextView valId = (TextView) view.findViewById(R.id.id);
        TextView valData = (TextView) view.findViewById(R.id.date);
        TextView valPar = (TextView) view.findViewById(R.id.size);
        TextView valMed = (TextView) view.findViewById(R.id.ptos);
        TextView valLoc = (TextView) view.findViewById(R.id.local);

        // Index 0 is the white text colour and index 1 the opaque grey background, given as an
        // ARGB value with full alpha.
        int[] cor = new int[2];
        cor[0]   = Color.WHITE;
        cor[1]   = 0xFF646464;

        valId.setTextColor(cor[0]);
        valData.setTextColor(cor[0]);
        valPar.setTextColor(cor[0]);
        valMed.setTextColor(cor[0]);
        valLoc.setTextColor(cor[0]);

        // Set on every call, so a row reused through convertView always ends up with the same
        // background.
        view.setBackgroundColor(cor[1]);

        return view;
    }
}

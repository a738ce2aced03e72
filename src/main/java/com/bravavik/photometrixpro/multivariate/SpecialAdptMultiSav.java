/*
 * Styles the saved-analysis rows built by MultiSavedPage. It lets SimpleAdapter bind the text and
 * then sets the same text and background colour on every row, so rows reused through convertView
 * never keep an earlier colour.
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

public class SpecialAdptMultiSav extends SimpleAdapter{

    public SpecialAdptMultiSav(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to)
    {
        super(context, data, resource, from, to);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);

        TextView valId = (TextView) view.findViewById(R.id.id);
        TextView valRef = (TextView) view.findViewById(R.id.ref);
        TextView valRead = (TextView) view.findViewById(R.id.channel);
        TextView valRead1 = (TextView) view.findViewById(R.id.reader);
        TextView valDat = (TextView) view.findViewById(R.id.sizeText);
        TextView valData = (TextView) view.findViewById(R.id.date);
        TextView valPar = (TextView) view.findViewById(R.id.size);
        TextView valMed = (TextView) view.findViewById(R.id.ptos);
        TextView valLoc = (TextView) view.findViewById(R.id.local);
        TextView valTpA = (TextView) view.findViewById(R.id.method);
        TextView valTip = (TextView) view.findViewById(R.id.tip);

        // Index 0 is the white text colour and index 1 is an opaque grey background, written as an
        // ARGB value with full alpha.
        int[] cor = new int[2];
        cor[0]   = Color.WHITE;
        cor[1]   = 0xFF646464;

        // Only these nine views are recoloured; the reader and size views keep their layout
        // colours.
        valId.setTextColor(cor[0]);
        valRef.setTextColor(cor[0]);
        valRead.setTextColor(cor[0]);
        valData.setTextColor(cor[0]);
        valDat.setTextColor(cor[0]);
        valMed.setTextColor(cor[0]);
        valLoc.setTextColor(cor[0]);
        valTpA.setTextColor(cor[0]);
        valTip.setTextColor(cor[0]);

        view.setBackgroundColor(cor[1]);

        return view;
    }
}

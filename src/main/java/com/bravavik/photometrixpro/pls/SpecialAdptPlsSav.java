package com.bravavik.photometrixpro.pls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bravavik.photometrixpro.R;

import java.util.HashMap;
import java.util.List;

/**
 * Gives every saved PLS analysis row white text on one dark grey background.
 */
public class SpecialAdptPlsSav extends SimpleAdapter {

    public SpecialAdptPlsSav(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to)
    {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);

        // the reader view holds the raw channel mask and keeps its default colour
        int[] ids = {R.id.id, R.id.refcal, R.id.refsamp, R.id.channel, R.id.sizeText, R.id.date,
                R.id.ptos, R.id.local, R.id.method, R.id.tip};
        for (int id : ids)
            ((TextView) view.findViewById(id)).setTextColor(Color.WHITE);

        view.setBackgroundColor(0xFF646464);

        return view;
    }
}

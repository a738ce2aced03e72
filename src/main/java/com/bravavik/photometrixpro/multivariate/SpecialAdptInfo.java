/*
 * Colours each list row from its own data: the row's background comes from the colour text bound
 * to the "cor" view, and the index and name views get black text.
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

public class SpecialAdptInfo extends SimpleAdapter {
    public SpecialAdptInfo(Context context,
                           List<HashMap<String, String>> data, int resource,
                           String[] from, int[] to)
    {
        super(context, data, resource, from, to);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);

        TextView valorI = (TextView) view.findViewById(R.id.index);
        TextView valorN = (TextView) view.findViewById(R.id.nome);
        TextView valorC = (TextView) view.findViewById(R.id.cor);

        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a supported colour
        // name, and throws IllegalArgumentException for other text, so the bound value must use
        // one of those forms.
        int cor = Color.parseColor( valorC.getText() + "");
        // Only index and name are recoloured; the colour view keeps its layout text colour.
        int st = Color.BLACK;
        valorI.setTextColor(st);
        valorN.setTextColor(st);
        view.setBackgroundColor(cor);

        return view;
    }
}

/*
 * Styles the principal-component table rows: black text on the component, eigenvalue, variance and
 * cumulative-variance views, with the background alternating by row position to form stripes.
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

public class SpecialAdptPca extends SimpleAdapter{

    public SpecialAdptPca(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to)
    {
        super(context, data, resource, from, to);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);

        TextView valPC = (TextView) view.findViewById(R.id.pc);
        TextView valEig = (TextView) view.findViewById(R.id.eigen);
        TextView valVar = (TextView) view.findViewById(R.id.var);
        TextView valVarAc = (TextView) view.findViewById(R.id.varacum);

        // Index 0 and 1 are the two stripe backgrounds, and index 2 is the text colour.
        int[] cor = new int[3];
        cor[0]   = Color.LTGRAY;
        cor[1]   = 0xFFEEEEEE;
        cor[2]   = Color.BLACK;

        valPC.setTextColor(cor[2]);
        valEig.setTextColor(cor[2]);
        valVar.setTextColor(cor[2]);
        valVarAc.setTextColor(cor[2]);
        // Even positions get light grey and odd positions the paler opaque value, so row 0 is
        // light grey and row 1 is paler. Both branches set a colour, so recycled views are always
        // repainted.
        if( position % 2 == 0 ){
            view.setBackgroundColor(cor[0]);
        }
        else{
            view.setBackgroundColor(cor[1]);
        }

        return view;
    }
}

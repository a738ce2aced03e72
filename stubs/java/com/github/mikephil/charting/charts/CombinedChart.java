// Stand-in for MPAndroidChart's CombinedChart: the line, bar and scatter parts of one CombinedData.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedChart extends Chart<CombinedData> {

    public enum DrawOrder { BAR, LINE, SCATTER }

    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.LINE, DrawOrder.SCATTER};

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null or empty order is stored as given, and a null one makes getDrawnDataSets throw;
     * MPAndroidChart ignores a null or empty order and keeps the previous one.
     */
    public void setDrawOrder(DrawOrder[] order) {
        drawOrder = order;
    }

    /** Bar shadows are not drawn by the stand-in. */
    public void setDrawBarShadow(boolean enabled) {
    }

    /** Highlighting follows touch, which the stand-in has not. */
    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    /** The stand-in takes no touch. */
    public void setTouchEnabled(boolean enabled) {
    }

    @Override
    protected List<IDataSet> getDataSets(CombinedData data) {
        List<IDataSet> sets = new ArrayList<>();
        add(sets, data.getLineData());
        add(sets, data.getBarData());
        add(sets, data.getScatterData());
        return sets;
    }

    @Override
    protected List<IDataSet> getDrawnDataSets(CombinedData data) {
        List<IDataSet> sets = new ArrayList<>();
        for (DrawOrder part : drawOrder) {
            add(sets, part == DrawOrder.BAR ? data.getBarData()
                    : part == DrawOrder.LINE ? data.getLineData() : data.getScatterData());
        }
        return sets;
    }

    @Override
    protected float getBarWidth(CombinedData data) {
        return data.getBarData() == null ? 0f : data.getBarData().getBarWidth();
    }

    private static void add(List<IDataSet> sets, ChartData<? extends IDataSet> part) {
        if (part != null) {
            sets.addAll(part.getDataSets());
        }
    }
}

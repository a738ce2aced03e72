/*
 * Draws a clustering tree. onDraw derives the layout from the root into shared fields, then the
 * recursive draw walks the tree depth first. It places leaves top to bottom in visit order and
 * each merge midway between its first and last child.
 */
package com.bravavik.photometrixpro.hca.visualization;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bravavik.photometrixpro.hca.Cluster;

import java.util.List;

/**
 * Draws a clustering tree: the sample names down the left, each merge as a vertical bar at its
 * distance on the axis below, joined to its two children.
 */
public class DendrogramView extends View {
    private Cluster root;
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * left is the x of distance zero and right the x of the root distance; step is the gap between
     * leaves and scale the pixels per distance unit.
     */
    private float left, right, top, step, scale;
    private int leaf;

    public DendrogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setColor(Color.BLACK);
        line.setStrokeWidth(2f);
        text.setColor(Color.BLACK);
        text.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRoot(Cluster root) {
        this.root = root;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (root == null) return;
        List<String> names = root.getLeafNames();
        left = 0;
        for (String n : names) left = Math.max(left, text.measureText(n));
        left += 16;
        right = getWidth() - 24;
        top = 24;
        // Leaves end 100 px above the bottom to leave the axis room; height 1000 with 10 leaves
        // gives step (1000-100-24)/9 ≈ 97.3, and a single leaf divides by 1.
        step = (getHeight() - 100f - top) / Math.max(1, names.size() - 1);
        double max = root.getDistance().getDistance();
        scale = max > 0 ? (float) ((right - left) / max) : 0;
        // Reset on each pass, since draw advances it once per leaf.
        leaf = 0;
        draw(canvas, root);

        float axis = getHeight() - 60f;
        canvas.drawLine(left, axis, right, axis, line);
        for (int i = 0; i <= 2; i++) {
            float x = left + (right - left) * i / 2;
            String label = String.format("%.3g", max * i / 2);
            canvas.drawLine(x, axis, x, axis + 8, line);
            // Labels shift left by 0, half or all of their width, so they start at, centre on or
            // end at their ticks.
            canvas.drawText(label, x - text.measureText(label) * i / 2, axis + 8 + text.getTextSize(), text);
        }
    }

    /** Draws a node and its subtree; returns the y of the node. */
    private float draw(Canvas canvas, Cluster node) {
        if (node.isLeaf()) {
            float y = top + step * leaf++;
            canvas.drawText(node.getName(), 4, y + 8, text);
            return y;
        }
        float x = left + (float) node.getDistance().getDistance() * scale;
        float y1 = 0, y2 = 0;
        for (int i = 0; i < node.getChildren().size(); i++) {
            Cluster child = node.getChildren().get(i);
            float y = draw(canvas, child);
            // The line starts at the child's own merge distance, which is 0 for a leaf, and ends
            // at this node's bar.
            canvas.drawLine(left + (float) child.getDistance().getDistance() * scale, y, x, y, line);
            if (i == 0) y1 = y;
            y2 = y;
        }
        canvas.drawLine(x, y1, x, y2, line);
        String height = String.format("%.3g", node.getDistance().getDistance());
        canvas.drawText(height, Math.min(x + 4, getWidth() - text.measureText(height)), (y1 + y2) / 2 - 4, text);
        return (y1 + y2) / 2;
    }
}

package com.bravavik.photometrixpro.hca.visualization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataMult;
import com.bravavik.photometrixpro.hca.AverageLinkageStrategy;
import com.bravavik.photometrixpro.hca.Cluster;
import com.bravavik.photometrixpro.hca.CompleteLinkageStrategy;
import com.bravavik.photometrixpro.hca.DefaultClusteringAlgorithm;
import com.bravavik.photometrixpro.hca.LinkageStrategy;
import com.bravavik.photometrixpro.hca.SingleLinkageStrategy;
import com.bravavik.photometrixpro.tools.ProcessingColor;
import com.bravavik.photometrixpro.tools.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Hierarchical clustering of the enabled samples of one set: each sample is a vector of the
 * channels in reader (histogram bins, or the R, G, B means and H, S, V, L, I), the Euclidean
 * distances between them are clustered with the linkage chosen in ctrl (0 average, 1 complete,
 * 2 single) and the tree is drawn as a dendrogram.
 */
public class MultiHcaPlotPage extends Activity {
    String[] link = {"Average Linkage", "Complete Linkage", "Single Linkage"};
    Cluster root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_hca_plot_page);

        String reader = getIntent().getStringExtra("reader");
        int ctrl = getIntent().getIntExtra("ctrl", 0);
        ((TextView) findViewById(R.id.txtTitle)).setText(link[ctrl] + ": " + Tool.parseReader(reader));
        ((TextView) findViewById(R.id.txtDtLoc)).setText(getIntent().getStringExtra("date") + " @ "
                + getIntent().getStringExtra("local") + "   Size: " + getIntent().getStringExtra("size"));

        DataControl control = new DataControl(getApplicationContext());
        List<DataMult> samples = control.getAllMult(getIntent().getStringExtra("idRef"));
        control.close();
        int[] channel = Tool.ConvertToIntArray(reader.split("(?!^)"));
        List<String> names = new ArrayList<>();
        List<double[]> vectors = new ArrayList<>();
        for (DataMult cn : samples) {
            if (cn.getEnable().equals("true")) {
                names.add(cn.getName());
                vectors.add(getVector(cn, channel));
            }
        }

        double[][] distances = new double[vectors.size()][vectors.size()];
        for (int i = 0; i < vectors.size(); i++)
            for (int j = 0; j < vectors.size(); j++)
                distances[i][j] = Tool.Euclidean(vectors.get(i), vectors.get(j));

        LinkageStrategy strategy;
        if (ctrl == 1)
            strategy = new CompleteLinkageStrategy();
        else if (ctrl == 2)
            strategy = new SingleLinkageStrategy();
        else
            strategy = new AverageLinkageStrategy();
        root = new DefaultClusteringAlgorithm().performClustering(distances, names.toArray(new String[0]), strategy);
        ((DendrogramView) findViewById(R.id.dendrogram)).setRoot(root);
    }

    /**
     * The bins of the selected histograms one after another, or the selected values among the
     * R, G, B means and H, S, V, L, I, as MultiFinalPage builds its rows.
     */
    private double[] getVector(DataMult cn, int[] channel) {
        int[][] histo = {Tool.ConvertStringToArray(cn.getR()), Tool.ConvertStringToArray(cn.getG()),
                Tool.ConvertStringToArray(cn.getB())};
        List<Double> values = new ArrayList<>();
        if (channel.length == 3) {
            for (int c = 0; c < 3; c++)
                if (channel[c] == 1)
                    for (int i = 0; i < 256; i++) values.add((double) histo[c][i]);
        } else {
            double[] mean = new double[3];
            for (int c = 0; c < 3; c++) {
                double sum = 0;
                for (int i = 0; i < 256; i++) sum += histo[c][i] * i;
                mean[c] = sum / Tool.SumIntArray(histo[c]);
            }
            ProcessingColor color = ProcessingColor.FromRgb(mean[0], mean[1], mean[2]);
            double[] all = {mean[0], mean[1], mean[2], color.H, color.S, color.V, color.L, color.I};
            for (int k = 0; k < 8; k++)
                if (channel[k] == 1) values.add(all[k]);
        }
        double[] vector = new double[values.size()];
        for (int i = 0; i < vector.length; i++) vector[i] = values.get(i);
        return vector;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MultiHcaPage.class));
    }
}

package com.bravavik.photometrixpro.hca;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

/**
 * Clustering of four points on a line, A=0, B=1, C=4, D=10, whose merges are known:
 * A+B at 1 for every linkage, then C, then D.
 */
public class ClusteringTest {
    private static final double[][] D = {{0, 1, 4, 10}, {1, 0, 3, 9}, {4, 3, 0, 6}, {10, 9, 6, 0}};
    private static final String[] NAMES = {"A", "B", "C", "D"};

    /** The child of a merge that is itself a merge (the other one is a sample). */
    private static Cluster inner(Cluster node, String sample) {
        Cluster a = node.getChildren().get(0), b = node.getChildren().get(1);
        Cluster leaf = a.isLeaf() ? a : b;
        assertEquals(sample, leaf.getName());
        return leaf == a ? b : a;
    }

    /** The merge heights from the root down the chain: [ABC+D, AB+C, A+B]. */
    private static double[] heights(Cluster root) {
        assertEquals(4, root.getLeafNames().size());
        Cluster abc = inner(root, "D"), ab = inner(abc, "C");
        assertEquals(Arrays.asList("A", "B"), ab.getLeafNames());
        return new double[]{root.getDistance().getDistance(), abc.getDistance().getDistance(), ab.getDistance().getDistance()};
    }

    private static double[] heights(LinkageStrategy linkage) {
        return heights(new DefaultClusteringAlgorithm().performClustering(D, NAMES, linkage));
    }

    @Test
    public void eachLinkageMergesInTheKnownOrderAtItsOwnHeights() {
        // single: AB-C = min(4,3), ABC-D = min(10,9,6)
        assertEquals(Arrays.toString(new double[]{6, 3, 1}), Arrays.toString(heights(new SingleLinkageStrategy())));
        // complete: AB-C = max(4,3), ABC-D = max(10,9,6)
        assertEquals(Arrays.toString(new double[]{10, 4, 1}), Arrays.toString(heights(new CompleteLinkageStrategy())));
        // average: AB-C = (4+3)/2, ABC-D = (10+9+6)/3
        double[] average = heights(new AverageLinkageStrategy());
        assertEquals(25 / 3.0, average[0], 1e-12);
        assertEquals(3.5, average[1], 1e-12);
    }

    @Test
    public void weightedClusteringWeighsEachSampleDistance() {
        // B counts 3 times: AB-C = (4*1 + 3*3)/4, ABC-D = (10*1 + 9*3 + 6*1)/5
        Cluster root = new DefaultClusteringAlgorithm().performWeightedClustering(D, NAMES,
                new double[]{1, 3, 1, 1}, new WeightedLinkageStrategy());
        double[] h = heights(root);
        assertEquals(8.6, h[0], 1e-12);
        assertEquals(3.25, h[1], 1e-12);
        assertEquals(5.0, root.getDistance().getWeight(), 1e-12);
    }
}

package com.bravavik.photometrixpro.hca;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Agglomerative clustering: every sample starts as its own cluster and the two closest clusters
 * merge until one remains. The distance between two clusters is the linkage strategy applied to
 * the distances between their samples (weighted by the product of the sample weights).
 */
public class DefaultClusteringAlgorithm implements ClusteringAlgorithm {

    @Override
    public Cluster performClustering(double[][] distance, String[] clusterNames, LinkageStrategy linkageStrategy) {
        double[] weights = new double[clusterNames.length];
        Arrays.fill(weights, 1.0);
        return performWeightedClustering(distance, clusterNames, weights, linkageStrategy);
    }

    @Override
    public Cluster performWeightedClustering(double[][] distance, String[] clusterNames, double[] weights,
                                             LinkageStrategy linkageStrategy) {
        List<Cluster> clusters = new ArrayList<>();
        List<List<Integer>> members = new ArrayList<>();
        for (int i = 0; i < clusterNames.length; i++) {
            clusters.add(new Cluster(clusterNames[i]));
            List<Integer> m = new ArrayList<>();
            m.add(i);
            members.add(m);
        }
        int merges = 0;
        while (clusters.size() > 1) {
            int first = 0, second = 1;
            Distance closest = null;
            for (int a = 0; a < clusters.size(); a++) {
                for (int b = a + 1; b < clusters.size(); b++) {
                    List<Distance> pairs = new ArrayList<>();
                    for (int i : members.get(a)) {
                        for (int j : members.get(b)) {
                            pairs.add(new Distance(distance[i][j], weights[i] * weights[j]));
                        }
                    }
                    Distance d = linkageStrategy.calculateDistance(pairs);
                    if (closest == null || d.getDistance() < closest.getDistance()) {
                        closest = d;
                        first = a;
                        second = b;
                    }
                }
            }
            Cluster merged = new Cluster("clstr#" + (++merges));
            merged.addChild(clusters.get(first));
            merged.addChild(clusters.get(second));
            merged.setDistance(closest);
            List<Integer> m = new ArrayList<>(members.get(first));
            m.addAll(members.get(second));
            // second > first: removing it first keeps the index of first valid
            clusters.remove(second);
            members.remove(second);
            clusters.remove(first);
            members.remove(first);
            clusters.add(merged);
            members.add(m);
        }
        return clusters.isEmpty() ? null : clusters.get(0);
    }
}

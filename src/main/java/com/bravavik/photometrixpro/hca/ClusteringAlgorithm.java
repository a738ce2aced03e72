/*
 * Contract for building a Cluster from a distance matrix and names under a given LinkageStrategy,
 * optionally with per-item weights.
 */
package com.bravavik.photometrixpro.hca;

/**
 * Interface implemented by clustering algorithms.
 */
public interface ClusteringAlgorithm {

    Cluster performClustering(double[][] distance, String[] clusterNames, LinkageStrategy linkageStrategy);
    Cluster performWeightedClustering(double[][] distance, String[] clusterNames, double[] weights, LinkageStrategy linkageStrategy);

}

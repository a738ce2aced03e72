package com.bravavik.photometrixpro.hca;

import java.util.Collection;

/**
 * Implements the unweighted pair group method using the arithmetic averages (UPGMA) linkage strategy.
 */
public class AverageLinkageStrategy implements LinkageStrategy {

    @Override
    public Distance calculateDistance(Collection<Distance> distances) {
        double sum = 0;
        double mean = 0;
        for (Distance d : distances) {
            sum += d.getDistance();
        }

        // An empty collection yields a mean of 0 instead of dividing by zero.
        if (distances.size() > 0) {
            mean = sum / distances.size();
        }

        return new Distance(mean);
    }
}

package com.bravavik.photometrixpro.hca;

import java.util.Collection;

/**
 * Implements the weighted pair group method using the arithmetic averages (WPGMA) linkage strategy.
 */
public class WeightedLinkageStrategy implements LinkageStrategy {

    @Override
    public Distance calculateDistance(Collection<Distance> distances) {
        double weight = 0;
        double sum = 0;
        double distance = 0;

        for (Distance d : distances) {
            weight += d.getWeight();
            sum += d.getDistance() * d.getWeight();
        }

        // Example: distance 2 with weight 1 and distance 4 with weight 3 gives 14/4 = 3.5 with
        // weight 4. Zero total weight gives NaN.
        distance = sum / weight;

        return new Distance(distance, weight);
    }

}

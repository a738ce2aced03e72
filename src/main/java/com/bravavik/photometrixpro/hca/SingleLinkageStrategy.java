/*
 * Single linkage: several distances are reduced to the smallest of them.
 */
package com.bravavik.photometrixpro.hca;

import java.util.Collection;

/**
 * Implements the minimum or single-linkage clustering.
 */
public class SingleLinkageStrategy implements LinkageStrategy {

    @Override
    public Distance calculateDistance(Collection<Distance> distances) {
        // NaN is the start value, so the first element always takes its place, and an empty
        // collection gives Distance(NaN).
        double min = Double.NaN;
        for (Distance d : distances) {
            if (Double.isNaN(min) || d.getDistance() < min) {
                min = d.getDistance();
            }
        }
        return new Distance(min);
    }
}

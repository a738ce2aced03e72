/*
 * Complete linkage: several distances are reduced to the largest of them.
 */
package com.bravavik.photometrixpro.hca;

import java.util.Collection;

/**
 * Implements the maximum or complete-linkage clustering.
 */
public class CompleteLinkageStrategy implements LinkageStrategy {

    @Override
    public Distance calculateDistance(Collection<Distance> distances) {
        // NaN is the start value, so the first element always takes its place, and an empty
        // collection gives Distance(NaN).
        double max = Double.NaN;
        for (Distance d : distances) {
            if (Double.isNaN(max) || d.getDistance() > max) {
                max = d.getDistance();
            }
        }
        return new Distance(max);
    }
}

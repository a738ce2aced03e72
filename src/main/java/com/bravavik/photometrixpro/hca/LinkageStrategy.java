package com.bravavik.photometrixpro.hca;

import java.util.Collection;

/**
 * Interface implemented by linkage algorithm strategies.
 */
public interface LinkageStrategy {

    /**
     * Combines distances into one. On empty input, average returns 0, single and complete return
     * NaN, and weighted returns NaN.
     */
    Distance calculateDistance(Collection<Distance> distances);

}

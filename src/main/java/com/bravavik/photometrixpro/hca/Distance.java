package com.bravavik.photometrixpro.hca;

/**
 * A distance between two clusters with the weight it carries when distances are combined;
 * the weight is 1 unless given.
 */
public class Distance {
    private final double distance;
    private final double weight;

    public Distance(double distance) {
        this(distance, 1.0);
    }

    public Distance(double distance, double weight) {
        this.distance = distance;
        this.weight = weight;
    }

    public double getDistance() {
        return distance;
    }

    public double getWeight() {
        return weight;
    }
}

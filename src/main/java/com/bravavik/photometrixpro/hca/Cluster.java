package com.bravavik.photometrixpro.hca;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the clustering tree: a sample (leaf) or the merge of two clusters, with the distance
 * at which its children merged (0 for a leaf).
 */
public class Cluster {
    private final String name;
    private final List<Cluster> children = new ArrayList<>();
    private Distance distance = new Distance(0);

    public Cluster(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Cluster> getChildren() {
        return children;
    }

    public void addChild(Cluster child) {
        children.add(child);
    }

    public Distance getDistance() {
        return distance;
    }

    public void setDistance(Distance distance) {
        this.distance = distance;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /** The names of the samples under this node, in the order a dendrogram shows them. */
    public List<String> getLeafNames() {
        List<String> names = new ArrayList<>();
        if (isLeaf()) {
            names.add(name);
        } else {
            for (Cluster child : children) {
                names.addAll(child.getLeafNames());
            }
        }
        return names;
    }
}

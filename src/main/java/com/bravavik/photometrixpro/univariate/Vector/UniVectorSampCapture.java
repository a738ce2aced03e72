package com.bravavik.photometrixpro.univariate.Vector;

import com.bravavik.photometrixpro.univariate.Channel.UniSampCapture;

/**
 * The vector twin of UniSampCapture: same layout and capture. Save stores the set as a vector
 * sample set and goes on to UniVectorSampCalibPage; back returns to UniVectorSampPage.
 */
public class UniVectorSampCapture extends UniSampCapture {
    public UniVectorSampCapture() {
        vector = true;
    }
}

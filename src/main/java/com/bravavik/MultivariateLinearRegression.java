package com.bravavik;

/**
 * Linear regression y = x * B + b0 with one coefficient column and one intercept per output, as
 * PartialLeastSquaresAnalysis.CreateRegression gives it (in the original units of X and Y).
 */
public class MultivariateLinearRegression {

    double[][] coefficients;    // A x M
    double[] intercepts;        // M

    public MultivariateLinearRegression(double[][] coefficients, double[] intercepts) {
        this.coefficients = coefficients;
        this.intercepts = intercepts;
    }

    // one prediction row per sample row
    public double[][] Compute(double[][] X) {
        double[][] Y = new double[X.length][];
        for (int i = 0; i < X.length; i++)
            Y[i] = Compute(X[i]);
        return Y;
    }

    public double[] Compute(double[] x) {
        double[] y = new double[intercepts.length];
        for (int m = 0; m < y.length; m++) {
            y[m] = intercepts[m];
            for (int j = 0; j < x.length; j++)
                y[m] += x[j] * coefficients[j][m];
        }
        return y;
    }

    /**
     * R2 = 1 - SSres / SStot per output column; adjust corrects it for the number of predictors:
     * 1 - (1 - R2) (n - 1) / (n - p - 1).
     */
    public double[] CoefficientOfDetermination(double[][] X, double[][] Y, boolean adjust) {
        double[][] P = Compute(X);
        int n = Y.length, p = coefficients.length;
        double[] r2 = new double[intercepts.length];
        for (int m = 0; m < r2.length; m++) {
            double mean = 0, ssRes = 0, ssTot = 0;
            for (int i = 0; i < n; i++)
                mean += Y[i][m] / n;
            for (int i = 0; i < n; i++) {
                ssRes += Math.pow(Y[i][m] - P[i][m], 2);
                ssTot += Math.pow(Y[i][m] - mean, 2);
            }
            r2[m] = 1 - ssRes / ssTot;
            if (adjust)
                r2[m] = 1 - (1 - r2[m]) * (n - 1) / (n - p - 1);
        }
        return r2;
    }
}

package com.bravavik;

/**
 * PLS1 by NIPALS of X (samples x features) on y (the first column of Y), X autoscaled (centred
 * and divided by each column's standard deviation) or only mean-centred, y centred.
 * Per factor a: w = X'y / |X'y|, t = Xw, p = X't / t't, q = y't / t't, then X -= tp', y -= qt.
 * A factor is not extracted when X'y is nothing but rounding (y already explained or X used up):
 * it and the ones after it keep zero weight and zero proportions.
 */
public class PartialLeastSquaresAnalysis {

    static final double TOL = 1e-10;

    double[] meanX, scaleX;
    double meanY;
    double[][] W, P;        // weights and loadings, one row per factor
    double[] q;             // y loadings
    int fitted = 0;         // factors extracted
    double[] pX, pY, cpX, cpY;

    public PartialLeastSquaresAnalysis(double[][] X, double[][] Y, int factors, boolean autoscale) {
        int n = X.length, a = X[0].length;
        meanX = new double[a];
        scaleX = new double[a];
        double[][] E = new double[n][a];
        double[] f = new double[n];
        double ssX = 0, ssY = 0;

        for (int j = 0; j < a; j++) {
            double sd = 0;
            for (int i = 0; i < n; i++)
                meanX[j] += X[i][j] / n;
            for (int i = 0; i < n; i++)
                sd += Math.pow(X[i][j] - meanX[j], 2);
            sd = Math.sqrt(sd / (n - 1));
            // a constant column is only centred (it is all zeros then)
            scaleX[j] = (autoscale && sd > 0) ? sd : 1;
            for (int i = 0; i < n; i++) {
                E[i][j] = (X[i][j] - meanX[j]) / scaleX[j];
                ssX += E[i][j] * E[i][j];
            }
        }
        for (int i = 0; i < n; i++)
            meanY += Y[i][0] / n;
        for (int i = 0; i < n; i++) {
            f[i] = Y[i][0] - meanY;
            ssY += f[i] * f[i];
        }

        W = new double[factors][];
        P = new double[factors][];
        q = new double[factors];
        pX = new double[factors];
        pY = new double[factors];

        for (int k = 0; k < factors; k++) {
            double[] w = new double[a];
            double norm = 0;
            for (int j = 0; j < a; j++) {
                for (int i = 0; i < n; i++)
                    w[j] += E[i][j] * f[i];
                norm += w[j] * w[j];
            }
            norm = Math.sqrt(norm);
            if (norm <= TOL * Math.sqrt(ssX * ssY))
                break;

            double[] t = new double[n];
            double tt = 0;
            for (int j = 0; j < a; j++)
                w[j] /= norm;
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < a; j++)
                    t[i] += E[i][j] * w[j];
                tt += t[i] * t[i];
            }
            if (tt <= TOL * TOL * ssX)
                break;

            double[] p = new double[a];
            double qk = 0, pp = 0;
            for (int j = 0; j < a; j++) {
                for (int i = 0; i < n; i++)
                    p[j] += E[i][j] * t[i] / tt;
                pp += p[j] * p[j];
            }
            for (int i = 0; i < n; i++)
                qk += f[i] * t[i] / tt;

            for (int i = 0; i < n; i++) {
                for (int j = 0; j < a; j++)
                    E[i][j] -= t[i] * p[j];
                f[i] -= qk * t[i];
            }

            W[k] = w;
            P[k] = p;
            q[k] = qk;
            // variance explained by this factor: |t p'|^2 of X and |q t|^2 of y
            pX[k] = tt * pp / ssX;
            pY[k] = tt * qk * qk / ssY;
            fitted++;
        }

        cpX = new double[factors];
        cpY = new double[factors];
        for (int k = 0; k < factors; k++) {
            cpX[k] = pX[k] + (k > 0 ? cpX[k - 1] : 0);
            cpY[k] = pY[k] + (k > 0 ? cpY[k - 1] : 0);
        }
    }

    // fraction of the (pre-processed) X variance each factor explains
    public double[] getComponentProportionX() {
        return pX;
    }

    public double[] getCumulativeProportionX() {
        return cpX;
    }

    // fraction of the y variance each factor explains
    public double[] getComponentProportionY() {
        return pY;
    }

    public double[] getCumulativeProportionY() {
        return cpY;
    }

    /**
     * The regression of the first factors factors (at most those extracted), B = W (P'W)^-1 q,
     * brought back to the original units of X and y. P'W is unit upper triangular in NIPALS, so
     * (P'W) c = q is solved from the last row up. The model keeps the scaling it was fitted with;
     * autoscale names it.
     */
    public MultivariateLinearRegression CreateRegression(int factors, boolean autoscale) {
        int k = Math.min(factors, fitted), a = meanX.length;
        double[] c = new double[k];
        for (int i = k - 1; i >= 0; i--) {
            double s = q[i];
            for (int j = i + 1; j < k; j++)
                s -= dot(P[i], W[j]) * c[j];
            c[i] = s / dot(P[i], W[i]);
        }

        double[][] B = new double[a][1];
        double b0 = meanY;
        for (int j = 0; j < a; j++) {
            for (int i = 0; i < k; i++)
                B[j][0] += W[i][j] * c[i];
            B[j][0] /= scaleX[j];
            b0 -= meanX[j] * B[j][0];
        }
        return new MultivariateLinearRegression(B, new double[]{b0});
    }

    private static double dot(double[] u, double[] v) {
        double s = 0;
        for (int i = 0; i < u.length; i++)
            s += u[i] * v[i];
        return s;
    }
}

/*
 * Plain JUnit tests of PartialLeastSquaresAnalysis and MultivariateLinearRegression on small data
 * sets whose results can be worked out by hand. The helper b recovers a regression's intercept and
 * slopes only by calling Compute, so the checks do not depend on how the coefficients are stored.
 * The cases are an exact linear relation, full-factor least squares, rank-one data, and more
 * factors than the data supports.
 */
package com.bravavik.photometrixpro.pls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bravavik.MultivariateLinearRegression;
import com.bravavik.PartialLeastSquaresAnalysis;

import org.junit.Test;

/** PLS1 and its regression on data whose answer is known. */
public class PlsFiguresTest {

    /**
     * The tolerance for every floating-point comparison here.
     */
    static final double E = 1e-9;

    /**
     * Wraps values into the n-by-1 matrix the analysis takes as Y.
     */
    static double[][] column(double... y) {
        double[][] c = new double[y.length][1];
        for (int i = 0; i < y.length; i++) c[i][0] = y[i];
        return c;
    }

    /**
     * Reads an affine model by probing it. The intercept is f(0) and each slope is f(e_j) − f(0).
     * For y = 2 + 0.5x1 − 1.5x2, f(0) = 2 and f(e1) = 2.5, which gives 0.5.
     */
    static double[] b(MultivariateLinearRegression r, int features) {
        double[] b = new double[features + 1];
        b[0] = r.Compute(new double[features])[0];
        for (int j = 0; j < features; j++) {
            double[] x = new double[features];
            x[j] = 1;
            b[j + 1] = r.Compute(x)[0] - b[0];
        }
        return b;
    }

    @Test
    public void withAllFactorsYExactlyLinearInXIsFittedExactlyEitherScaling() {
        double[][] x = {{1, 7, 3}, {2, 1, 5}, {4, 4, 1}, {6, 2, 2}, {7, 9, 8}};
        double[][] y = new double[5][1];
        for (int i = 0; i < 5; i++) y[i][0] = 2 + 0.5 * x[i][0] - 1.5 * x[i][1];
        // All three factors give ordinary least squares, and an exact linear relation is found
        // whatever the column scaling, so both settings must give the same coefficients.
        for (boolean auto : new boolean[]{true, false}) {
            PartialLeastSquaresAnalysis pls = new PartialLeastSquaresAnalysis(x, y, 3, auto);
            MultivariateLinearRegression r = pls.CreateRegression(3, auto);
            assertArrayEquals(new double[]{2, 0.5, -1.5, 0}, b(r, 3), E);
            assertEquals(1, r.CoefficientOfDetermination(x, y, false)[0], E);
            // With three factors on three features, the cumulative proportions of both Y and X
            // reach 1 at the third factor.
            assertEquals(1, pls.getCumulativeProportionY()[2], E);
            assertEquals(1, pls.getCumulativeProportionX()[2], E);
        }
    }

    @Test
    public void allFactorsOfIndependentFeaturesAreTheLeastSquaresFit() {
        // least squares: y = 7/6 + 14/9 x1 - 17/18 x2, R2 = 173/180, adjusted 1 - (7/180) * 4 / 2
        double[][] x = {{1, 2}, {2, 1}, {3, 4}, {4, 3}, {5, 5}};
        double[][] y = column(1, 3, 2, 5, 4);
        PartialLeastSquaresAnalysis pls = new PartialLeastSquaresAnalysis(x, y, 2, true);
        MultivariateLinearRegression r = pls.CreateRegression(2, true);
        assertArrayEquals(new double[]{7 / 6.0, 14 / 9.0, -17 / 18.0}, b(r, 2), E);
        assertEquals(173 / 180.0, r.CoefficientOfDetermination(x, y, false)[0], E);
        assertEquals(1 - 7 / 180.0 * 4 / 2, r.CoefficientOfDetermination(x, y, true)[0], E);
        // each factor's share adds up to the running sums; Y explained by the model is its R2
        double[] pY = pls.getComponentProportionY(), cpY = pls.getCumulativeProportionY();
        double[] pX = pls.getComponentProportionX(), cpX = pls.getCumulativeProportionX();
        assertEquals(pY[0] + pY[1], cpY[1], E);
        assertEquals(pX[0] + pX[1], cpX[1], E);
        assertEquals(173 / 180.0, cpY[1], E);
        // The first cumulative Y share equals the R2 of a one-factor model.
        assertEquals(pls.CreateRegression(1, true).CoefficientOfDetermination(x, y, false)[0], cpY[0], E);
        // Two factors on two features explain all of X.
        assertEquals(1, cpX[1], E);
    }

    @Test
    public void oneFactorOfRankOneDataIsTheStraightLineAndFurtherFactorsAddNothing() {
        // both features are lines in v: one factor is the regression of y on v
        double[] v = {50, 100, 150, 200};
        double[][] x = new double[4][];
        // The second feature is 2v + 1, so X has rank one.
        for (int i = 0; i < 4; i++) x[i] = new double[]{v[i], 2 * v[i] + 1};
        double[][] y = column(1, 2, 4, 5);
        PartialLeastSquaresAnalysis pls = new PartialLeastSquaresAnalysis(x, y, 2, false);
        double[][] fit = pls.CreateRegression(2, false).Compute(x);
        // Regressing y on v: the slope is 350 / 12500 = 0.028 around the means 125 and 3, so v =
        // 50 gives 3 − 0.028 × 75 = 0.9. R2 = 9.8 / 10 = 0.98.
        assertArrayEquals(new double[]{0.9, 2.3, 3.7, 5.1}, new double[]{fit[0][0], fit[1][0], fit[2][0], fit[3][0]}, E);
        assertArrayEquals(new double[]{1, 1}, pls.getCumulativeProportionX(), E);
        assertArrayEquals(new double[]{0.98, 0.98}, pls.getCumulativeProportionY(), E);
        // The second factor's Y share is checked as exactly 0, with no tolerance.
        assertEquals(0, pls.getComponentProportionY()[1], 0);
    }

    @Test
    public void moreFactorsThanTheDataHoldGiveNumbersNotNaN() {
        // three rows left out of four by cross-validation, three factors asked, a constant column autoscaled
        double[][] x = {{1, 5, 9, 2}, {2, 5, 7, 4}, {3, 5, 8, 6}};
        // There are three rows, four features and three factors, and the second column is
        // constant.
        PartialLeastSquaresAnalysis pls = new PartialLeastSquaresAnalysis(x, column(1, 2, 3.5), 3, true);
        double p = pls.CreateRegression(3, true).Compute(new double[]{4, 5, 6, 8})[0];
        assertFalse(Double.isNaN(p) || Double.isInfinite(p));
        for (double c : pls.getCumulativeProportionY()) assertFalse(Double.isNaN(c));
        // with every y the same there is nothing to explain: the prediction is that value
        PartialLeastSquaresAnalysis flat = new PartialLeastSquaresAnalysis(x, column(2, 2, 2), 2, true);
        assertEquals(2, flat.CreateRegression(2, true).Compute(new double[]{9, 9, 9, 9})[0], E);
        // When Y has no variance, its explained proportions are reported as 0.
        assertArrayEquals(new double[]{0, 0}, flat.getCumulativeProportionY(), 0);
    }
}

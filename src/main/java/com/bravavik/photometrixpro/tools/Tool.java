/*
 * Static helpers with no shared state, used by the app's image analysis and UI. Matrix helpers
 * take rectangular double[][] arrays, transpose, multiply or scale them, strip all-zero rows, and
 * remove one row or column. Autoscale and MeanCenter work on each row using Mean and the
 * two-argument StandardDeviation. Other helpers handle statistics, comma-separated histogram
 * strings, email format checks, a connectivity check, and turning digit flags into channel labels.
 */
package com.bravavik.photometrixpro.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;
import java.util.regex.Pattern;

public class Tool {

    /**
     * Zero rows are flagged in a first pass so the result can be sized exactly before copying.
     * Kept rows are placed by reference, not copied, and with no zero rows X itself is returned.
     * The width scanned is X[0].length, so all rows are expected to share it.
     */
    public static double[][] cleanZeroRows(double[][] X) {
        boolean[] zeros = new boolean[X.length];
        int zeroCount = 0;
        for (int i = 0; i < X.length; i++) {
            boolean allZeros = true;
            for (int j = 0; j < X[0].length; j++) {
                if (X[i][j] != 0) {
                    allZeros = false;
                    break;
                }
            }
            zeros[i] = allZeros;
            if (allZeros) {
                zeroCount++;
            }
        }
        if (zeroCount == 0) {
            return X;
        }
        // When every row is zero the result is a 0x0 array rather than an array of empty rows.
        if (zeroCount == X.length) {
            return new double[0][0];
        }
        double[][] y = new double[X.length - zeroCount][X[0].length];
        int yi = -1;
        for (int i = 0; i < X.length; i++) {
            if (!(zeros[i])) {
                y[++yi] = X[i];
            }
        }
        return y;
    }

    public static boolean isEmailValid(String in) {
        if (in == null || in.isEmpty())
            return false;
        String regexp = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern emailPattern = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
        return emailPattern.matcher(in).matches();
    }

    public static double[][] Transpose(double[][] arr) {
        // The result has arr[0].length rows and arr.length columns, so a 2x3 input yields a 3x2
        // array.
        double resultArray[][] = new double[arr[0].length][arr.length];
        for (int i = 0; i < arr.length; i++) {
            for (int j = 0; j < arr[0].length; j++) {
                resultArray[j][i] = arr[i][j];
            }
        }
        return resultArray;
    }

    /**
     * Checks mobile, then Wi-Fi. Any failure, including a null service, is caught and
     * reported as offline.
     */
    public static boolean isNetworkOnline(Context ctx) {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx
                    .getSystemService(ctx.CONNECTIVITY_SERVICE);
            // Only the CONNECTED state counts as online, so states such as CONNECTING leave status
            // false.
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return status;
    }

    public static double Median(double[] x) {
        return Median(x, false);
    }

    public static double Median(double[] x, boolean alreadySorted) {
        return Median(x, 0, x.length, alreadySorted);
    }

    /**
     * Median of x[start .. start+len). Unless alreadySorted is true, a clone with that range sorted
     * is used and the caller's array is never reordered. Even len averages the two middle values, e.g.
     * {1,2,3,4}: i = 2, result 0.5*(2+3) = 2.5. len 0 indexes x[start-1].
     */
    public static double Median(double[] x, int start, int len, boolean alreadySorted) {
        if (!alreadySorted) {
            x = x.clone();
            Arrays.sort(x, start, start + len);
        }
        int i = start + len / 2;
        if (len % 2 != 0) {
            return x[i];
        }
        return 0.5 * (x[i - 1] + x[i]);
    }

    public static double[] getColumn(double[][] X, int index) {
        // A column copy: element i is X[i][index], and an index past a row's end throws
        // ArrayIndexOutOfBoundsException.
        double[] col = new double[X.length];
        int a = 0;
        for (int i = 0; i < X.length; i++) {
            col[a] = X[i][index];
            a++;
        }
        return col;
    }

    /**
     * Centers each row on its own mean, not each column. For the row {1,2,3} the mean is 2, giving
     * {-1,0,1}. col is reused for every row, which works because each pass overwrites all of its
     * entries.
     */
    public static double[][] MeanCenter(double[][] X) {
        double[][] y = new double[X.length][X[0].length];
        double[] col = new double[X[0].length];
        double[] meanX = new double[X.length];
        for (int i = 0; i < X.length; i++) {
            for (int j = 0; j < X[0].length; j++) {
                col[j] = X[i][j];
            }
            meanX[i] = Mean(col);
        }
        for (int i = 0; i < X.length; i++) {
            for (int j = 0; j < X[0].length; j++) {
                y[i][j] = X[i][j] - meanX[i];
            }
        }
        return y;
    }

    /**
     * Scales each row to zero mean and unit sample standard deviation (n-1 divisor, via Variance).
     * For the row {2,4,6} the mean is 4 and sd is 2, giving {-1,0,1}. A row of equal values has sd
     * 0, so its entries become NaN.
     */
    public static double[][] Autoscale(double[][] X) {
        double[][] y = new double[X.length][X[0].length];
        double[] col = new double[X[0].length];
        double[] meanX = new double[X.length];
        double[] stdX = new double[X.length];
        for (int i = 0; i < X.length; i++) {
            for (int j = 0; j < X[0].length; j++) {
                col[j] = X[i][j];
            }
            meanX[i] = Mean(col);
            stdX[i] = StandardDeviation(col, meanX[i]);
        }
        for (int i = 0; i < X.length; i++) {
            for (int j = 0; j < X[0].length; j++) {
                y[i][j] = (X[i][j] - meanX[i]) / (stdX[i]);
            }
        }
        return y;
    }

    /**
     * The maximum is found in double precision and only narrowed to float on return, so very close
     * values can come out equal.
     */
    public static float getMaxX(double[] colVector) {
        double max = colVector[0];
        for (double val : colVector) {
            if (val > max) {
                max = val;
            }
        }
        return (float) max;
    }

    public static float getMinX(double[] colVector) {
        double min = colVector[0];
        for (double val : colVector) {
            if (val < min) {
                min = val;
            }
        }
        return (float) min;
    }

    public static double Max(double[] x) {
        double max = x[0];
        for (int i = 0; i < x.length; i++) {
            if (x[i] > max) {
                max = x[i];
            }
        }
        return max;
    }

    public static double getMax(double[][] x, int column) {
        // Seeding with row 0 means an empty matrix throws, and a column of NaN-only values returns
        // NaN.
        double max = x[0][column];
        for (int i = 0; i < x.length; i++) {
            if (x[i][column] > max) {
                max = x[i][column];
            }
        }
        return max;
    }

    public static double getMin(double[][] x, int column) {
        double min = x[0][column];
        for (int i = 0; i < x.length; i++) {
            if (x[i][column] < min) {
                min = x[i][column];
            }
        }
        return min;
    }

    public static double getMin(double[] x) {
        double min = x[0];
        for (int i = 0; i < x.length; i++) {
            if (x[i] < min) {
                min = x[i];
            }
        }
        return min;
    }

    public static double getMax(double[] x) {
        double max = x[0];
        for (int i = 0; i < x.length; i++) {
            if (x[i] > max) {
                max = x[i];
            }
        }
        return max;
    }

    public static double[] getRow(double[][] X, int row) {
        double[] rowVector = new double[X[row].length];
        for (int j = 0; j < X[row].length; j++) {
            rowVector[j] = X[row][j];
        }
        return rowVector;
    }

    /**
     * The column's value in every row, as getColumn.
     */
    public static double[] getColumn2(double[][] X, int column) {
        double[] colVector = new double[X.length];
        for (int i = 0; i < colVector.length; i++) {
            colVector[i] = X[i][column];
        }
        return colVector;
    }

    public static double[][] removeCol(double[][] X, int col) {
        // Column indices after col shift left by one. With col = 1 and width 4, source columns 0,
        // 2 and 3 land at 0, 1 and 2.
        double[][] y = new double[X.length][X[0].length - 1];
        int rowCount = X.length;
        int colCount = X[0].length;
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                if (j != col) {
                    int jj = j > col ? j - 1 : j;
                    y[i][jj] = X[i][j];
                }
            }
        }
        return y;
    }

    public static double[][] removeRow(double[][] X, int row) {
        double[][] y = new double[X.length - 1][X[0].length];
        int rowCount = X.length;
        int colCount = X[0].length;
        // Walks column by column, so ii restarts at 0 for each column and rows after row move up
        // by one.
        for (int j = 0; j < colCount; j++) {
            int ii = 0;
            for (int i = 0; i < rowCount; i++) {
                if (i != row) {
                    y[ii][j] = X[i][j];
                    ii++;
                }
            }
        }
        return y;
    }

    public static double Euclidean(double[] v1, double[] v2) {
        return Math.sqrt(SquareEuclidean(v1, v2));
    }

    /**
     * Sums over v1's length, so v2 must be at least as long, and extra entries in v2 are ignored.
     */
    public static double SquareEuclidean(double[] v1, double[] v2) {
        double sqeuclidean = 0;
        for (int i = 0; i < v1.length; i++) {
            double dist = v1[i] - v2[i];
            sqeuclidean += dist * dist;
        }
        return sqeuclidean;
    }

    public static double Mean(double[] x) {
        double sumMean = 0.0;
        for (int i = 0; i < x.length; i++) {
            sumMean = sumMean + x[i];
        }
        // An empty array gives 0.0/0, which is NaN rather than an exception.
        sumMean /= x.length;
        return sumMean;
    }

    public static double Mean(short[] x) {
        double sumMean = 0.0;
        for (int i = 0; i < x.length; i++) {
            sumMean = sumMean + x[i];
        }
        sumMean /= x.length;
        return sumMean;
    }

    public static float Mean(float[] x) {
        float sumMean = 0;
        for (int i = 0; i < x.length; i++) {
            sumMean = sumMean + x[i];
        }
        sumMean /= x.length;
        return sumMean;
    }

    public static double StandardDeviation(double[] x) {
        return StandardDeviation(x, Mean(x));
    }

    public static double StandardDeviation(float[] x) {
        return StandardDeviation(x, Mean(x));
    }

    public static double StandardDeviation(double[] x, double mean) {
        return Math.sqrt(Variance(x, mean));
    }

    public static float StandardDeviation(float[] x, float mean) {
        return (float) Math.sqrt(Variance(x, mean));
    }

    public static double Variance(double[] x) {
        return Variance(x, Mean(x));
    }

    public static double Variance(double[] x, boolean isSample) {
        return Variance(x, Mean(x), isSample);
    }

    public static double Variance(float[] x) {
        return Variance(x, Mean(x));
    }

    public static double Variance(double[] x, double mean) {
        return Variance(x, mean, true);
    }

    /**
     * isSample picks the n-1 divisor; otherwise n is used. For {2,4,6}, mean 4, the squared
     * deviations sum to 8, giving 4 as a sample or 8/3 as a population. A single sample element
     * divides 0 by 0 and gives NaN.
     */
    public static double Variance(double[] x, double mean, boolean isSample) {
        double sumMean = 0.0;
        for (int i = 0; i < x.length; i++) {
            sumMean = sumMean + (x[i] - mean) * (x[i] - mean);
        }
        if (isSample) {
            sumMean /= (x.length - 1);
        } else {
            sumMean /= x.length;
        }
        return sumMean;
    }

    /**
     * Always uses the n-1 sample divisor and accumulates in float, unlike the double overload.
     */
    public static float Variance(float[] x, float mean) {
        float sumMean = 0.0f;
        for (int i = 0; i < x.length; i++) {
            sumMean = sumMean + (x[i] - mean) * (x[i] - mean);
        }
        sumMean /= (x.length - 1);
        return sumMean;
    }

    public static String ConvertArrayToString(int[] array) {
        String str = "";
        for (int i = 0; i < array.length; i++) {
            // Commas go only between values, e.g. {1,2,3} gives "1,2,3" and an empty array gives
            // "".
            str = (i == array.length - 1) ? (str + String.valueOf(array[i])) : (str + String.valueOf(array[i]) + ",");
        }
        return str;
    }

    public static int[] ConvertStringToArray(String str) {
        String newStr[] = str.split(",");
        // The result always has 256 slots. Slots past the parsed count stay 0, more than 256
        // values throw ArrayIndexOutOfBoundsException, and a non-integer token throws
        // NumberFormatException.
        int converted[] = new int[256];
        for (int i = 0; i < newStr.length; i++) {
            converted[i] = Integer.parseInt(newStr[i]);
        }
        return converted;
    }

    public static String[] ConvertStringToStrArray(String str1, String str2, String str3) {
        String newStr1[] = str1.split(",");
        String newStr2[] = str2.split(",");
        String newStr3[] = str3.split(",");
        // The first 256 entries of each string go into consecutive blocks starting at 0, 256 and
        // 512, so each input must split into at least 256 parts.
        String converted[] = new String[256 * 3];
        for (int i = 0; i < 256; i++) {
            converted[i] = newStr1[i];
            converted[i + 256] = newStr2[i];
            converted[i + 256 * 2] = newStr3[i];
        }
        return converted;
    }

    public static int GetIndexOfMax(int[] array) {
        int maxIndex = 0;
        // Starting maxValue at 0 means an array with no positive entry returns index 0. Ties keep
        // the earliest index because the comparison is strict.
        int maxValue = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i] > maxValue) {
                maxValue = array[i];
                maxIndex = i;
            }
        }
        return maxIndex;
    }

    public static int GetHistoAverage(int[] histo) {
        double sum = 0;
        int count = 0;
        for (int i = 0; i < histo.length; i++) {
            sum = sum + i * histo[i];
            count = count + histo[i];
        }
        // The cast applies to sum before dividing, so this is integer division. For {0,2,2}, sum =
        // 0*0+1*2+2*2 = 6 and count = 4, giving 1. An all-zero histogram divides by 0 and throws
        // ArithmeticException.
        return (int) sum / count;
    }

    public static int SumIntArray(int[] array) {
        int sum = 0;
        for (int i = 0; i < array.length; i++) {
            sum = sum + array[i];
        }
        return sum;
    }

    public static double SumDoubleArray(double[] array) {
        double sum = 0;
        for (int i = 0; i < array.length; i++) {
            sum = sum + array[i];
        }
        return sum;
    }

    public static int SumString(String str) {
        int sum = 0;
        // Split into single characters (digits)
        String strArray[] = str.split("(?!^)");
        for (int i = 0; i < strArray.length; i++) {
            sum = sum + Integer.parseInt(strArray[i]);
        }
        return sum;
    }

    public static int[] ConvertToIntArray(String[] strArray) {
        int[] newArray = new int[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            newArray[i] = Integer.parseInt(strArray[i]);
        }
        return newArray;
    }

    public static double First(double[] target) {
        return target[0];
    }

    public static double Last(double[] target) {
        return target[target.length - 1];
    }

    /**
     * Standard matrix product: vector's column count must equal c's row count. Entries of a start
     * at 0, so they can be accumulated in place.
     */
    public static double[][] TimesArray(double vector[][], double c[][]) {
        final int b = c[0].length;
        double a[][] = new double[vector.length][b];
        for (int i = 0; i < vector.length; i++) {
            for (int j = 0; j < c[0].length; j++) {
                for (int k = 0; k < vector[0].length; k++) {
                    a[i][j] += vector[i][k] * c[k][j];
                }
            }
        }
        return a;
    }

    /**
     * Scales the first vector.length columns of each row by the matching vector entry, e.g. the
     * row {2,3,5} with vector {10,0.5} gives {20,1.5}. The result keeps only those columns.
     */
    public static double[][] getScores(double[][] xscal, double[] vector) {
        int rows = xscal.length;
        int cols = xscal[0].length;
        int index = vector.length;
        double[][] selectedScore = new double[rows][index];

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < index; j++) {
                selectedScore[i][j] = xscal[i][j] * vector[j];
            }
        }
        return selectedScore;
    }

    // Each digit flags a selected channel; three digits denote histogram channels
    public static String parseReader(String color) {
        // Splits the code into single digits, so "101" becomes {1,0,1} and yields "Hist. R - Hist.
        // B".
        int[] digits = ConvertToIntArray(color.split("(?!^)"));
        String res = "";
        if (color.length() == 3) {
            if (digits[0] == 1)
                res = res + "Hist. R" + " - ";
            if (digits[1] == 1)
                res = res + "Hist. G" + " - ";
            if (digits[2] == 1)
                res = res + "Hist. B" + " - ";
            // Drops the final " - " separator, which is three characters long (none when no channel is set).
            res = res.substring(0, Math.max(0, res.length() - 3));
        } else {
            // Any length other than 3 is read as eight flags in the order R, G, B, H, S, V, L, I,
            // so fewer than eight digits throws. For example, "10100000" gives "R - B".
            if (digits[0] == 1)
                res = res + "R" + " - ";

            if (digits[1] == 1)
                res = res + "G" + " - ";

            if (digits[2] == 1)
                res = res + "B" + " - ";

            if (digits[3] == 1)
                res = res + "H" + " - ";

            if (digits[4] == 1)
                res = res + "S" + " - ";

            if (digits[5] == 1)
                res = res + "V" + " - ";

            if (digits[6] == 1)
                res = res + "L" + " - ";

            if (digits[7] == 1)
                res = res + "I" + " - ";

            res = res.substring(0, Math.max(0, res.length() - 3));
        }
        return res;
    }

}

/*
 * Holds, in the one Application object of the process, the results one screen hands to a later
 * screen: a sample label, name, colour and domain arrays, concentration and PLS matrices with
 * their Y counterparts, the U and Vt matrices and the variances. A screen stores a value with a
 * setter, and a later screen reads it back with the getter. Setters keep the caller's array
 * reference, so changing that array afterwards changes what the next screen reads.
 */
package com.bravavik.photometrixpro.tools;

import android.app.Application;

/**
 * The application object: keeps the results that one screen hands to the next
 * (chosen sample set, PCA and PLS results for the chart pages).
 */
public class PhotoMetrix extends Application {
    private String samp;
    private String[] nome, corInfo, domain;
    private double[][] conc, pls, concY, plsY, U, Vt;
    private double[] var, rSquared;

    public String getSamp() { return samp; }
    public void setSamp(String samp) { this.samp = samp; }

    public String[] getNome() { return nome; }
    public void setNome(String[] nome) { this.nome = nome; }

    public double[][] getConc() { return conc; }
    public void setConc(double[][] conc) { this.conc = conc; }

    public double[][] getPls() { return pls; }
    public void setPls(double[][] pls) { this.pls = pls; }

    public double[][] getConcY() { return concY; }
    public void setConcY(double[][] concY) { this.concY = concY; }

    public double[][] getPlsY() { return plsY; }
    public void setPlsY(double[][] plsY) { this.plsY = plsY; }

    public String[] getCorInfo() { return corInfo; }
    public void setCorInfo(String[] corInfo) { this.corInfo = corInfo; }

    public String[] getDomain() { return domain; }
    public void setDomain(String[] domain) { this.domain = domain; }

    public void setRSquared(double[] rSquared) { this.rSquared = rSquared; }

    public double[][] getU() { return U; }
    public void setU(double[][] u) { U = u; }

    public double[][] getVt() { return Vt; }
    public void setVt(double[][] vt) { Vt = vt; }

    public double[] getVar() { return var; }
    public void setVar(double[] var) { this.var = var; }

    /** Drops the stored results. */
    public void invalidate() {
        // Only the arrays and matrices are cleared; samp keeps its value, and every other getter
        // returns null until its setter is called again.
        nome = corInfo = domain = null;
        conc = pls = concY = plsY = U = Vt = null;
        var = rSquared = null;
    }
}

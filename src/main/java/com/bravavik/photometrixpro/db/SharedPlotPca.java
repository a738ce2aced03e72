/*
 * Carries six arrays for a plot between Android components through a Parcel: nome, var, u, vt,
 * corInfo and domain. Every field travels as a Serializable object, and the Parcel constructor
 * reads them back in the same sequence writeToParcel writes them.
 */
package com.bravavik.photometrixpro.db;

import android.os.Parcel;
import android.os.Parcelable;

public class SharedPlotPca implements Parcelable {

    /**
     * Every field starts as null, so callers must set the arrays before reading them.
     */
    public SharedPlotPca(){
        this.nome = null;
        this.var = null;
        this.u = this.vt = null;
        this.corInfo = null;
        this.domain = null;
    }

    /**
     * Each read must match the write sequence in writeToParcel; a change to one side alone
     * misassigns the fields or breaks the casts.
     */
    public SharedPlotPca(Parcel in){
        this.nome = (String[]) in.readSerializable();
        this.var = (double[]) in.readSerializable();
        this.u = (double[][]) in.readSerializable();
        this.vt = (double[][]) in.readSerializable();
        this.corInfo = (String[]) in.readSerializable();
        this.domain = (String[]) in.readSerializable();
    }

    /**
     * Declared after the constructors, which is legal in Java; each getter and setter shares the
     * array reference rather than copying it.
     */
    public String[] nome;
    public double[]var;
    public double[][]u;
    public double[][]vt;
    public String[] corInfo;
    public String[] domain;

    public String[] getNome() {
        return nome;
    }

    public void setNome(String[] nome) {
        this.nome = nome;
    }

    public double[] getVar() {
        return var;
    }

    public void setVar(double[] var) {
        this.var = var;
    }

    public double[][] getU() {
        return u;
    }

    public void setU(double[][] u) {
        this.u = u;
    }

    public double[][] getVt() {
        return vt;
    }

    public void setVt(double[][] vt) {
        this.vt = vt;
    }

    public String[] getCorInfo() {
        return corInfo;
    }

    public void setCorInfo(String[] corInfo) {
        this.corInfo = corInfo;
    }

    public String[] getDomain() {
        return domain;
    }

    public void setDomain(String[] domain) {
        this.domain = domain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(nome);
        dest.writeSerializable(var);
        dest.writeSerializable(u);
        dest.writeSerializable(vt);
        dest.writeSerializable(corInfo);
        dest.writeSerializable(domain);
    }

    /**
     * Static field used to regenerate object, individually or as arrays
     */
    public static final Parcelable.Creator<SharedPlotPca> CREATOR = new Parcelable.Creator<SharedPlotPca>() {
        public SharedPlotPca createFromParcel(Parcel pc) {
            return new SharedPlotPca(pc);
        }
        public SharedPlotPca[] newArray(int size) {
            return new SharedPlotPca[size];
        }
    };

}

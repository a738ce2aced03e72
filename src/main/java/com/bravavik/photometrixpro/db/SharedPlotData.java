/*
 * Carries one plot's data between Android components through a Parcel: two strings, two matrices,
 * three vectors, one more matrix, a name array, an int flag and a list of string maps.
 * writeToParcel and the Parcel constructor must handle the fields in the same sequence, because a
 * Parcel has no field labels and is read back strictly in order. Arrays and the list travel
 * through writeSerializable, and CREATOR rebuilds instances on the receiving side.
 */
package com.bravavik.photometrixpro.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class SharedPlotData implements Parcelable {

    public String pts;

    public String idRef;

    public double[][] listEq;
    public double[][] curva;

    public double[] listEqVect;
    public double[] curvaVect;
    public double[] res;
    public double[][] resX;

    public String[] name;
    public int flag;
    public ArrayList<HashMap<String, String>> list;

    /**
     * pts and idRef start as empty strings, so the string getters never return null on a fresh
     * object; listEqVect and curvaVect are not set here and keep Java's default null.
     */
    public SharedPlotData() {
        pts = "";
        idRef = "";
        listEq = null;
        curva = null;
        name = null;
        res = null;
        resX = null;
        flag = 0;
        list = null;
    }

    /**
     * Reads in exactly the sequence writeToParcel writes. Adding, removing or reordering a field
     * on one side alone shifts every later read, and the casts then fail or values land in the
     * wrong field.
     */
    public SharedPlotData(Parcel in) {
        this.pts = in.readString();
        this.idRef = in.readString();
        this.listEq = (double[][]) in.readSerializable();
        this.curva = (double[][]) in.readSerializable();
        this.listEqVect = (double[]) in.readSerializable();
        this.curvaVect = (double[]) in.readSerializable();
        this.res = (double[]) in.readSerializable();
        this.resX = (double[][]) in.readSerializable();
        this.name = (String[]) in.readSerializable();
        this.flag = in.readInt();
        // The generic cast is unchecked because element types are erased at runtime, so a
        // mismatched element would only fail later, when an entry is used.
        this.list = (ArrayList<HashMap<String, String>>) in.readSerializable();
    }

    public String getPts() {
        return pts;
    }

    public void setPts(String _pts) {
        this.pts = _pts;
    }

    public String getIdRef() {
        return idRef;
    }

    public void setIdRef(String idRef) {
        this.idRef = idRef;
    }

    /**
     * Getters and setters share the array reference with the caller, so changing a returned matrix
     * changes this object's data.
     */
    public double[][] getListEq() {
        return listEq;
    }

    public void setListEq(double[][] listEq) {
        this.listEq = listEq;
    }

    public double[][] getCurva() {
        return curva;
    }

    public void setCurva(double[][] curva) {
        this.curva = curva;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public double[] getRes() {
        return res;
    }

    public void setRes(double[] res) {
        this.res = res;
    }

    public double[][] getResX() {
        return resX;
    }

    public void setResX(double[][] resX) {
        this.resX = resX;
    }

    public String[] getName() {
        return name;
    }

    public void setName(String[] name) {
        this.name = name;
    }

    public double[] getListEqVect() {
        return listEqVect;
    }

    public void setListEqVect(double[] listEqVect) {
        this.listEqVect = listEqVect;
    }

    public double[] getCurvaVect() {
        return curvaVect;
    }

    public void setCurvaVect(double[] curvaVect) {
        this.curvaVect = curvaVect;
    }

    public ArrayList<HashMap<String, String>> getList() {
        return list;
    }

    public void setList(ArrayList<HashMap<String, String>> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored; the write sequence here is the contract that the Parcel
     * constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pts);
        dest.writeString(this.idRef);
        dest.writeSerializable(listEq);
        dest.writeSerializable(curva);
        dest.writeSerializable(listEqVect);
        dest.writeSerializable(curvaVect);
        dest.writeSerializable(res);
        dest.writeSerializable(resX);
        dest.writeSerializable(name);
        dest.writeInt(flag);
        dest.writeSerializable(list);
    }

    /**
     * Android requires this static CREATOR to unparcel the type; it hands the Parcel to the
     * reading constructor.
     */
    public static final Parcelable.Creator<SharedPlotData> CREATOR = new Parcelable.Creator<SharedPlotData>() {
        @Override
        public SharedPlotData createFromParcel(Parcel source) {
            return new SharedPlotData(source);
        }

        @Override
        public SharedPlotData[] newArray(int size) {
            return new SharedPlotData[size];
        }
    };
}

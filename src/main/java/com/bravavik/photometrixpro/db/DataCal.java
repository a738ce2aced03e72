/*
 * Carries one calibration record as eight String fields with a plain getter and setter each;
 * nothing is parsed or checked, so null and empty values pass through unchanged.
 * DataControl.deleteCal reads getRef() as a scope id: it refuses when isSavUnivRefScope reports
 * that ref, and otherwise deletes the record and then the DataScope with that same id.
 */
package com.bravavik.photometrixpro.db;

public class DataCal {

    String _id;
    /**
     * Doubles as the owning scope's id, so a wrong value here makes deleteCal remove a different
     * DataScope.
     */
    String _ref;
    String _index;
    String _conc;
    String _r;
    String _g;
    String _b;
    String _enbl;

    public DataCal(){ }

    /**
     * All eight parameters are Strings, so swapped arguments still compile; keep the order id,
     * ref, index, conc, r, g, b, enable.
     */
    public DataCal(String id, String ref, String index, String conc, String r,  String g, String b, String enable){
        this._id = id;
        this._ref = ref;
        this._index = index;
        this._conc = conc;
        this._r = r;
        this._g = g;
        this._b = b;
        this._enbl = enable;
    }

    public String getId(){
        return this._id;
    }

    public void setId(String id){
        this._id = id;
    }

    public String getRef(){
        return this._ref;
    }

    public void setRef(String ref){
        this._ref = ref;
    }

    public String getIndex(){
        return this._index;
    }

    public void setIndex(String index){
        this._index = index;
    }

    public String getConc(){
        return this._conc;
    }

    public void setConc(String conc){
        this._conc = conc;
    }

    public String getR(){
        return this._r;
    }

    public void setR(String r){
        this._r = r;
    }

    public String getG(){
        return this._g;
    }

    public void setG(String g){
        this._g = g;
    }

    public String getB(){
        return this._b;
    }

    public void setB(String b){
        this._b = b;
    }

    public String getEnable(){
        return this._enbl;
    }

    public void setEnable(String enable){
        this._enbl = enable;
    }
}

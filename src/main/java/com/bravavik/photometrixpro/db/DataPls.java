/*
 * Carries one PLS point as eight Strings; DataControl uses this same class for calibration rows
 * (addPlsCal, delPlsCal) and sample rows (addPlsSamp, deletePlsSamp). Both deletes take getRef()
 * as a scope id, return false when a saved PLS entry reports that ref (through isSavPlsRefScope
 * and isSavPlsSampRef respectively), and otherwise call the matching database delete and then
 * remove that DataScope.
 */
package com.bravavik.photometrixpro.db;

public class DataPls {

    /**
     * Fields are private, unlike those of DataCal or DataMult, so other classes in the package
     * must go through the accessors.
     */
    private String _id;
    private String _ref;
    private String _name;
    private String _conc;
    private String _r;
    private String _g;
    private String _b;
    private String _enbl;

    public DataPls(){ }

    public DataPls(String id, String ref, String name, String conc, String r,  String g, String b, String enable){
        this._id = id;
        this._ref = ref;
        this._name = name;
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

    public String getName(){
        return this._name;
    }

    public void setName(String name){
        this._name =  name;
    }

    public String getConc(){
        return _conc;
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

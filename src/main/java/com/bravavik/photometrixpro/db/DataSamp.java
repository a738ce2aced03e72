/*
 * Carries one sample record as seven Strings with getters and setters. DataControl.deleteSamp
 * checks getRef() with isSavUnivRefSamp, returns false on a match, and otherwise deletes the
 * record and then the DataScope whose id equals that ref.
 */
package com.bravavik.photometrixpro.db;

public class DataSamp {

    String _id;
    String _name;
    String _ref;
    String _r;
    String _g;
    String _b;
    String _enbl;

    public DataSamp(){ }

    /**
     * Note the order id, name, ref, which differs from DataMult's id, ref, name; all are Strings,
     * so a swap still compiles.
     */
    public DataSamp(String id, String name, String ref, String r, String g, String b, String enable){
        this._id = id;
        this._name = name;
        this._ref = ref;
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

    public String getName(){
        return this._name;
    }

    public void setName(String name){
        this._name = name;
    }

    public String getRef(){
        return this._ref;
    }

    public void setRef(String ref){
        this._ref = ref;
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

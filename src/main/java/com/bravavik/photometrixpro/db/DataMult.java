/*
 * Carries one Mult record as seven Strings with getters and setters and no checks.
 * DataControl.deleteMult uses getRef() as a scope id, refusing while isSavMultRefScope reports it
 * and otherwise deleting the record and then the DataScope with that id; editMult returns the
 * database layer's int result.
 */
package com.bravavik.photometrixpro.db;

public class DataMult {

    String _id;
    String _ref;
    String _name;
    String _r;
    String _g;
    String _b;
    String _enbl;

    public DataMult(){}

    /**
     * Order is id, ref, name, then r, g, b and enable, which differs from DataSamp's id, name,
     * ref; a swap still compiles because every parameter is a String.
     */
    public DataMult(String id, String ref, String name,  String r,  String g,  String b, String enable){
        this._id = id;
        this._ref = ref;
        this._name = name;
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
        this._name = name;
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

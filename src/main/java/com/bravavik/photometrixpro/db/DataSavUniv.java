/*
 * Holds one saved Univ entry as eight Strings with getters and setters; unlike DataSavMult it has
 * no channel or auto field. DataControl checks saved entries in two ways: deleteCal is blocked
 * through isSavUnivRefScope and deleteSamp through isSavUnivRefSamp, each given the record's ref.
 */
package com.bravavik.photometrixpro.db;

public class DataSavUniv {

    String _id;
    String _refScope;
    String _refSamp;
    String _local;
    String _date;
    String _size;
    String _ptos;
    String _tip;

    /**
     * The no-arg constructor leaves every field null, including both references.
     */
    public DataSavUniv(){
    }

    /**
     * The refSamp value is the one isSavUnivRefSamp matches against a sample's ref (its scope)
     * when DataControl blocks a delete.
     */
    public DataSavUniv(String id, String refScope, String refSamp, String local, String date, String size, String ptos, String tip){
        // Assignments follow the parameter order exactly; no field is derived or defaulted.
        this._id = id;
        this._refScope = refScope;
        this._refSamp = refSamp;
        this._local = local;
        this._date = date;
        this._size = size;
        this._ptos = ptos;
        this._tip = tip;
    }

    public String getId(){
        return this._id;
    }

    public void setId(String id){
        this._id = id;
    }

    public String getRefScope(){
        return this._refScope;
    }

    public void setRefScope(String refScope){
        this._refScope = refScope;
    }

    public String getRefSamp(){
        return this._refSamp;
    }

    public void setRefSamp(String refSamp){
        this._refSamp = refSamp;
    }

    public String getLocal(){
        return this._local;
    }

    public void setLocal(String local){
        this._local = local;
    }

    public String getSize(){
        return _size;
    }

    public void setSize(String size){
        this._size = size;
    }

    public String getDate(){
        return this._date;
    }

    public void setDate(String date){
        this._date = date;
    }

    public String getPtos(){
        return this._ptos;
    }

    public void setPtos(String ptos){
        this._ptos = ptos;
    }

    public String getTip(){
        return this._tip;
    }

    public void setTip(String tip){
        this._tip = tip;
    }

}

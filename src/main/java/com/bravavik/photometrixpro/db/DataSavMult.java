/*
 * Holds one saved Mult entry as nine Strings with getters and setters. DataControl adds, lists and
 * deletes these through the database layer, and separately consults isSavMultRefScope before
 * deleteMult removes a Mult record. The local, date, size and ptos fields mirror the same four
 * fields of DataScope.
 */
package com.bravavik.photometrixpro.db;

public class DataSavMult {

    String _id;
    String _refScope;
    String _channel;
    String _local;
    String _date;
    String _size;
    String _ptos;
    String _auto;
    String _tip;

    public DataSavMult(){
    }

    /**
     * The parameter list ends tip, auto, the reverse of the assignment order _auto then _tip, so
     * pass tip before auto; both are Strings, so a swap would compile silently.
     */
    public DataSavMult(String id, String refScope, String channel, String local, String date, String size, String ptos, String tip, String auto){
        this._id = id;
        this._refScope = refScope;
        this._channel = channel;
        this._local = local;
        this._date = date;
        this._size = size;
        this._ptos = ptos;
        this._auto = auto;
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

    public String getChannel(){
        return this._channel;
    }

    public void setChannel(String channel){
        this._channel = channel;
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

    public String getAuto(){
        return this._auto;
    }

    public void setAuto(String auto){
        this._auto = auto;
    }

    public String getTip(){
        return this._tip;
    }

    public void setTip(String tip){
        this._tip = tip;
    }

}

/*
 * Holds one saved PLS calibration entry as nine private Strings with getters and setters, the same
 * shape as DataSavMult. DataControl adds and lists these; before delPlsCal removes PLS calibration
 * rows it asks isSavPlsRefScope about their ref and returns false on a match. The local, date,
 * size and ptos fields match the same fields of DataScope.
 */
package com.bravavik.photometrixpro.db;

public class DataSavPlsCal {

    /**
     * Fields are private, so code outside this class reaches them only through the accessors.
     */
    private String _id;
    private String _refScope;
    private String _channel;
    private String _local;
    private String _date;
    private String _size;
    private String _ptos;
    private String _auto;
    private String _tip;

    public DataSavPlsCal(){
    }

    /**
     * Tip comes before auto in the parameters even though _auto is assigned first; the two are
     * easy to swap because both are Strings.
     */
    public DataSavPlsCal(String id, String refScope, String channel, String local, String date, String size, String ptos, String tip, String auto){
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

    public void setChannel(String Channel){
        this._channel = Channel;
    }

    public String getLocal(){
        return this._local;
    }

    public void setLocal(String Local){
        this._local = Local;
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

    public void setDate(String Date){
        this._date = Date;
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

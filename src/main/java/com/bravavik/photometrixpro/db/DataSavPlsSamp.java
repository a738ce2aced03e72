/*
 * Holds one saved PLS sample entry as ten private Strings with getters and setters. Unlike
 * DataSavPlsCal it keeps two references, _refCal and _refSamp, in place of a single refScope.
 * DataControl adds, lists and deletes these, and its deletePlsSamp refuses to remove a PLS sample
 * set while isSavPlsSampRef reports that set's ref.
 */
package com.bravavik.photometrixpro.db;

public class DataSavPlsSamp {

    private String _id;
    /**
     * The two references are independent Strings; nothing here ties them to each other or checks
     * them.
     */
    private String _refCal;
    private String _refSamp;
    private String _channel;
    private String _local;
    private String _date;
    private String _size;
    private String _ptos;
    private String _auto;
    private String _tip;

    public DataSavPlsSamp(){
    }

    /**
     * Ten String parameters: refCal precedes refSamp, and tip precedes auto even though the fields
     * are assigned auto first.
     */
    public DataSavPlsSamp(String id, String refCal, String refSamp, String channel, String local, String date, String size, String ptos, String tip, String auto){
        this._id = id;
        this._refCal = refCal;
        this._refSamp= refSamp;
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

    public String getRefCal(){
        return this._refCal;
    }

    public void setRefCal(String refCal){
        this._refCal = refCal;
    }

    public String getRefSamp() {
        return this._refSamp;
    }

    public void setRefSamp(String refSamp) {
        this._refSamp = refSamp;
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

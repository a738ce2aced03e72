/*
 * Describes one scope as nine Strings: local, date, size and ptos plus four fields univar, cal,
 * pls and vector. DataControl.getAllScopes takes four Booleans in that same univar, cal, pls,
 * vector order to choose which scopes to return, and each delete in DataControl builds a DataScope
 * with only setId called before passing it to deleteScope.
 */
package com.bravavik.photometrixpro.db;

public class DataScope {

    String _id;
    String _local;
    String _date;
    String _size;
    String _ptos;
    String _univar;
    String _cal;
    String _pls;
    String _vector;

    /**
     * Leaves all fields null; the deletes in DataControl use this form and set only the id.
     */
    public DataScope(){ }

    /**
     * Parameter order is id, local, date, size, ptos, univar, cal, pls, vector, all Strings, so
     * arguments must be placed by position with care.
     */
    public DataScope(String id, String local, String date, String size, String ptos, String univar, String cal, String pls, String vector){
        this._id = id;
        this._local = local;
        this._date = date;
        this._size = size;
        this._ptos = ptos;
        this._univar = univar;
        this._cal = cal;
        this._pls = pls;
        this._vector = vector;
    }

    public String getId(){
        return _id;
    }

    public void setId(String id){
        this._id = id;
    }

    public String getLocal(){
        return _local;
    }

    public void setLocal(String Local){
        this._local = Local;
    }

    public String getSize(){
        return _size;
    }

    public void setSize(String Size){
        this._size = Size;
    }

    public String getDate(){
        return _date;
    }

    public void setDate(String Date){
        this._date = Date;
    }

    public String getPtos(){
        return _ptos;
    }

    public void setPtos(String Ptos){
        this._ptos = Ptos;
    }

    public String getUnivar(){
        return _univar;
    }

    public void setUnivar(String Univar){
        this._univar = Univar;
    }

    public String getCal(){
        return _cal;
    }

    public void setCal(String Cal){
        this._cal = Cal;
    }

    public String getVector(){
        return _vector;
    }

    public void setVector(String Vector){
        this._vector = Vector;
    }

    public String getPls(){
        return _pls;
    }

    public void setPls(String Pls){
        this._pls = Pls;
    }

}

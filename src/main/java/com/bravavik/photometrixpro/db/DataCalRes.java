/*
 * Holds one calibration result as twelve String fields, filled either all at once through the
 * constructor or one at a time through setters, and read back through matching getters.
 * DataControl hands these objects to the database layer to add, edit, fetch by id, list or count
 * by scope, and delete; its deleteCalRes, unlike deleteCal, makes no saved-reference check and
 * does not call deleteScope itself.
 */
package com.bravavik.photometrixpro.db;

public class DataCalRes {

    String _id;
    String _refsc;
    String _refsp;
    String _conc;
    String _chan;
    String _sl;
    String _inter;
    String _regr;
    String _blR;
    String _blG;
    String _blB;
    String _enbl;

    /**
     * Leaves all twelve fields null until the setters run.
     */
    public DataCalRes(){
    }

    /**
     * Several parameters are stored under shorter names: slope in _sl, BlankR, BlankG and BlankB
     * in _blR, _blG and _blB, and enable in _enbl; all are Strings, so the order must be kept by
     * hand.
     */
    public DataCalRes(String id, String refSc, String refSp, String conc, String chan,
                      String slope, String inter, String regr, String BlankR, String BlankG,
                      String BlankB, String enable){
        this._id = id;
        this._refsc = refSc;
        this._refsp = refSp;
        this._conc = conc;
        this._chan = chan;
        this._sl = slope;
        this._inter = inter;
        this._regr = regr;
        this._blR = BlankR;
        this._blG = BlankG;
        this._blB = BlankB;
        this._enbl = enable;
    }

    public String getId(){
        return this._id;
    }

    public void setId(String id){
        this._id = id;
    }

    public String getRefSc(){
        return this._refsc;
    }

    public void setRefSc(String refSc){
        this._refsc = refSc;
    }

    public String getRefSp(){
        return this._refsp;
    }

    public void setRefSp(String refSp){
        this._refsp = refSp;
    }

    public String getConc(){
        return this._conc;
    }

    public void setConc(String conc){
        this._conc = conc;
    }

    public String getChan(){
        return this._chan;
    }

    public void setChan(String chan){
        this._chan = chan;
    }

    /**
     * The accessor pair uses the name Slope while the field it reads and writes is _sl.
     */
    public String getSlope(){
        return this._sl;
    }

    public void setSlope(String slope){
        this._sl = slope;
    }

    public String getInter(){
        return this._inter;
    }

    public void setInter(String inter){
        this._inter = inter;
    }

    public String getRegr(){
        return this._regr;
    }

    public void setRegr(String regr){
        this._regr = regr;
    }

    public String getBlankR(){
        return this._blR;
    }

    public void setBlankR(String BlankR){
        this._blR = BlankR;
    }

    public String getBlankG(){
        return this._blG;
    }

    public void setBlankG(String BlankG){
        this._blG = BlankG;
    }

    public String getBlankB(){
        return this._blB;
    }

    public void setBlankB(String BlankB){
        this._blB = BlankB;
    }

    public String getEnable(){
        return this._enbl;
    }

    public void setEnable(String enable){
        this._enbl = enable;
    }

}

package com.bravavik.photometrixpro.db;

import android.content.Context;

import java.util.List;

/**
 * This is a thin facade over DatabaseHandler. Most methods forward directly, and the delete
 * methods add a check for saved results plus a cascade to the scope.
 */
public class DataControl {

    DatabaseHandler db;

    /**
     * Each instance opens its own handler. Callers should call close() when they are done with it.
     */
    public DataControl(Context context){
        db = new DatabaseHandler(context);
    }

    /*
    * SCOPE
    * */

    //add a scope
    public void addScope(DataScope scope){
        db.addScope(scope);
    }

    /**
     * This behaves like addScope but returns the id produced by the handler, so child rows can
     * reference the new scope.
     */
    public long addScopeId(DataScope scope){return db.addScopeId(scope);}

    //get one scope
    public DataScope getScope(String id){
        return this.db.getScope(id);
    }

    //get all scopes
    public List<DataScope> getAllScopes(){
        return this.db.getAllScopes();
    }

    //get all scopes for a certain data type: "u" = univariante; "c" = cal; "p" = pls; "v" = vector
    public List<DataScope> getAllScopes(Boolean withUnivar, Boolean withCal, Boolean withPls, Boolean withVector){
        return this.db.getAllScopes(withUnivar, withCal, withPls, withVector);
    }

    public void deleteScope(DataScope data){
        this.db.deleteScope(data);
    }


    /*
    * CALIBRATION (CAL)
    * */

    public void addCal(DataCal calData){
        this.db.addCal(calData);
    }

    public List<DataCal> getAllCals(){
        return this.db.getAllCals();
    }

    public List<DataCal> getAllCals(String scopeId){
        return this.db.getAllCals(scopeId);
    }

    public List<DataCal> getEditCals(String scopeId){
        return this.db.getEditCals(scopeId);
    }

    public List<DataPls> getEditPls(String scopeId){
        return this.db.getEditPls(scopeId);
    }

    public int getCountCals(String scopeId){
        return this.db.getCountCals(scopeId);
    }

    /**
     * A calibration point is refused (false) while a saved univariate result still references its
     * scope. In that case nothing is deleted.
     */
    public boolean deleteCal(DataCal data){
        //nao pode deletar se ja foi salvo
        if(isSavUnivRefScope(data.getRef())){
            return false;
        } else{
            // The row is removed first, then the scope whose id equals the point's ref. The whole
            // scope is deleted, not just this point.
            this.db.deleteCal(data);
            //depois tem q deletar o escopo também
            DataScope scopeDel = new DataScope();
            scopeDel.setId(data.getRef());
            this.db.deleteScope((scopeDel));
            return true;
        }
    }


    /*
    * SAMPLES (SAMP)
    * */

    public void addSamp(DataSamp sampData){
        this.db.addSamp(sampData);
    }

    public long addSampId(DataSamp sampData){
        return this.db.addSampId(sampData);
    }

    public List<DataSamp> getAllSamp(String scopeId){
        return this.db.getAllSamp(scopeId);
    }

    public List<DataSamp> getAllSamp(){
        return this.db.getAllSamp();
    }

    /**
     * Like deleteCal, this check uses the sample's ref (its scope) as the saved-sample reference.
     */
    public boolean deleteSamp(DataSamp data){
        //nao pode deletar se ja foi salvo
        if(isSavUnivRefSamp(data.getRef())){
            return false;
        } else {
            this.db.deleteSamp(data);
            //depois tem q deletar o escopo também
            DataScope scopeDel = new DataScope();
            // The scope deleted here is the sample's ref, so removing one sample also removes that
            // scope.
            scopeDel.setId(data.getRef());
            this.db.deleteScope((scopeDel));
            return true;
        }
    }

    /*
    * CALRES
    * */

    public void addCalRes(DataCalRes calRes){
        this.db.addCalRes(calRes);
    }

    public void editCalRes(DataCalRes editCalRes){
        this.db.editCalRes(editCalRes);
    }

    public DataCalRes getCalRes(String id){
        return this.db.getCalRes(id);
    }

    public List<DataCalRes> getAllCalRes(String scopeId){
        return this.db.getAllCalRes(scopeId);
    }

    public List<DataCalRes> getAllCalRes(){
        return this.db.getAllCalRes();
    }

    public int getCountCalRes(String scopeId){
        return this.db.getCountCalRes(scopeId);
    }

    public void deleteCalRes(DataCalRes contact){
        this.db.deleteCalRes(contact);
    }

    /*
    * MULTIVARIANTE
    * */

    public void addMult(DataMult MultData){
        this.db.addMult(MultData);
    }

    public DataMult getMult(int id){
        DataMult Mult = this.db.getMult(id);
        return Mult;
    }

    public List<DataMult> getAllMult(String ref){
        List<DataMult> Mult = this.db.getAllMult(ref);
        return Mult;
    }

    public List<DataMult> getAllMult(){
        List<DataMult> Mult = this.db.getAllMult();
        return Mult;
    }

    /**
     * The guard uses the saved multivariate table, keyed by the scope ref. Deletion happens only
     * when no saved result points at that scope.
     */
    public boolean deleteMult(DataMult data){
        //nao pode deletar se ja foi salvo
        if(isSavMultRefScope(data.getRef())){
            return false;
        } else {
            this.db.deleteMult(data);
            //depois tem q deletar o escopo também
            DataScope scopeDel = new DataScope();
            scopeDel.setId(data.getRef());
            this.db.deleteScope((scopeDel));
            return true;
        }
    }

    /*
    * ADDS DA ENTIDADE MULT
    * */

    public void addSavMult(DataSavMult sav){
        this.db.addSavMult(sav);
    }

    public boolean isSavMultRefScope(String ref){
        return this.db.isSavMultRefScope(ref);
    }

    public List<DataSavMult> getAllSavMult(){
        return this.db.getAllSavMult();
    }

    public void deleteSavMult(DataSavMult data){
        this.db.deleteSavMult(data);
    }

    /*
    * ADDS DA ENTIDADE UNIV
    * */

    public void addSavUniv(DataSavUniv sav){
        this.db.addSavUniv(sav);
    }

    public boolean isSavUnivRefScope(String ref){
        return this.db.isSavUnivRefScope(ref);
    }

    public boolean isSavUnivRefSamp(String ref){
        return this.db.isSavUnivRefSamp(ref);
    }

    public List<DataSavUniv> getAllSavUniv(){
        return this.db.getAllSavUniv();
    }

    public void deleteSavUniv(DataSavUniv data){
        this.db.deleteSavUniv(data);
    }

    /*
    * PLS
    * */

    public void addPlsCal(DataPls calData){
        this.db.addPlsCal(calData);
    }

    public void addPlsSamp(DataPls sampData){
        this.db.addPlsSamp(sampData);
    }

    public void close(){
        this.db.close();
    }

    /**
     * Same pattern as the other deletes: it refuses while a saved PLS result references the scope,
     * otherwise it deletes the calibration's points and then the scope.
     */
    public boolean  delPlsCal(DataPls calData){
        //nao pode deletar se ja foi salvo
        if(isSavPlsRefScope(calData.getRef())){
            return false;
        } else{
            this.db.deletePlsCal(calData);
            //depois tem q deletar o escopo também
            DataScope scopeDel = new DataScope();
            scopeDel.setId(calData.getRef());
            this.db.deleteScope((scopeDel));
            return true;
        }
    }

    /**
     * This check is private. Unlike the univariate and multivariate checks, it is not exposed to
     * callers.
     */
    private boolean isSavPlsRefScope(String refScope) {
        return this.db.isSavPlsRefScope(refScope);
    }


    /*
    * SAVPLS
    * */

    public void addSavPlsCal(DataSavPlsCal sava){
        this.db.addSavPlsCal(sava);
    }

    public List<DataSavPlsCal> getAllSavPlsCal(){
        return this.db.getAllSavPlsCal();
    }

    public List<DataPls> getAllPlsSamp(String ref){
        return this.db.getAllPlsSamp(ref);
    }

    public void addSavPlsSamp(DataSavPlsSamp PlsSamp){
        this.db.addSavPlsSamp(PlsSamp);
    }

    public List<DataSavPlsSamp> getAllSavPlsSamp(){
        return this.db.getAllSavPlsSamp();
    }

    public void deleteSavPlsSamp(DataSavPlsSamp data){
        this.db.deleteSavPlsSamp(data);
    }

    /**
     * Deletes a PLS sample set (its points and scope, by its ref) unless a saved PLS analysis uses it.
     */
    public boolean deletePlsSamp(DataPls data){
        if(this.db.isSavPlsSampRef(data.getRef())){
            return false;
        } else {
            this.db.deletePlsSamp(data);
            DataScope scopeDel = new DataScope();
            scopeDel.setId(data.getRef());
            this.db.deleteScope((scopeDel));
            return true;
        }
    }

    // EDICAO
    public List<DataMult> getEditMult(String scopeId) {

        List<DataMult> Mult = this.db.getEditMult(scopeId);
        return Mult;
    }

    public List<DataSamp> getEditSamp(String scopeId){

        List<DataSamp> Samp = this.db.getEditSamp(scopeId);
        return Samp;
    }

    //para editar quanto Editar um Mult
    public int editMult(DataMult contact){

        return this.db.editMult(contact);
    }

    /**
     * Returns whatever count the handler reports for the update.
     */
    public int editCal(DataCal cal) {
        return this.db.editCal(cal);
    }

    //para editar quanto Editar um Pls
    public int editPls(DataPls contact){

        return this.db.editPls(contact);
    }

    //para editar quanto Editar um Samp
    public int editSamp(DataSamp contact){

        return this.db.editSamp(contact);
    }


/*
*  PONTOS PARA USAR NAS MEDIAS DOS REPLICATES
* */

    public int getPointsCal(String ref) {
        return this.db.getPointsCal(ref);
    }

    public int getPointsPls(String ref) {
        return this.db.getPointsPls(ref);
    }

    public int getPointsMult(String ref) {
        return  this.db.getPointsMult(ref);
    }

    public int getPointsSamp(String ref) {
        return this.db.getPointsSamp(ref);
    }

}

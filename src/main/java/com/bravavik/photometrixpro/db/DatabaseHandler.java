/*
 * Keeps the app's scopes and their measured points in one SQLite database of ten tables, where
 * each column other than the autoincrement id is declared TEXT. A row in tbDataScope is the parent
 * record. The calibration, sample, result, multivariate and PLS point tables carry its id as text
 * in a reference column, and the four saved-analysis tables refer to scope or sample ids the same
 * way. Each add method copies a data object's getters into ContentValues and inserts a row. Each
 * read method runs a query and fills new objects by column position, so the column order written
 * in onCreate has to match the indices used when reading. The add and delete methods and
 * editCalRes close the database handle when they finish; the read, count, check and remaining edit
 * methods leave it open.
 */
package com.bravavik.photometrixpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the database through the SQLiteOpenHelper contract. The file is created, and onCreate
 * runs, on the first call to getWritableDatabase or getReadableDatabase. Every method here gets
 * its handle from one of those two calls.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	
	//Database Version
	private static final int DATABASE_VERSION = 2;
	
	// Database Name
	private static final String DATABASE_NAME = "PhotoMetrix.DB";
	
	// Table names
	private static final String TABLE_SCOPE = "tbDataScope";
	/**
	 * Table names are used only through these constants. The strings are the names on disk, so
	 * renaming a constant would point at a table that an existing database does not contain.
	 */
	private static final String TABLE_CAL ="tbDataCal";
	private static final String TABLE_SAMP ="tbDataSamp";
	private static final String TABLE_RESULT ="tbDataCalRes";
	private static final String TABLE_MULTIVAR = "tbDataMult";
	private static final String TABLE_PLS ="tbDataPls";
	private static final String TABLE_SAVMULT ="tbDataSavMult";
	private static final String TABLE_SAVUNIV = "tbDataSavUniv";
	/**
	 * The two saved-PLS tables use a "td" prefix, unlike the others. SQL sees only these exact
	 * strings, so they must stay as written to keep matching tables already created.
	 */
	private static final String TABLE_SAVPLSCAL = "tdDataSavPlsCal";
	private static final String TABLE_SAVPLSAMP = "tdDataSavPlsSamp";
	
	// Table column names
	// Table Scope
	private static final String KEY_ID_SC	 = "dtIdScope"; //0
	/**
	 * The trailing numbers on the scope columns are their positions in the CREATE statement.
	 * SELECT * readers rely on those positions: getString(1) is the local, and so on.
	 */
	private static final String KEY_LOC_SC	 = "dtLocal"; // 1
	private static final String KEY_DATE_SC	 = "dtDate";
	private static final String KEY_SIZE_SC  = "dtSize";
	private static final String KEY_PTOS_SC	 = "dtPtos";
	/**
	 * The four flag columns are compared as text by the filtered getAllScopes overloads. Those
	 * overloads match them against 'true' or 'false', the strings Java produces when it
	 * concatenates a Boolean.
	 */
	private static final String KEY_UNIVAR_SC = "dtUnivar"; // Scope for Univariate Analysis
	private static final String KEY_CAL_SC   = "dtCal"; // Scope has a calibration
	private static final String KEY_PLS_SC   = "dtPls"; // Scope has a calibration for PLS
	private static final String KEY_VECTOR_SC = "dtVector"; // Scope has a calibration for Vector
	// Table Cal
	private static final String KEY_ID_CAL   = "dtIdCal";
	/**
	 * Holds the parent scope's id as text. No foreign key is declared, so removing a scope row
	 * does not touch its points here.
	 */
	private static final String KEY_REF_CAL  = "dtIdScopeRef"; // Ref to tbDataScope
	private static final String KEY_IDX_CAL  = "dtIndex";
	private static final String KEY_CONC_CAL = "dtConc";
	private static final String KEY_R_CAL	 = "dtRhCal";
	private static final String KEY_G_CAL	 = "dtGhCal";
	private static final String KEY_B_CAL	 = "dtBhCal";
	/**
	 * getPointsCal counts a point only when this column holds exactly the text 'true'.
	 */
	private static final String KEY_ENBL_CAL = "dtEblCal"; // enable/disable point
	// Table sample
	private static final String KEY_ID_SP 	 = "dtIdSamp";
	/**
	 * In this table the name comes before the scope reference, so the name is at index 1 and the
	 * reference at index 2. That is the reverse of the calibration, multivariate and PLS tables.
	 */
	private static final String KEY_NAME_SP  = "dtSampName";
	private static final String KEY_REF_SP   = "dtIdScopeRef"; // Ref to tbDataScope
	private static final String KEY_R_SP	 = "dtRhSamp";
	private static final String KEY_G_SP  	 = "dtGhSamp";
	private static final String KEY_B_SP	 = "dtBhSamp";
	private static final String KEY_ENBL_SP  = "dtEblSamp"; // enable/disable point
	// Table Result
	private static final String KEY_ID_RES 	 = "dtIdCalRes";
	/**
	 * A result row refers both to its scope and to a sample row, each through a text id.
	 */
	private static final String KEY_REF_SC_RES	 = "dtIdScopeRef"; //Ref to tbDataScope
	private static final String KEY_REF_SP_RES	 = "dtSampRef"; //Ref to tbDataSamp
	private static final String KEY_CONC_RES 	 = "dtConc";
	/**
	 * editCalRes uses the channel value together with the scope reference to choose which result
	 * rows to update.
	 */
	private static final String KEY_CH_RES		 = "dtChannel";
	private static final String KEY_SLP_RES		 = "dtSlope";
	private static final String KEY_INT_RES		 = "dtInterc";
	private static final String KEY_REG_RES	 	 = "dtRegr";
	/**
	 * Three blank columns, one per colour channel, are stored on every result row next to that
	 * row's slope and intercept.
	 */
	private static final String KEY_BLKR_RES	 = "dtBlnkR";
	private static final String KEY_BLKG_RES	 = "dtBlnkG";
	private static final String KEY_BLKB_RES	 = "dtBlnkB";
	private static final String KEY_ENBL_RES	 = "dtEblRes";
	// Table Multivariate
	private static final String KEY_ID_MT 	 = "dtIdMult"; 
	/**
	 * The same column name as in the calibration and sample tables. Each name belongs to its own
	 * table, so the names do not collide.
	 */
	private static final String KEY_REF_MT   = "dtIdScopeRef"; // Reference to tbDataScope
	private static final String KEY_NAME_MT  = "dtNome";
	private static final String KEY_R_MT 	 = "dtRhMult";
	private static final String KEY_G_MT 	 = "dtGhMult";
	private static final String KEY_B_MT     = "dtBhMult";
	private static final String KEY_ENBL_MT  = "dtEblMult"; // enable/disable point
	// Table Save Multivariate
	private static final String KEY_ID_SM 	 = "dtIdSavMult"; // 0
	private static final String KEY_REF_SM	 = "dtRefIdScope"; // 1
	/**
	 * The channel value from getChannel is written into a column named dtReaderBin. The mapping is
	 * only positional and by constant, so readers use index 2.
	 */
	private static final String KEY_CHANNEL_SM = "dtReaderBin"; // 2
	private static final String KEY_LOC_SM   = "dtLocal"; // 3
	private static final String KEY_DATE_SM  = "dtDate"; // 4
	private static final String KEY_SIZE_SM	 = "dtSize"; // 5
	private static final String KEY_PTOS_SM  = "dtPtos"; // 6
	private static final String KEY_AUTO_SM	 = "dtAuto"; // 7
	private static final String KEY_TIP_SM   = "dtTip"; // 8
	//Table Save Univariate
	private static final String KEY_ID_SU 	= "dtIdSavUniv"; // 0
	/**
	 * Saved univariate entries refer to both a scope and a sample. isSavUnivRefScope and
	 * isSavUnivRefSamp each query one of these two columns.
	 */
	private static final String KEY_REF_SC_SU = "dtRefIdScope"; // 1
	private static final String KEY_REF_SP_SU = "dtRefIdSamp"; // 2
	private static final String KEY_LOC_SU	= "dtLocal"; // 3
	private static final String KEY_DATE_SU = "dtDate"; // 4
	private static final String KEY_SIZE_SU = "dtSize"; // 5
	private static final String KEY_PTOS_SU = "dtPtos"; // 6
	private static final String KEY_TIP_SU	= "dtTip"; // 7
	
	//Table Save PLS
	private static final String KEY_ID_PC = "dtIdSavPlsCal"; // 0
	private static final String KEY_REF_SC_PC = "dtRefIdScope"; // 1
	/**
	 * The same dtReaderBin column holds the channel here, at position 2, just as in the
	 * saved-multivariate table.
	 */
	private static final String KEY_CHANNEL_PC	= "dtReaderBin"; // 2
	private static final String KEY_LOC_PC	= "dtLocal"; // 3
	private static final String KEY_DATE_PC	= "dtDate"; // 4
	private static final String KEY_SIZE_PC	= "dtSize"; // 5
	private static final String KEY_PTOS_PC	= "dtPtos"; // 6
	private static final String KEY_AUTO_PC	= "dtAuto"; // 7
	private static final String KEY_TIP_PC	= "dtTip"; // 8
	// Table PLS
	private static final String KEY_ID_MP = "dtIdPls"; 
	/**
	 * PLS calibration points and PLS sample points share this table. Only the scope id in this
	 * column tells the two sets apart.
	 */
	private static final String KEY_REF_MP = "dtIdScopeRef"; 
	private static final String KEY_NAME_MP = "dtNomePls";
	private static final String KEY_CONC_MP = "dtConcPls";
	private static final String KEY_R_MP = "dtRhPls";
	private static final String KEY_G_MP = "dtGhPls";
	private static final String KEY_B_MP = "dtBhPls";
	private static final String KEY_ENBL_MP = "dtEblPls";
	// Table Save PLS Sample
	private static final String KEY_ID_PS = "dtIdSavPlsSamp";
	/**
	 * A saved PLS sample entry refers to a calibration scope and a sample scope instead of a
	 * single scope. For this reason channel shifts to index 3 and every later column shifts by one
	 * compared with the saved-PLS-cal table.
	 */
	private static final String KEY_REF_CAL_PS = "dtRefCalScope";
	private static final String KEY_REF_SAMP_PS = "dtRefSampScope";
	private static final String KEY_CHANNEL_PS = "dtReaderBin";
	private static final String KEY_LOC_PS = "dtLocal";
	private static final String KEY_DATE_PS = "dtDate";
	private static final String KEY_SIZE_PS = "dtSize";
	private static final String KEY_PTOS_PS = "dtPtos";
	private static final String KEY_AUTO_PS = "dtAuto";
	private static final String KEY_TIP_PS = "dtTip";
	
	/**
	 * Passing a null factory makes queries return the default cursor type. The file is not opened
	 * here; that waits for the first getWritable/ReadableDatabase call.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	 
    // Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// All ten CREATE TABLE statements run inside one try. If one throws, the remaining tables
		// are skipped and the exception is only logged. onCreate then returns normally, so the
		// helper records the version and does not run onCreate again for that file.
		try {
			// The id is INTEGER PRIMARY KEY, so it aliases the rowid. db.insert therefore returns
			// this id, and addScopeId relies on that.
			String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_SCOPE + "("
					+ KEY_ID_SC + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " //0
					+ KEY_LOC_SC + " TEXT, " // 1
					+ KEY_DATE_SC + " TEXT, " // 2
					+ KEY_SIZE_SC + " TEXT, "// 3
					+ KEY_PTOS_SC + " TEXT, " // 4
					+ KEY_UNIVAR_SC + " TEXT, " // 5
					+ KEY_CAL_SC + " TEXT," // 6
					+ KEY_PLS_SC + " TEXT," // 7
					+ KEY_VECTOR_SC + " TEXT)"; //8
			db.execSQL(CREATE_CONTACTS_TABLE);
			
			// The reference, index, concentration and colour values are all TEXT. With TEXT
			// affinity, a numeric literal in a WHERE clause such as dtIdScopeRef = 12 is compared
			// as the text '12'.
			CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CAL + "("
					+ KEY_ID_CAL + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "//0
					+ KEY_REF_CAL + " TEXT, " // 1
					+ KEY_IDX_CAL + " TEXT, " // 2
					+ KEY_CONC_CAL + " TEXT, "// 3
					+ KEY_R_CAL + " TEXT, " // 4
					+ KEY_G_CAL + " TEXT, " // 5
					+ KEY_B_CAL + " TEXT, " // 6
					+ KEY_ENBL_CAL + " TEXT)"; //7
			db.execSQL(CREATE_CONTACTS_TABLE);
			
			CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_SAMP + "("
					+ KEY_ID_SP + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "//0
					+ KEY_NAME_SP + " TEXT, " // 1
					+ KEY_REF_SP + " TEXT, " // 2
					+ KEY_R_SP + " TEXT, "// 3
					+ KEY_G_SP  + " TEXT, " // 4
					+ KEY_B_SP + " TEXT, " // 5
					+ KEY_ENBL_SP + " TEXT )"; //6
			db.execSQL(CREATE_CONTACTS_TABLE);
			
			// Twelve columns in total. getCalRes and getAllCalRes read indices 0 to 11 in this
			// order.
			CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_RESULT + "("
					+ KEY_ID_RES + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "//0
					+ KEY_REF_SC_RES + " TEXT, " // 1
					+ KEY_REF_SP_RES + " TEXT, " // 2
					+ KEY_CONC_RES + " TEXT, "// 3
					+ KEY_CH_RES  + " TEXT, " // 4
					+ KEY_SLP_RES + " TEXT, " // 5
					+ KEY_INT_RES + " TEXT, " // 6
					+ KEY_REG_RES + " TEXT, "//7
					+ KEY_BLKR_RES + " TEXT, "//8
					+ KEY_BLKG_RES + " TEXT, "//9
					+ KEY_BLKB_RES + " TEXT, "//10
					+ KEY_ENBL_RES + " TEXT )"; //11
			db.execSQL(CREATE_CONTACTS_TABLE);
			
			CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_MULTIVAR + "("
					+ KEY_ID_MT + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " //0
					+ KEY_REF_MT + " TEXT, " //1
					+ KEY_NAME_MT + " TEXT, " //2
					+ KEY_R_MT + " TEXT, " //3
					+ KEY_G_MT + " TEXT, " //4
					+ KEY_B_MT + " TEXT, " //5
					+ KEY_ENBL_MT + " TEXT )";//6
			db.execSQL(CREATE_CONTACTS_TABLE);
	
			// The PLS table has the same shape as the calibration table, with a name in place of
			// the index. getAllPlsCals reads concentration at 3 and the colours at 4 to 6.
			CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_PLS + "("
					+ KEY_ID_MP + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " //0
					+ KEY_REF_MP + " TEXT, " //1
					+ KEY_NAME_MP + " TEXT, " //2
					+ KEY_CONC_MP + " TEXT, "//3
					+ KEY_R_MP + " TEXT, " //4
					+ KEY_G_MP + " TEXT, " //5
					+ KEY_B_MP + " TEXT, " //6
					+ KEY_ENBL_MP + " TEXT)"; //7
			db.execSQL(CREATE_CONTACTS_TABLE);
			
			// Indices 0 to 8 here are the positions that getAllSavMult reads back.
			CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_SAVMULT + "("
					+ KEY_ID_SM + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "//0
					+ KEY_REF_SM + " TEXT, " // 1
					+ KEY_CHANNEL_SM + " TEXT, " // 2
					+ KEY_LOC_SM + " TEXT, " // 3
					+ KEY_DATE_SM + " TEXT, "// 4
					+ KEY_SIZE_SM + " TEXT, " // 5
					+ KEY_PTOS_SM + " TEXT, " // 6
					+ KEY_AUTO_SM + " TEXT, " // 7
					+ KEY_TIP_SM + " TEXT )"; // 8
			db.execSQL(CREATE_CONTACTS_TABLE);
			
			
			CREATE_CONTACTS_TABLE ="CREATE TABLE " + TABLE_SAVUNIV + "("
					+ KEY_ID_SU + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "//0
					+ KEY_REF_SC_SU + " TEXT, " // 1
					+ KEY_REF_SP_SU + " TEXT, " // 2
					+ KEY_LOC_SU + " TEXT, " // 3
					+ KEY_DATE_SU + " TEXT, "// 4
					+ KEY_SIZE_SU + " TEXT, " // 5
					+ KEY_PTOS_SU + " TEXT, " // 6
					+ KEY_TIP_SU + " TEXT)"; // 7
			db.execSQL(CREATE_CONTACTS_TABLE);
			

			CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_SAVPLSCAL + "("
					+ KEY_ID_PC + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "//0
					+ KEY_REF_SC_PC + " TEXT, " // 1
					+ KEY_CHANNEL_PC + " TEXT, " // 2
					+ KEY_LOC_PC + " TEXT, " // 3
					+ KEY_DATE_PC + " TEXT, "// 4
					+ KEY_SIZE_PC + " TEXT, " // 5
					+ KEY_PTOS_PC + " TEXT, " // 6
					+ KEY_AUTO_PC + " TEXT, " // 7
					+ KEY_TIP_PC + " TEXT )"; // 8
			db.execSQL(CREATE_CONTACTS_TABLE);
			

			// This saved table has ten columns because it holds two references. getAllSavPlsSamp
			// reads up to index 9.
			CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_SAVPLSAMP + "("
					+ KEY_ID_PS + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "//0
					+ KEY_REF_CAL_PS + " TEXT, " // 1
					+ KEY_REF_SAMP_PS + " TEXT, " // 2
					+ KEY_CHANNEL_PS + " TEXT, " // 3
					+ KEY_LOC_PS + " TEXT, " // 4
					+ KEY_DATE_PS + " TEXT, "// 5
					+ KEY_SIZE_PS + " TEXT, " // 6
					+ KEY_PTOS_PS + " TEXT, " // 7
					+ KEY_AUTO_PS + " TEXT, " // 8
					+ KEY_TIP_PS + " TEXT )"; // 9	
			db.execSQL(CREATE_CONTACTS_TABLE);
		} catch (Exception e) {
			// Only the localized message is logged. The stack trace is not recorded, and the
			// method continues without rethrowing.
			Log.e("create table", e.getLocalizedMessage());
		}

	}
	/**
	 * Left empty. When the stored version is lower, the helper calls this method and then stores
	 * the new version, so no table is altered or added on existing installs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		
	}

	/**
	 * The value returned by insert is discarded. A failed insert, reported by insert as -1, goes
	 * unnoticed by the caller.
	 */
	public void addScope(DataScope dataScope) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_LOC_SC, dataScope.getLocal()); 
		values.put(KEY_DATE_SC, dataScope.getDate());
		values.put(KEY_SIZE_SC, dataScope.getSize());
		values.put(KEY_PTOS_SC, dataScope.getPtos());
		values.put(KEY_UNIVAR_SC, dataScope.getUnivar());
		values.put(KEY_CAL_SC, dataScope.getCal());
		values.put(KEY_PLS_SC, dataScope.getPls());
		values.put(KEY_VECTOR_SC, dataScope.getVector());
		// Inserting Row
		db.insert(TABLE_SCOPE, null, values);
		db.close(); // Closing database connection
	}
	/**
	 * Same insert as addScope, but the row id is returned. Because dtIdScope aliases the rowid,
	 * the result is the new scope's id, for example 5 for the fifth scope ever inserted. It is -1
	 * if the insert failed, and callers use it as the reference for child rows.
	 */
	public long addScopeId(DataScope dataScope) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_LOC_SC, dataScope.getLocal()); 
		values.put(KEY_DATE_SC, dataScope.getDate());
		values.put(KEY_SIZE_SC, dataScope.getSize());
		values.put(KEY_PTOS_SC, dataScope.getPtos());
		values.put(KEY_UNIVAR_SC, dataScope.getUnivar());
		values.put(KEY_CAL_SC, dataScope.getCal());
		values.put(KEY_PLS_SC, dataScope.getPls());
		values.put(KEY_VECTOR_SC, dataScope.getVector());
		// Inserting Row
		long id = db.insert(TABLE_SCOPE, null, values);
		db.close(); // Closing database connection
		return id;
	}
	
	/**
	 * Binds id as a selection argument and reads the first matching row by the projection's order.
	 * If no scope has that id, moveToFirst leaves the cursor before the first row and getString
	 * throws, so callers must pass an id that exists.
	 */
	public DataScope getScope(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		 
		Cursor cursor = db.query(TABLE_SCOPE, new String[] { KEY_ID_SC, KEY_LOC_SC, KEY_DATE_SC, KEY_SIZE_SC,
				KEY_PTOS_SC, KEY_UNIVAR_SC, KEY_CAL_SC, KEY_PLS_SC, KEY_VECTOR_SC}, KEY_ID_SC + "=?", new String[] { id }, 
				null, null, null, null); // WHERE dtIdScope = id
		// query returns a cursor object rather than null when nothing matches. Emptiness shows up
		// only as moveToFirst returning false, which this line does not check.
		if (cursor != null)
			cursor.moveToFirst();
		// 0 = IdScope; 1 = Local; 2 = Date; 3 = Size; 4 = Ptos;
		// 5 = Univar; 6 = Cal; 7 = Pls; 8 = Vector
		DataScope dataScope = new DataScope(
			cursor.getString(0),cursor.getString(1), cursor.getString(2),
			cursor.getString(3),cursor.getString(4), cursor.getString(5),
			cursor.getString(6), cursor.getString(7), cursor.getString(8));
		
		cursor.close();
		
		return dataScope;
	}
	 
	// Getting All Scopes
	public List<DataScope> getAllScopes() {
		List<DataScope> dataScopeList = new ArrayList<DataScope>();// list of scopes
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_SCOPE  + " ORDER BY " +
				KEY_ID_SC + " DESC";
	 
		// Uses the writable handle only to read. The handle is not closed here, so it stays open
		// for later calls.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataScope dataScope = new DataScope();
				// 0 = IdScope; 1 = Local; 2 = Date; 3 = Size; 4 = Ptos;
				// 5 = Univar; 6 = Cal; 7 = Pls; 8 = Vector
				dataScope.setId(cursor.getString(0));
				dataScope.setLocal(cursor.getString(1));
				dataScope.setDate(cursor.getString(2));
				dataScope.setSize(cursor.getString(3));
				dataScope.setPtos(cursor.getString(4));
				dataScope.setUnivar(cursor.getString(5));
				dataScope.setCal(cursor.getString(6));
				dataScope.setPls(cursor.getString(7));
				dataScope.setVector(cursor.getString(8));
				// Adding scope to list
				dataScopeList.add(dataScope);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataScopeList;
	}
	// Getting Scopes filtered by type flags
	public List<DataScope> getAllScopes(Boolean univar, Boolean cal, Boolean pls, Boolean vector) {
		List<DataScope> dataScopeList = new ArrayList<DataScope>();// list of scopes
		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_SCOPE + " WHERE " + KEY_UNIVAR_SC
							+ " = '" + univar + "' AND " + KEY_CAL_SC + " = '" + cal + "'"
							+ " AND " + KEY_PLS_SC + " = '" + pls + "'"
							+ " AND " + KEY_VECTOR_SC + " = '" + vector + "' ORDER BY " + KEY_ID_SC + " DESC";
	 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataScope dataScope = new DataScope();
				// 0 = IdScope; 1 = Local; 2 = Date; 3 = Size; 4 = Ptos;
				// 5 = Univar; 6 = Cal; 7 = Pls; 8 = Vector
				dataScope.setId(cursor.getString(0));
				dataScope.setLocal(cursor.getString(1));
				dataScope.setDate(cursor.getString(2));
				dataScope.setSize(cursor.getString(3));
				dataScope.setPtos(cursor.getString(4));
				dataScope.setUnivar(cursor.getString(5));
				dataScope.setCal(cursor.getString(6));
				dataScope.setPls(cursor.getString(7));
				dataScope.setVector(cursor.getString(8));
				// Writes each matched id and local to standard output, once per row.
				System.out.println("id=" + cursor.getString(0) + " " + cursor.getString(1));
				// Adding scope to list
				dataScopeList.add(dataScope);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataScopeList;
	}
	/**
	 * Same as the four-flag overload but without a condition on dtVector, so scopes with any
	 * vector value match.
	 */
	public List<DataScope> getAllScopes(Boolean univar, Boolean cal, Boolean pls) {
		List<DataScope> dataScopeList = new ArrayList<DataScope>();// list of scopes
		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_SCOPE + " WHERE " + KEY_UNIVAR_SC
							+ " = '" + univar + "' AND " + KEY_CAL_SC + " = '" + cal + "'"
							+ " AND " + KEY_PLS_SC + " = '" + pls + "'"
							 + " ORDER BY " + KEY_ID_SC + " DESC";
	 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataScope dataScope = new DataScope();
				// 0 = IdScope; 1 = Local; 2 = Date; 3 = Size; 4 = Ptos;
				// 5 = Univar; 6 = Cal; 7 = Pls; 8 = Vector
				dataScope.setId(cursor.getString(0));
				dataScope.setLocal(cursor.getString(1));
				dataScope.setDate(cursor.getString(2));
				dataScope.setSize(cursor.getString(3));
				dataScope.setPtos(cursor.getString(4));
				dataScope.setUnivar(cursor.getString(5));
				dataScope.setCal(cursor.getString(6));
				dataScope.setPls(cursor.getString(7));
				dataScope.setVector(cursor.getString(8));
				System.out.println("id=" + cursor.getString(0) + " " + cursor.getString(1));
				// Adding scope to list
				dataScopeList.add(dataScope);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataScopeList;
	}
	// Deleting single scope
	public void deleteScope(DataScope dataScope) {
		// Deletes only the scope row, by its id. Calibration, sample, result and saved rows that
		// refer to this id stay in their tables.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SCOPE, KEY_ID_SC + " = ?", new String[] {dataScope.getId()});
		db.close(); 
	}
	/**
	 * The scope id to attach the point to must already be set on dataCal through its ref. This
	 * method does not check that the scope exists.
	 */
	public void addCal(DataCal dataCal) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_REF_CAL, dataCal.getRef());
		values.put(KEY_IDX_CAL, dataCal.getIndex());
		values.put(KEY_CONC_CAL, dataCal.getConc());
		values.put(KEY_R_CAL, dataCal.getR());
		values.put(KEY_G_CAL, dataCal.getG());
		values.put(KEY_B_CAL, dataCal.getB());
		values.put(KEY_ENBL_CAL, dataCal.getEnable());
		// Inserting Row
		db.insert(TABLE_CAL, null, values);
		db.close(); // Closing database connection
	}
	/**
	 * Calibration points of every scope together, newest first.
	 */
	public List<DataCal> getAllCals() {
		List<DataCal> dataCalList = new ArrayList<DataCal>();// list of cals
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_CAL + " ORDER BY " + KEY_ID_CAL +" DESC";
	 
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataCal dataCal = new DataCal();
				//0=IdCal;  1=IdScope;  2=Index;  3=Conc;  4=R;  5=G; 6=B; 7=Enable		
				dataCal.setId(cursor.getString(0));
				dataCal.setRef(cursor.getString(1));
				dataCal.setIndex(cursor.getString(2));
				dataCal.setConc(cursor.getString(3));
				dataCal.setR(cursor.getString(4));
				dataCal.setG(cursor.getString(5));
				dataCal.setB(cursor.getString(6));
				dataCal.setEnable(cursor.getString(7));
				// Adding cal to list
				dataCalList.add(dataCal);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataCalList;
	}
	/**
	 * refScope is spliced in unquoted, so it must be a plain number. For example, "12" produces
	 * dtIdScopeRef = 12, which SQLite compares as the text '12'. There is no ORDER BY, so rows
	 * come back in whatever order SQLite scans them.
	 */
	public List<DataCal> getAllCals(String refScope) {
		List<DataCal> dataCalList = new ArrayList<DataCal>();// list of cals
		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_CAL + " WHERE " + KEY_REF_CAL + " = " + refScope ;
	 
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataCal dataCal = new DataCal();
				//0=IdCal;  1=IdScope;  2=Index;  3=Conc;  4=R;  5=G; 6=B; 7=Enable		
				dataCal.setId(cursor.getString(0));
				dataCal.setRef(cursor.getString(1));
				dataCal.setIndex(cursor.getString(2));
				dataCal.setConc(cursor.getString(3));
				dataCal.setR(cursor.getString(4));
				dataCal.setG(cursor.getString(5));
				dataCal.setB(cursor.getString(6));
				dataCal.setEnable(cursor.getString(7));
				// Adding cal to list
				dataCalList.add(dataCal);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataCalList;
	}
	
	/**
	 * Counts every calibration row of the scope, enabled or not, by running the select and taking
	 * the cursor's row count. getPointsCal counts only the enabled rows.
	 */
	public int getCountCals(String refScope) {
		String countQuery = "SELECT  * FROM " + TABLE_CAL + " WHERE " + KEY_REF_CAL
 				 + " = " + refScope;
		
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
 
        // return count
        return count;
    }
	
	// Deleting all points of the cal's scope
	public void deleteCal(DataCal dataCal) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Only dataCal's scope reference is used. Its id, index and values are ignored, so every
		// point sharing that reference is removed.
		db.delete(TABLE_CAL, KEY_REF_CAL + " = ?", new String[] {dataCal.getRef()});
		db.close(); 
	}

	public void addSamp(DataSamp dataSamp) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_NAME_SP, dataSamp.getName());
		values.put(KEY_REF_SP, dataSamp.getRef());
		values.put(KEY_R_SP, dataSamp.getR());
		values.put(KEY_G_SP, dataSamp.getG());
		values.put(KEY_B_SP, dataSamp.getB());
		values.put(KEY_ENBL_SP, dataSamp.getEnable());
		// Inserting Row
		db.insert(TABLE_SAMP, null, values);
		db.close(); // Closing database connection
	}
	
	/**
	 * Returns the new sample's row id, which equals dtIdSamp, or -1 when the insert fails.
	 */
	public long addSampId(DataSamp dataSamp) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_NAME_SP, dataSamp.getName());
		values.put(KEY_REF_SP, dataSamp.getRef());
		values.put(KEY_R_SP, dataSamp.getR());
		values.put(KEY_G_SP, dataSamp.getG());
		values.put(KEY_B_SP, dataSamp.getB());
		values.put(KEY_ENBL_SP, dataSamp.getEnable());
		// Inserting Row
		long id = db.insert(TABLE_SAMP, null, values);
		db.close(); // Closing database connection
		return id;
	}

	/**
	 * Matches the unquoted scope number against dtIdScopeRef, which sits at index 2 in this table,
	 * not 1.
	 */
	public List<DataSamp> getAllSamp(String refScope) {
		List<DataSamp> dataSampList = new ArrayList<DataSamp>();// list of samples
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_SAMP + " WHERE " + KEY_REF_SP
 				 + " = " + refScope;
	 
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataSamp dataSamp = new DataSamp();
				//dtIdSamp 0, dtSampName 1, dtIdScopeRef 2, dtRhSamp 3, dtGhSamp 4, dtBhSamp 5, dtEblSamp 6
				dataSamp.setId(cursor.getString(0));
				dataSamp.setName(cursor.getString(1));
				dataSamp.setRef(cursor.getString(2));
				dataSamp.setR(cursor.getString(3));
				dataSamp.setG(cursor.getString(4));
				dataSamp.setB(cursor.getString(5));
				dataSamp.setEnable(cursor.getString(6));
				// Adding sample to list
				dataSampList.add(dataSamp);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataSampList;
	}
	/**
	 * All samples of every scope, newest id first.
	 */
	public List<DataSamp> getAllSamp() {
		List<DataSamp> dataSampList = new ArrayList<DataSamp>();// list of samples
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_SAMP + " ORDER BY " + KEY_ID_SP +" DESC";
	 
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataSamp dataSamp = new DataSamp();
				//dtIdSamp 0, dtSampName 1, dtIdScopeRef 2, dtRhSamp 3, dtGhSamp 4, dtBhSamp 5, dtEblSamp 6
				dataSamp.setId(cursor.getString(0));
				dataSamp.setName(cursor.getString(1));
				dataSamp.setRef(cursor.getString(2));
				dataSamp.setR(cursor.getString(3));
				dataSamp.setG(cursor.getString(4));
				dataSamp.setB(cursor.getString(5));
				dataSamp.setEnable(cursor.getString(6));
				// Adding sample to list
				dataSampList.add(dataSamp);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataSampList;
	}
	
	// Deleting all samples of the sample's scope
	public void deleteSamp(DataSamp dataSamp) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Every sample row whose reference equals dataSamp's reference is deleted, not just the
		// one row.
		db.delete(TABLE_SAMP, KEY_REF_SP + " = ?", new String[] {dataSamp.getRef()});
		db.close(); 
	}

	/**
	 * Inserts one result row for a scope and sample, with concentration, channel, slope,
	 * intercept, regression, three blanks and an enable flag.
	 */
	public void addCalRes(DataCalRes dataCalRes) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_REF_SC_RES, dataCalRes.getRefSc());
		values.put(KEY_REF_SP_RES, dataCalRes.getRefSp());
		values.put(KEY_CONC_RES, dataCalRes.getConc());
		values.put(KEY_CH_RES, dataCalRes.getChan());
		values.put(KEY_SLP_RES, dataCalRes.getSlope());
		values.put(KEY_INT_RES, dataCalRes.getInter());
		values.put(KEY_REG_RES, dataCalRes.getRegr());
		values.put(KEY_BLKR_RES, dataCalRes.getBlankR());
		values.put(KEY_BLKG_RES, dataCalRes.getBlankG());
		values.put(KEY_BLKB_RES, dataCalRes.getBlankB());
		values.put(KEY_ENBL_RES, dataCalRes.getEnable());
		// Inserting Row
		db.insert(TABLE_RESULT, null, values);
		db.close(); // Closing database connection
	}
	/**
	 * The update matches on scope ref and channel, not on the result id. Every result row for that
	 * scope and channel gets the same slope, intercept, regression and blanks. Concentration and
	 * enable flag are left as they are.
	 */
	public void editCalRes(DataCalRes dataCalRes) {
		SQLiteDatabase db = this.getWritableDatabase();
 
		// The scope reference is unquoted and the channel is quoted. For example, refSc "7" and
		// chan "R" give dtIdScopeRef=7 AND dtChannel='R'.
		String whereClause = KEY_REF_SC_RES + "=" + dataCalRes.getRefSc()
					+ " AND " + KEY_CH_RES + "='" + dataCalRes.getChan() + "'"; 
				
		ContentValues values = new ContentValues();
		values.put(KEY_SLP_RES, dataCalRes.getSlope());
		values.put(KEY_INT_RES, dataCalRes.getInter());
		values.put(KEY_REG_RES, dataCalRes.getRegr());
		values.put(KEY_BLKR_RES, dataCalRes.getBlankR());
		values.put(KEY_BLKG_RES, dataCalRes.getBlankG());
		values.put(KEY_BLKB_RES, dataCalRes.getBlankB());

		// Updating Row
		db.update(TABLE_RESULT, values, whereClause, null);
		db.close(); // Closing database connection
	}
	/**
	 * Reads only the first result row of the scope. A scope can have several result rows, for
	 * example one per channel, and there is no ORDER BY, so which row comes first is not fixed.
	 * With no rows at all the getString calls throw.
	 */
	public DataCalRes getCalRes(String refScope) {
		SQLiteDatabase db = this.getReadableDatabase();
		 
		Cursor cursor = db.query(TABLE_RESULT, new String[] { KEY_ID_RES, KEY_REF_SC_RES, 
				KEY_REF_SP_RES, KEY_CONC_RES, KEY_CH_RES, KEY_SLP_RES, KEY_INT_RES, 
				KEY_REG_RES, KEY_BLKR_RES, KEY_BLKG_RES, KEY_BLKB_RES, KEY_ENBL_RES}, KEY_REF_SC_RES + "=?", 
				new String[] { refScope }, null, null, null, null); // WHERE dtIdScopeRef = refScope
		if (cursor != null)
			cursor.moveToFirst();
		 DataCalRes dataCalRes = new DataCalRes(
			cursor.getString(0),cursor.getString(1), cursor.getString(2),
			cursor.getString(3),cursor.getString(4), cursor.getString(5),
			cursor.getString(6), cursor.getString(7),  cursor.getString(8), 
			cursor.getString(9),  cursor.getString(10), cursor.getString(11));
		
		cursor.close();
		
		return dataCalRes;
	}
	 
	// Getting All Calibration Results by Ref to Scope
	public List<DataCalRes> getAllCalRes(String refScope) {
		List<DataCalRes> dataResList = new ArrayList<DataCalRes>();// list of Results
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_RESULT
 				+ " WHERE " + KEY_REF_SC_RES +"='" + refScope + "'";
 				
	 
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataCalRes dataRes = new DataCalRes();
				dataRes.setId(cursor.getString(0));
				dataRes.setRefSc(cursor.getString(1));
				dataRes.setRefSp(cursor.getString(2));
				dataRes.setConc(cursor.getString(3));
				dataRes.setChan(cursor.getString(4));
				dataRes.setSlope(cursor.getString(5));
				dataRes.setInter(cursor.getString(6));
				dataRes.setRegr(cursor.getString(7));
				dataRes.setBlankR(cursor.getString(8));
				dataRes.setBlankG(cursor.getString(9));
				dataRes.setBlankB(cursor.getString(10));
				dataRes.setEnable(cursor.getString(11));
				// Adding res to list
				dataResList.add(dataRes);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataResList;
	}
	/**
	 * All result rows of every scope, newest id first.
	 */
	public List<DataCalRes> getAllCalRes() {
		List<DataCalRes> dataResList = new ArrayList<DataCalRes>();// list of Results
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_RESULT + " ORDER BY " + KEY_ID_RES + " DESC";
 			
	 
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataCalRes dataRes = new DataCalRes();
				dataRes.setId(cursor.getString(0));
				dataRes.setRefSc(cursor.getString(1));
				dataRes.setRefSp(cursor.getString(2));
				dataRes.setConc(cursor.getString(3));
				dataRes.setChan(cursor.getString(4));
				dataRes.setSlope(cursor.getString(5));
				dataRes.setInter(cursor.getString(6));
				dataRes.setRegr(cursor.getString(7));
				dataRes.setBlankR(cursor.getString(8));
				dataRes.setBlankG(cursor.getString(9));
				dataRes.setBlankB(cursor.getString(10));
				dataRes.setEnable(cursor.getString(11));
				// Adding res to list
				dataResList.add(dataRes);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataResList;
	}
	
	/**
	 * Counts the result rows stored for the scope, taken from the cursor's row count.
	 */
	public int getCountCalRes(String refScope) {
		
		List<DataCalRes> dataResList = new ArrayList<DataCalRes>();// list of Results
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_RESULT
				+ " WHERE " + KEY_REF_SC_RES + " ='" + refScope + "'";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
 
        // return count
        return count;
    }
	
	// Deleting single result
	public void deleteCalRes(DataCalRes dataCalRes) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes one result row by its own id. Other results of the same scope are kept.
		db.delete(TABLE_RESULT, KEY_ID_RES + " = ?", new String[] {dataCalRes.getId()});
		db.close(); 
	}

	public void addMult(DataMult dataMult) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		//dtIdMult 0 dtIdScopeRef 1, dtNome 2, dtRhMult 3, dtGhMult 4, dtBhMult 5, dtEblMult 6 
		values.put(KEY_REF_MT, dataMult.getRef());
		values.put(KEY_NAME_MT, dataMult.getName());
		values.put(KEY_R_MT, dataMult.getR());
		values.put(KEY_G_MT, dataMult.getG());
		values.put(KEY_B_MT, dataMult.getB());
		values.put(KEY_ENBL_MT, dataMult.getEnable());
		// Inserting Row
		db.insert(TABLE_MULTIVAR, null, values);
		db.close(); // Closing database connection
	}
	
	/**
	 * Converts the int scope id to a string for the bound argument and returns only the first
	 * multivariate point found. If the scope has no points, reading the empty cursor throws.
	 */
	public DataMult getMult(int refScope) {
		SQLiteDatabase db = this.getReadableDatabase();
		 
		Cursor cursor = db.query(TABLE_MULTIVAR, new String[] { KEY_ID_MT, KEY_REF_MT, KEY_NAME_MT,
				KEY_R_MT, KEY_G_MT, KEY_B_MT, KEY_ENBL_MT}, KEY_REF_MT + "=?", 
				new String[] { String.valueOf(refScope) }, null, null, null, null); // WHERE dtIdScopeRef = refScope
		if (cursor != null)
			cursor.moveToFirst();
		//dtIdMult 0 dtIdScopeRef 1, dtNome 2, dtRhMult 3, dtGhMult 4, dtBhMult 5, dtEblMult 6
		DataMult dataMult = new DataMult(
			cursor.getString(0),cursor.getString(1), cursor.getString(2),
			cursor.getString(3),cursor.getString(4), cursor.getString(5),
			cursor.getString(6));
		
		cursor.close();
		
		return dataMult;
	}
	
	
	/**
	 * Quoted match on the scope reference. There is no ORDER BY, so the list follows SQLite's scan
	 * order.
	 */
	public List<DataMult> getAllMult(String refScope) {
		List<DataMult> dataMultList = new ArrayList<DataMult>();// list of multivariate points
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_MULTIVAR
 				 + " WHERE " + KEY_REF_MT + "='" + refScope + "'";
	 
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataMult dataMult = new DataMult();
				//dtIdMult 0 dtIdScopeRef 1, dtNome 2, dtRhMult 3, dtGhMult 4, dtBhMult 5, dtEblMult 6  		
				dataMult.setId(cursor.getString(0));
				dataMult.setRef(cursor.getString(1));
				dataMult.setName(cursor.getString(2));
				dataMult.setR(cursor.getString(3));
				dataMult.setG(cursor.getString(4));
				dataMult.setB(cursor.getString(5));
				dataMult.setEnable(cursor.getString(6));
				// Adding Mult to list
				dataMultList.add(dataMult);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataMultList;
	}
	
	/**
	 * Multivariate points of all scopes, newest id first.
	 */
	public List<DataMult> getAllMult() {
		List<DataMult> dataMultList = new ArrayList<DataMult>();// list of multivariate points
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_MULTIVAR + " ORDER BY " + KEY_ID_MT +" DESC";
	 
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataMult dataMult = new DataMult();
				//dtIdMult 0 dtIdScopeRef 1, dtNome 2, dtRhMult 3, dtGhMult 4, dtBhMult 5, dtEblMult 6  		
				dataMult.setId(cursor.getString(0));
				dataMult.setRef(cursor.getString(1));
				dataMult.setName(cursor.getString(2));
				dataMult.setR(cursor.getString(3));
				dataMult.setG(cursor.getString(4));
				dataMult.setB(cursor.getString(5));
				dataMult.setEnable(cursor.getString(6));
				// Adding Mult to list
				dataMultList.add(dataMult);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataMultList;
	}
	
	// Deleting the multivariate points of one scope
	public void deleteMult(DataMult dataMult) {
		SQLiteDatabase db = this.getWritableDatabase();
		// All multivariate points with dataMult's scope reference are removed, whatever id
		// dataMult holds.
		db.delete(TABLE_MULTIVAR, KEY_REF_MT + " = ?", new String[] {dataMult.getRef()});
		db.close();
	}
	//* SAVE MULTI
	public void addSavMult(DataSavMult dataSavMult) {
		// Stores a saved multivariate analysis. The channel goes into dtReaderBin, and auto and
		// tip fill the last two columns.
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_REF_SM, dataSavMult.getRefScope());
		values.put(KEY_CHANNEL_SM, dataSavMult.getChannel()); 
		values.put(KEY_LOC_SM, dataSavMult.getLocal());
		values.put(KEY_DATE_SM, dataSavMult.getDate());
		values.put(KEY_SIZE_SM, dataSavMult.getSize());
		values.put(KEY_PTOS_SM, dataSavMult.getPtos());
		values.put(KEY_AUTO_SM, dataSavMult.getAuto());
		values.put(KEY_TIP_SM, dataSavMult.getTip());
		// Inserting Row
		db.insert(TABLE_SAVMULT, null, values);
		db.close(); // Closing database connection
	}
	/**
	 * Returns true when at least one saved multivariate entry refers to refScope. For example, 2
	 * matching rows give true and 0 give false. The rows are fetched only so they can be counted.
	 */
	public boolean isSavMultRefScope(String refScope) {
		boolean isRef = false;
		String countQuery = "SELECT  * FROM " + TABLE_SAVMULT + " WHERE " + KEY_REF_SM
 				 + " ='" + refScope + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        if(count > 0)
        	isRef = true;
        // return boolean
        return isRef;
    }
	/**
	 * Builds the saved-multivariate list newest first, reading indices 0 to 8 as laid out in
	 * onCreate.
	 */
	public List<DataSavMult> getAllSavMult() {
		List<DataSavMult> dataSavMultList = new ArrayList<DataSavMult>();// list of Result
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_SAVMULT
 					+ " ORDER BY " + KEY_ID_SM + " DESC";
 				
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataSavMult dataSavMult = new DataSavMult();
				dataSavMult.setId(cursor.getString(0));
				dataSavMult.setRefScope(cursor.getString(1));
				dataSavMult.setChannel(cursor.getString(2));
				dataSavMult.setLocal(cursor.getString(3));
				dataSavMult.setDate(cursor.getString(4));
				dataSavMult.setSize(cursor.getString(5));
				dataSavMult.setPtos(cursor.getString(6));
				dataSavMult.setAuto(cursor.getString(7));
				dataSavMult.setTip(cursor.getString(8));
				// Adding res to list
				dataSavMultList.add(dataSavMult);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataSavMultList;
	}
	public void deleteSavMult(DataSavMult dataSavMult) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes by the saved entry's own id, so other saved entries for the same scope remain.
		db.delete(TABLE_SAVMULT, KEY_ID_SM + " = ?", new String[] {dataSavMult.getId()});
		db.close(); 
	}
	
	//* SAVE UNI
	public void addSavUniv(DataSavUniv dataSavUniv) {
		// A saved univariate entry has no channel or auto column. After local, date, size and
		// points comes only the tip, at index 7.
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_REF_SC_SU, dataSavUniv.getRefScope()); 
		values.put(KEY_REF_SP_SU, dataSavUniv.getRefSamp());
		values.put(KEY_LOC_SU, dataSavUniv.getLocal());
		values.put(KEY_DATE_SU, dataSavUniv.getDate());
		values.put(KEY_SIZE_SU, dataSavUniv.getSize());
		values.put(KEY_PTOS_SU, dataSavUniv.getPtos());
		values.put(KEY_TIP_SU, dataSavUniv.getTip());
		// Inserting Row
		db.insert(TABLE_SAVUNIV, null, values);
		db.close(); // Closing database connection
	}
/**
 * True when any saved univariate entry refers to refScope in its scope column.
 */
public boolean isSavUnivRefScope(String refScope) {
	boolean isRef = false;
	String countQuery = "SELECT  * FROM " + TABLE_SAVUNIV + " WHERE " + KEY_REF_SC_SU
		 				 + " ='" + refScope + "'";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(countQuery, null);
    int count = cursor.getCount();
    cursor.close();
    if(count > 0)
    	isRef = true;
    // return boolean
    return isRef;
}
/**
 * Same check as above, but on the sample reference column. A sample can therefore be found in use
 * even when its scope is not checked.
 */
public boolean isSavUnivRefSamp(String refSamp) {
	boolean isRef = false;
	String countQuery = "SELECT  * FROM " + TABLE_SAVUNIV + " WHERE " + KEY_REF_SP_SU
		 				 + " ='" + refSamp + "'";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(countQuery, null);
    int count = cursor.getCount();
    cursor.close();
    if(count > 0)
    	isRef = true;
    // return boolean
    return isRef;
}
	/**
	 * Saved univariate entries newest first. The sample reference is read at index 2.
	 */
	public List<DataSavUniv> getAllSavUniv() {
		List<DataSavUniv> dataSavUnivList = new ArrayList<DataSavUniv>();// list of Result
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_SAVUNIV
 					+ " ORDER BY " + KEY_ID_SU + " DESC";
 				
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataSavUniv dataSavUniv = new DataSavUniv();
				dataSavUniv.setId(cursor.getString(0));
				dataSavUniv.setRefScope(cursor.getString(1));
				dataSavUniv.setRefSamp(cursor.getString(2));
				dataSavUniv.setLocal(cursor.getString(3));
				dataSavUniv.setDate(cursor.getString(4));
				dataSavUniv.setSize(cursor.getString(5));
				dataSavUniv.setPtos(cursor.getString(6));
				dataSavUniv.setTip(cursor.getString(7));
				// Adding res to list
				dataSavUnivList.add(dataSavUniv);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataSavUnivList;
	}
	public void deleteSavUniv(DataSavUniv dataSavUniv) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes one saved univariate entry by its id.
		db.delete(TABLE_SAVUNIV, KEY_ID_SU + " = ?", new String[] {dataSavUniv.getId()});
		db.close(); 
	}
	//* PLS CAL
	public void addPlsCal(DataPls dataPls) {
		// Writes a PLS calibration point into tbDataPls. The body is identical to addPlsSamp, so
		// the two kinds differ only by the scope reference set on dataPls.
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		//dtIdPls 0, dtIdScopeRef 1, dtNomePls 2, dtConcPls 3, dtRhPls 4, dtGhPls 5, dtBhPls 6, dtEblPls 7 
		values.put(KEY_REF_MP, dataPls.getRef());
		values.put(KEY_NAME_MP, dataPls.getName());
		values.put(KEY_CONC_MP, dataPls.getConc());
		values.put(KEY_R_MP, dataPls.getR());
		values.put(KEY_G_MP, dataPls.getG());
		values.put(KEY_B_MP, dataPls.getB());
		values.put(KEY_ENBL_MP, dataPls.getEnable());
		// Inserting Row
		db.insert(TABLE_PLS, null, values);
		db.close(); // Closing database connection
	}
	
	//* PLS SAMP
	public void addPlsSamp(DataPls dataPls) {
		// Inserts into the same tbDataPls table as addPlsCal, with the same columns.
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		//dtIdPls 0, dtIdScopeRef 1, dtNomePls 2, dtConcPls 3, dtRhPls 4, dtGhPls 5, dtBhPls 6, dtEblPls 7 
		values.put(KEY_REF_MP, dataPls.getRef());
		values.put(KEY_NAME_MP, dataPls.getName());
		values.put(KEY_CONC_MP, dataPls.getConc());
		values.put(KEY_R_MP, dataPls.getR());
		values.put(KEY_G_MP, dataPls.getG());
		values.put(KEY_B_MP, dataPls.getB());
		values.put(KEY_ENBL_MP, dataPls.getEnable());
		// Inserting Row
		db.insert(TABLE_PLS, null, values);
		db.close(); // Closing database connection
	}
	
	/**
	 * Returns every tbDataPls row, calibration and sample points alike, newest first.
	 */
	public List<DataPls> getAllPlsCals() {
		List<DataPls> dataPlsList = new ArrayList<DataPls>();// list of PLS points
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_PLS + " ORDER BY " + KEY_ID_MP +" DESC";
	 
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataPls dataPls = new DataPls();
				//dtIdPls 0, dtIdScopeRef 1, dtNomePls 2, dtConcPls 3, dtRhPls 4, dtGhPls 5, dtBhPls 6, dtEblPls 7 		
				dataPls.setId(cursor.getString(0));
				dataPls.setRef(cursor.getString(1));
				dataPls.setName(cursor.getString(2));
				dataPls.setConc(cursor.getString(3));
				dataPls.setR(cursor.getString(4));
				dataPls.setG(cursor.getString(5));
				dataPls.setB(cursor.getString(6));
				dataPls.setEnable(cursor.getString(7));
				// Adding Pls to list
				dataPlsList.add(dataPls);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataPlsList;
	}
	
	/**
	 * Unquoted scope match. This query is identical to getAllPlsSamp's, so both return the same
	 * rows for the same refScope.
	 */
	public List<DataPls> getAllPlsCals(String refScope) {
		List<DataPls> dataPlsList = new ArrayList<DataPls>();// list of PLS points
		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_PLS + " WHERE " + KEY_REF_MP + " = " + refScope ;
	 
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataPls dataPls = new DataPls();
				//dtIdPls 0, dtIdScopeRef 1, dtNomePls 2, dtConcPls 3, dtRhPls 4, dtGhPls 5, dtBhPls 6, dtEblPls 7 		
				dataPls.setId(cursor.getString(0));
				dataPls.setRef(cursor.getString(1));
				dataPls.setName(cursor.getString(2));
				dataPls.setConc(cursor.getString(3));
				dataPls.setR(cursor.getString(4));
				dataPls.setG(cursor.getString(5));
				dataPls.setB(cursor.getString(6));
				dataPls.setEnable(cursor.getString(7));
				// Adding Pls to list
				dataPlsList.add(dataPls);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataPlsList;
	}
	/**
	 * Counts all PLS points of the scope, enabled or not.
	 */
	public int getCountPlsCals(String refScope) {
		// Builds the same query as getAllPlsCals(refScope) and keeps only its row count.
		String countQuery = "SELECT * FROM " + TABLE_PLS + " WHERE " + KEY_REF_MP + " = " + refScope ;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);  

		int count = cursor.getCount();
		cursor.close();

		// return count
		return count;
	}
	// Deleting the points of a PLS calibration (they are kept in tbDataCal under its scope)
	public void deletePlsCal(DataPls dataPls) {
		SQLiteDatabase db = this.getWritableDatabase();
		// This reads only dataPls's reference and deletes from tbDataCal. Rows in tbDataPls that
		// carry the same reference are not touched.
		db.delete(TABLE_CAL, KEY_REF_CAL + " = ?", new String[] {dataPls.getRef()});
		db.close(); 
	}

	public void addSavPlsCal(DataSavPlsCal dataSavPlsCal) {
		// Stores a saved PLS calibration, with the channel in dtReaderBin at index 2, just like
		// the saved-multivariate layout.
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_REF_SC_PC, dataSavPlsCal.getRefScope());
		values.put(KEY_CHANNEL_PC, dataSavPlsCal.getChannel()); 
		values.put(KEY_LOC_PC, dataSavPlsCal.getLocal());
		values.put(KEY_DATE_PC, dataSavPlsCal.getDate());
		values.put(KEY_SIZE_PC, dataSavPlsCal.getSize());
		values.put(KEY_PTOS_PC, dataSavPlsCal.getPtos());
		values.put(KEY_AUTO_PC, dataSavPlsCal.getAuto());
		values.put(KEY_TIP_PC, dataSavPlsCal.getTip());
		// Inserting Row
		db.insert(TABLE_SAVPLSCAL, null, values);
		db.close(); // Closing database connection
	}
	/**
	 * Reads saved PLS calibrations newest first, using the index order noted in the loop.
	 */
	public List<DataSavPlsCal> getAllSavPlsCal() {
		List<DataSavPlsCal> dataSavPlsList = new ArrayList<DataSavPlsCal>();// list of saved PLS calibrations
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_SAVPLSCAL + " ORDER BY " + KEY_ID_PC +" DESC";
	 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataSavPlsCal dataSavPls = new DataSavPlsCal();
				//dtIdSavPlsCal 0, dtRefIdScope 1, dtReaderBin 2, dtLocal 3,
				//dtDate 4, dtSize 5, dtPtos 6, dtAuto 7, dtTip 8
				dataSavPls.setId(cursor.getString(0));
				dataSavPls.setRefScope(cursor.getString(1));
				dataSavPls.setChannel(cursor.getString(2));
				dataSavPls.setLocal(cursor.getString(3));
				dataSavPls.setDate(cursor.getString(4));
				dataSavPls.setSize(cursor.getString(5));
				dataSavPls.setPtos(cursor.getString(6));
				dataSavPls.setAuto(cursor.getString(7));
				dataSavPls.setTip(cursor.getString(8));
				// Adding Pls to list
				dataSavPlsList.add(dataSavPls);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataSavPlsList;
	}
	
	// Deleting single saved PLS calibration
	public void deleteSavPlsCal(DataSavPlsCal dataSavPlsCal) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes one saved PLS calibration by its own id.
		db.delete(TABLE_SAVPLSCAL, KEY_ID_PC + " = ?", new String[] {dataSavPlsCal.getId()});
		db.close(); 
	}
	/**
	 * True if any saved PLS calibration refers to refScope.
	 */
	public boolean isSavPlsRefScope(String refScope) {
		boolean isRef = false;
		String countQuery = "SELECT  * FROM " + TABLE_SAVPLSCAL + " WHERE " + KEY_REF_SC_PC
 				 + " ='" + refScope + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        if(count > 0)
        	isRef = true;
        // return boolean
        return isRef;
    }

	/**
	 * Runs the same unquoted query on tbDataPls as getAllPlsCals(refScope). Which set is returned
	 * depends only on the scope id passed.
	 */
	public List<DataPls> getAllPlsSamp(String refScope) {
		List<DataPls> dataPlsList = new ArrayList<DataPls>();// list of PLS points
		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_PLS + " WHERE " + KEY_REF_MP + " = " + refScope ;
	 
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataPls dataPls = new DataPls();
				//dtIdPls 0, dtIdScopeRef 1, dtNomePls 2, dtConcPls 3, dtRhPls 4, dtGhPls 5, dtBhPls 6, dtEblPls 7 		
				dataPls.setId(cursor.getString(0));
				dataPls.setRef(cursor.getString(1));
				dataPls.setName(cursor.getString(2));
				dataPls.setConc(cursor.getString(3));
				dataPls.setR(cursor.getString(4));
				dataPls.setG(cursor.getString(5));
				dataPls.setB(cursor.getString(6));
				dataPls.setEnable(cursor.getString(7));
				// Adding Pls to list
				dataPlsList.add(dataPls);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataPlsList;
	}
	// Deleting the points of a PLS sample set
	public void deletePlsSamp(DataPls dataPls) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes every tbDataPls row with dataPls's reference. Unlike deletePlsCal, this works on
		// the PLS table.
		db.delete(TABLE_PLS, KEY_REF_MP + " = ?", new String[] {dataPls.getRef()});
		db.close(); 
	}
	/**
	 * Writes both references first, then the channel, at index 3 rather than 2 as in the other
	 * saved tables.
	 */
	public void addSavPlsSamp(DataSavPlsSamp dataSavPlsSamp) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_REF_CAL_PS, dataSavPlsSamp.getRefCal());
		values.put(KEY_REF_SAMP_PS, dataSavPlsSamp.getRefSamp());
		values.put(KEY_CHANNEL_PS, dataSavPlsSamp.getChannel()); 
		values.put(KEY_LOC_PS, dataSavPlsSamp.getLocal());
		values.put(KEY_DATE_PS, dataSavPlsSamp.getDate());
		values.put(KEY_SIZE_PS, dataSavPlsSamp.getSize());
		values.put(KEY_PTOS_PS, dataSavPlsSamp.getPtos());
		values.put(KEY_AUTO_PS, dataSavPlsSamp.getAuto());
		values.put(KEY_TIP_PS, dataSavPlsSamp.getTip());
		// Inserting Row
		db.insert(TABLE_SAVPLSAMP, null, values);
		db.close(); // Closing database connection
	}
	/**
	 * Saved PLS samples newest first. Every column after the two references sits one index later
	 * than in the saved-PLS-cal table.
	 */
	public List<DataSavPlsSamp> getAllSavPlsSamp() {
		List<DataSavPlsSamp> dataSavPlsList = new ArrayList<DataSavPlsSamp>();// list of saved PLS samples
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_SAVPLSAMP + " ORDER BY " + KEY_ID_PS +" DESC";
	 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataSavPlsSamp dataSavPls = new DataSavPlsSamp();
				//dtIdSavPlsSamp 0, dtRefCalScope 1, dtRefSampScope 2, dtReaderBin 3, 
				//dtLocal 4, dtDate 5, dtSize 6, dtPtos 7, dtAuto 8, dtTip 9 		
				dataSavPls.setId(cursor.getString(0));
				dataSavPls.setRefCal(cursor.getString(1));
				dataSavPls.setRefSamp(cursor.getString(2));
				dataSavPls.setChannel(cursor.getString(3));
				dataSavPls.setLocal(cursor.getString(4));
				dataSavPls.setDate(cursor.getString(5));
				dataSavPls.setSize(cursor.getString(6));
				dataSavPls.setPtos(cursor.getString(7));
				dataSavPls.setAuto(cursor.getString(8));
				dataSavPls.setTip(cursor.getString(9));
				// Adding Pls to list
				dataSavPlsList.add(dataSavPls);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataSavPlsList;
	}
	
	// Deleting single saved PLS sample
	public void deleteSavPlsSamp(DataSavPlsSamp dataSavPlsSamp) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes one saved PLS sample by its id.
		db.delete(TABLE_SAVPLSAMP, KEY_ID_PS + " = ?", new String[] {dataSavPlsSamp.getId()});
		db.close(); 
	}
	/**
	 * Checks only the sample-scope column. A scope that appears only as the calibration reference
	 * gives false.
	 */
	public boolean isSavPlsSampRef(String refSamp) {
		boolean isRef = false;
		String countQuery = "SELECT  * FROM " + TABLE_SAVPLSAMP + " WHERE " + KEY_REF_SAMP_PS
 				 + " ='" + refSamp + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        if(count > 0)
        	isRef = true;
        // return boolean
        return isRef;
    }
	/**
	 * Selects five columns, so the getString indices follow this projection, not the table. Enable
	 * is at 4 here, although it is at 7 in the table. The R, G and B fields of the returned
	 * objects are left unset by this method.
	 */
	public List<DataCal> getEditCals(String refScope) {
		List<DataCal> dataCalList = new ArrayList<DataCal>();// list of Cals
		String selectQuery = "SELECT " + KEY_ID_CAL + ", " + KEY_REF_CAL + ", " +
							KEY_IDX_CAL + ", " + KEY_CONC_CAL + ", " + KEY_ENBL_CAL + " FROM "
				+ TABLE_CAL + " WHERE " + KEY_REF_CAL + " = " + refScope;
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataCal dataCal = new DataCal();
				//dtIdCal 0 IdScope 1 Index 2 Conc 3 Enable 4
				dataCal.setId(cursor.getString(0));
				dataCal.setRef(cursor.getString(1));
				dataCal.setIndex(cursor.getString(2));
				dataCal.setConc(cursor.getString(3));

				dataCal.setEnable(cursor.getString(4));
		
				// Adding cal to list
				dataCalList.add(dataCal);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataCalList;
	}
	/**
	 * Projection of id, ref, name, concentration and enable for one scope. The colour fields of
	 * each DataPls are not filled.
	 */
	public List<DataPls> getEditPls(String refScope) {
		List<DataPls> dataPlsList = new ArrayList<DataPls>();// list of Pls
		String selectQuery = "SELECT " + KEY_ID_MP + ", " + KEY_REF_MP + ", " +
				KEY_NAME_MP + ", " + KEY_CONC_MP + ", " + KEY_ENBL_MP + " FROM "
				+ TABLE_PLS + " WHERE " + KEY_REF_MP + " = " + refScope;
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataPls dataPls = new DataPls();
				//dtIdPls 0 IdScope 1 Name 2 Conc 3 Enable 4
				dataPls.setId(cursor.getString(0));
				dataPls.setRef(cursor.getString(1));
				dataPls.setName(cursor.getString(2));
				dataPls.setConc(cursor.getString(3));

				dataPls.setEnable(cursor.getString(4));
		
				// Adding Pls to list
				dataPlsList.add(dataPls);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataPlsList;
	}
	/**
	 * Four columns only, with enable at index 3, so the colour values stay unset on the returned
	 * DataMult objects.
	 */
	public List<DataMult> getEditMult(String refScope) {
		List<DataMult> dataMultList = new ArrayList<DataMult>();// list of Multis
		String selectQuery = "SELECT " + KEY_ID_MT + ", " + KEY_REF_MT + ", " +
				KEY_NAME_MT  + ", " + KEY_ENBL_MT + " FROM "
				+ TABLE_MULTIVAR + " WHERE " + KEY_REF_MT + " = " + refScope;
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataMult dataMult = new DataMult();
				//dtIdMult 0 IdScope 1 Name 2 Enable 3
				dataMult.setId(cursor.getString(0));
				dataMult.setRef(cursor.getString(1));
				dataMult.setName(cursor.getString(2));

				dataMult.setEnable(cursor.getString(3));
		
				// Adding Mult to list
				dataMultList.add(dataMult);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataMultList;
	}
	/**
	 * This projection lists the reference before the name, the reverse of the table's order. Index
	 * 1 is the reference here, while in getAllSamp it is the name.
	 */
	public List<DataSamp> getEditSamp(String refScope) {
		List<DataSamp> dataSampList = new ArrayList<DataSamp>();// list of Samps
		// Select All Query
		String selectQuery = "SELECT " + KEY_ID_SP + ", " + KEY_REF_SP + ", "
					+ KEY_NAME_SP + ", " + KEY_ENBL_SP	+ " FROM "
    				+ TABLE_SAMP + " WHERE " + KEY_REF_SP + " = " + refScope;
	 
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
	 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DataSamp dataSamp = new DataSamp();
				//dtIdSamp 0 IdScope 1 Name 2 Enable 3
				dataSamp.setId(cursor.getString(0));
				dataSamp.setRef(cursor.getString(1));
				dataSamp.setName(cursor.getString(2));				
				dataSamp.setEnable(cursor.getString(3));
	    	
    			// Adding Samp to list
    			dataSampList.add(dataSamp);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataSampList;
	}
	
	/**
	 * Matches a row by both its own id and its scope reference, both unquoted. For example, id "4"
	 * and ref "9" give dtIdMult=4 AND dtIdScopeRef=9. Only the name and enable flag change. The
	 * return value is the number of rows updated, 0 when no row has both values, and the handle
	 * stays open.
	 */
	public int editMult(DataMult dataMult) {
		SQLiteDatabase db = this.getWritableDatabase();
 		//dtIdMult 0 dtIdScopeRef 1, dtNome 2, dtRhMult 3, dtGhMult 4, dtBhMult 5, dtEblMult 6 
		String whereClause = KEY_ID_MT + "=" + dataMult.getId() + " AND "
				+ KEY_REF_MT + "=" + dataMult.getRef(); 
				
		ContentValues values = new ContentValues();
		values.put(KEY_NAME_MT, dataMult.getName());

   		values.put(KEY_ENBL_MT, dataMult.getEnable());

		return db.update(TABLE_MULTIVAR, values, whereClause, null);
	}
	/**
	 * Updates concentration and enable of the one point whose id and scope reference both match,
	 * and returns how many rows changed. The index and colour values keep their stored text.
	 */
	public int editCal(DataCal dataCal) {
		SQLiteDatabase db = this.getWritableDatabase();
 		//dtIdCal 0 dtIdScopeRef1 dtIndex2 dtConc3  dtRhCal4 ...
		String whereClause = KEY_ID_CAL + "=" + dataCal.getId() + " AND "
				+ KEY_REF_CAL + "=" + dataCal.getRef(); 
				
		ContentValues values = new ContentValues();
		values.put(KEY_CONC_CAL, dataCal.getConc());
   		values.put(KEY_ENBL_CAL, dataCal.getEnable());
		return db.update(TABLE_CAL, values, whereClause, null);
	}
	/**
	 * Updates concentration, name and enable of the PLS point matched by id and scope. It returns
	 * 1 when that pair exists and 0 otherwise.
	 */
	public int editPls(DataPls dataPls) {
		SQLiteDatabase db = this.getWritableDatabase();
 		//dtIdPls 0 dtIdScopeRef 1 name 2 concentration 3 r 4 g 5 b 6 enable 7
		String whereClause = KEY_ID_MP + "=" + dataPls.getId() + " AND "
				+ KEY_REF_MP + "=" + dataPls.getRef(); 
				
		ContentValues values = new ContentValues();
		values.put(KEY_CONC_MP, dataPls.getConc());
		values.put(KEY_NAME_MP, dataPls.getName());
		values.put(KEY_ENBL_MP, dataPls.getEnable());

		return db.update(TABLE_PLS, values, whereClause, null);
	}
	/**
	 * Renames and re-enables one sample matched by id and scope reference. The colour values are
	 * left as stored.
	 */
	public int editSamp(DataSamp dataSamp) {
		SQLiteDatabase db = this.getWritableDatabase();
 
		//dtIdSamp 0, dtSampName 1, dtIdScopeRef 2, dtRhSamp 3, dtGhSamp 4,
		//dtBhSamp 5, dtEblSamp 6 
		String whereClause = KEY_ID_SP + "=" + dataSamp.getId() + " AND "
				+ KEY_REF_SP + "=" + dataSamp.getRef(); 
				
		ContentValues values = new ContentValues();
		values.put(KEY_NAME_SP, dataSamp.getName());
   		values.put(KEY_ENBL_SP, dataSamp.getEnable());

		return db.update(TABLE_SAMP, values, whereClause, null);
	}
	/**
	 * Counts only the calibration points of the scope whose enable text is exactly 'true'.
	 * SQLite's default text comparison is case-sensitive, so 'True' or '1' are not counted. For
	 * example, 6 points with 2 set to 'false' return 4.
	 */
	public int getPointsCal(String refScope) {
		
		String selectQuery = "SELECT " + KEY_ID_CAL + " FROM " +
								 TABLE_CAL + " WHERE " + KEY_ENBL_CAL +
								 " = 'true' AND " + KEY_REF_CAL + " = " + refScope;
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
		
		// number of enabled points
        int count = cursor.getCount();

        // close cursor needed
        cursor.close();
        
        return count;
		
	}
	
	/**
	 * Same enabled-point count as getPointsCal, applied to tbDataPls. Calibration and sample PLS
	 * points are told apart only by the scope id passed.
	 */
	public int getPointsPls(String refScope) {
		
		String selectQuery = "SELECT " + KEY_ID_MP + " FROM " +
								 TABLE_PLS + " WHERE " + KEY_ENBL_MP +
								 " = 'true' AND " + KEY_REF_MP + " = " + refScope;
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
		
		// number of enabled points
        int count = cursor.getCount();

        // close cursor needed
        cursor.close();
        
        return count;
		
	}
	/**
	 * Counts the multivariate points of the scope whose enable flag is the text 'true'.
	 */
	public int getPointsMult(String refScope) {
		
		String selectQuery = "SELECT " + KEY_ID_MT + " FROM " +
								 TABLE_MULTIVAR + " WHERE " + KEY_ENBL_MT +
								 " = 'true' AND " + KEY_REF_MT + " = " + refScope;
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);  
		
		// number of enabled points
        int count = cursor.getCount();

        // close cursor needed
        cursor.close();
        
        return count;
		
	}
	/**
	 * Unlike the other getPoints methods, this one quotes the scope reference. It also writes the
	 * full SQL to the debug log before running it, which helps when a count comes back 0.
	 */
	public int getPointsSamp(String refScope) {
		
		String selectQuery = "SELECT " + KEY_ID_SP + " FROM " +
								 TABLE_SAMP + " WHERE " + KEY_ENBL_SP +
								 " = 'true' AND " + KEY_REF_SP + " = '" +
								 refScope + "'";
		SQLiteDatabase db = this.getWritableDatabase();
		Log.d("sql",selectQuery);
		Cursor cursor = db.rawQuery(selectQuery, null);  
		
		// number of enabled points
        int count = cursor.getCount();
        
        // close cursor needed
        cursor.close();
        
        return count;
		
	}
}

/*
 * Defines the app's local SQLite schema: a set of table-name constants plus the SQL that builds
 * each table. The Android open-helper calls onCreate when the database file is first made, and
 * calls onUpgrade when the stored version is lower than DATABASE_VERSION. onUpgrade drops every
 * table that onCreate builds and then calls onCreate again, so both methods must name the same set
 * of tables. Each statement in either method runs inside one try block: if any statement throws,
 * the ones after it are skipped and the exception is only printed.
 */
package com.obnedor.schiller.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the helper run onUpgrade on existing installs. That wipes all
     * local rows, including unsent closures and attachments, because onUpgrade rebuilds every
     * table from scratch.
     */
    public static final int DATABASE_VERSION = 9;
    /**
     * Used as the database file name for every helper instance, whatever name a caller passes in.
     */
    public static final String DATABASE_NAME = "schiller";

    /**
     * Both onCreate and onUpgrade refer to tables through these constants, so renaming a value
     * changes the table on both paths. The old table stays in existing files only until the next
     * upgrade drops tables by their new names.
     */
    public static final String DATABASE_TABLE_SYNC = "sync_table";
    public static final String ALLOCATION_DETAILS = "allocationdetails";
    public static final String TBL_SUB_STATUS = "tbl_sub_status";
    public static final String TBL_RESPONSE_CATEGORY = "tbl_response_category";
    public static final String DATABASE_TABLE_FIELD = "field_table";
    public static final String DATABASE_TABLE_FIELDINSTALLATION = "field_table_install";
    public static final String TBL_PENDING_PM = "pending_calls";
    public static final String TBL_PENDING_JOBS = "pending_site_call_list";
    public static final String TBL_PENDING_INSTALLLATION = "pending_installation_call_list";
    public static final String TABLE_ANSWERS_OF_QUESTIONNAIRE = "quetionnaire_answers";
    public static final String TABLE_QUESTIONNAIRE_CLOSE = "questionnaire_completed";
    public static final String TBL_JOB_CLOSE = "site_call_closure_table";
    public static final String TABLE_FILE_ATTACH = "file_attachments";
    public static final String TABLE_SIGN_ATTACH = "sign_attachments";
    public static final String TABLE_QUESTIONNAIRE_FILE_ATTACH = "fileattachment_for_questionnaire";
    public static final String TABLE_IS_FILE_ATTACHED = "attached_files";
    public static final String TABLE_QUESTIONNARE_LIST = "QuestionnareList";
    public static final String TBL_UPDATE_ORDER = "tbl_update_order";
    public static final String CANCEL_OR_FOLLOWUP = "tbl_cancel_or_followup";
    public static final String TBL_SAVE_JOBS = "tbl_save_jobs";
    public static final String TBL_REJECT_STATUS = "tbl_callreject_status";
    public static final String TBL_MATERIAL_MASTER = "tbl_material_master";
    public static final String TBL_CLOSURE_SUBSTATUS = "tbl_closure_substatus";


    // The given name and version are ignored; the fixed database name and version are always used.
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // No table declares foreign keys, so the creation order here has no bearing on whether
            // a statement succeeds.
            db.execSQL("CREATE TABLE " + DATABASE_TABLE_SYNC + "(KEYS TEXT, SUBVALS TEXT, DEFS TEXT)");
            db.execSQL("CREATE TABLE " + TBL_SUB_STATUS + "(KEYS TEXT, SUBVALS TEXT)");
            db.execSQL("CREATE TABLE " + ALLOCATION_DETAILS + "(ENGNAME TEXT, CALLCOUNT TEXT, ENGID TEXT, LASTLOGIN TEXT)");
            db.execSQL("CREATE TABLE " + TBL_RESPONSE_CATEGORY + "(RESPONSE_CATEGORY TEXT, PRODUCT_CATEGORY TEXT)");
            // FIELDID is the primary key, so a second plain insert with the same FIELDID fails
            // instead of adding a row. The install variant on the next line has the same shape and
            // keeps its rows apart.
            db.execSQL("CREATE TABLE " + DATABASE_TABLE_FIELD + "(FIELDID TEXT PRIMARY KEY, FIELDVALUES TEXT, FIELDDEF TEXT)");
            db.execSQL("CREATE TABLE " + DATABASE_TABLE_FIELDINSTALLATION + "(FIELDID TEXT PRIMARY KEY, FIELDVALUES TEXT, FIELDDEF TEXT)");
            // Coordinates in the pending lists are REAL, while the closure and questionnaire
            // tables below store LATITUDE and LONGITUDE as TEXT. Code that moves a location
            // between them has to convert the type.
            db.execSQL("CREATE TABLE " + TBL_PENDING_PM + "(PAGE_NUMBER TEXT, GUID TEXT, TICKET_NUMBER TEXT PRIMARY KEY, ATM_ID TEXT, BANK_NAME TEXT, CALL_DATE TEXT," +
                    " LATITUDE REAL,LONGITUDE REAL, TOTAL_CALLS TEXT, TOTAL_PAGES TEXT,CALL_TYPE TEXT,PRODUCT TEXT,CONTACT_PERSON TEXT," +
                    "CONTACT_NUMBER TEXT,LAST_PM_DATE TEXT,PRODUCT_CATEGORY TEXT,STAGE TEXT,ENG_CODE TEXT,ENGINEER TEXT," +
                    "LOCATION TEXT,ADDRESS TEXT,REPORT_NO TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_ANSWERS_OF_QUESTIONNAIRE + "(SRNO TEXT PRIMARY KEY, QUESTION_CODE TEXT," +
                    "QUESTION TEXT, ANSWERS TEXT,MANDATORY_ANSWER TEXT,COMMENTS TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_QUESTIONNAIRE_CLOSE + "(ROWNO INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "ATMID TEXT,CALL_TYPE TEXT,SRNO TEXT, NETWORK_STATUS TEXT,VISITED_DATE TEXT,ANSWERS TEXT,LATITUDE TEXT," +
                    "LONGITUDE TEXT,TRACED_USING TEXT,UNIQUE_ID TEXT)");
            // TICKET_NUMBER is the primary key, so each ticket holds one row. The installation
            // list that follows has the same columns except REPORT_NO.
            db.execSQL("CREATE TABLE " + TBL_PENDING_JOBS + "(PAGE_NUMBER TEXT, GUID TEXT, TICKET_NUMBER TEXT PRIMARY KEY," +
                    " CONTACT_PERSON TEXT, CUSTMER_NAME TEXT, CALL_DATE TEXT, LATITUDE REAL,LONGITUDE REAL,C_ACTIVITY TEXT,LOCK_ACTIVITY TEXT," +
                    "CALL_ACCEPTED TEXT, TOTAL_CALLS TEXT, TOTAL_PAGES TEXT,PRODUCT TEXT,CONTACT_NUMBER TEXT,SUB_STATUS TEXT,PRODUCT_CATEGORY TEXT," +
                    "STAGE TEXT,ENG_CODE TEXT,ENGINEER TEXT,SLA TEXT,ALLOCATION TEXT,LOCATION TEXT,ADDRESS TEXT,REPORT_NO TEXT,ATMID TEXT)");
            db.execSQL("CREATE TABLE " + TBL_PENDING_INSTALLLATION + "(PAGE_NUMBER TEXT, GUID TEXT, TICKET_NUMBER TEXT PRIMARY KEY," +
                    " CONTACT_PERSON TEXT, CUSTMER_NAME TEXT, CALL_DATE TEXT, LATITUDE REAL,LONGITUDE REAL,C_ACTIVITY TEXT,LOCK_ACTIVITY TEXT," +
                    "CALL_ACCEPTED TEXT, TOTAL_CALLS TEXT, TOTAL_PAGES TEXT,PRODUCT TEXT,CONTACT_NUMBER TEXT,SUB_STATUS TEXT,PRODUCT_CATEGORY TEXT," +
                    "STAGE TEXT,ENG_CODE TEXT,ENGINEER TEXT,SLA TEXT,ALLOCATION TEXT,LOCATION TEXT,ADDRESS TEXT,ATMID TEXT)");
            // ROWNO comes from AUTOINCREMENT, so SQLite never reuses a number, even after rows are
            // deleted. For example, if rows 1 to 3 are deleted, the next insert still gets 4.
            db.execSQL("CREATE TABLE " + TBL_JOB_CLOSE + "(ROWNO INTEGER PRIMARY KEY AUTOINCREMENT,SRNO TEXT,COMMENTS TEXT,ACTIVITY_DATE_TIME TEXT, " +
                    "LATITUDE TEXT, LONGITUDE TEXT,TRACED_USING TEXT,START_DATE TEXT,END_DATE TEXT,RESPONSE_CATEGORY TEXT,LAST_UPDATE_DATE TEXT," +
                    "ACTIVITY_DATE TEXT,TIME_TAKEN TEXT,TYPE TEXT,UNIQUE_ID TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_FILE_ATTACH + "(SRNO INTEGER PRIMARY KEY AUTOINCREMENT, TICKET_NO TEXT," +
                    "IMAGE_PATH TEXT, IMAGE_NAME TEXT, COMMENTS TEXT,IS_CAMERA_IMAGE TEXT, ATM_ID TEXT, TYPE TEXT)");
            // Keyed by ticket, so each ticket holds one signature row. The image goes in SIGN_FILE
            // as a BLOB, next to its file name and location.
            db.execSQL("CREATE TABLE " + TABLE_SIGN_ATTACH + "(TICKET_NUMBER TEXT PRIMARY KEY, SIGN_LOCATION TEXT," +
                    " FILE_NAME TEXT,SIGN_FILE BLOB,PERSON_NAME TEXT, TYPE TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_QUESTIONNAIRE_FILE_ATTACH + "(SRNO INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " TICKET_NO TEXT, QUESTION_CODE TEXT, IMAGE_PATH TEXT, IMAGE_NAME TEXT, COMMENTS TEXT,IS_CAMERA_IMAGE TEXT, ATM_ID TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_IS_FILE_ATTACHED + "(TICKET_NUMBER TEXT PRIMARY KEY, IS_ATTACHED TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_QUESTIONNARE_LIST + "(SRNO TEXT,QUESTION_CODE TEXT," +
                    "QUESTION TEXT,ANSWERS_TYPE TEXT,MANADATORY_VALUES TEXT,DEFAULT_VALUE TEXT,QUESTION_TYPE TEXT)");
            db.execSQL("CREATE TABLE " + CANCEL_OR_FOLLOWUP + "(ROWNO INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "DOCKET_NUMBER TEXT,COMMENTS TEXT,ACTIVITY_DATE TEXT, LATITUDE TEXT, LONGITUDE TEXT,TRACED_USING TEXT, FLAG TEXT,SUB_STATUS TEXT,UNIQUE_ID TEXT)");
            db.execSQL("CREATE TABLE " + TBL_UPDATE_ORDER + "(ROWNO INTEGER PRIMARY KEY AUTOINCREMENT,UNIQUE_ID TEXT, DOCKET_NUMBER TEXT)");
            // Besides USERNAME, GUID, TBL_NAME and SYNC_COUNT, this table has 25 generic TEXT
            // columns, COL1 to COL25. A caller that needs more than 25 values per row must change
            // this statement and raise DATABASE_VERSION.
            db.execSQL("CREATE TABLE " + TBL_SAVE_JOBS + "(ROWNO INTEGER PRIMARY KEY AUTOINCREMENT,USERNAME TEXT, GUID TEXT," +
                    "TBL_NAME TEXT,SYNC_COUNT INTEGER," +
                    "COL1 TEXT,COL2 TEXT,COL3 TEXT,COL4 TEXT,COL5 TEXT,COL6 TEXT,COL7 TEXT,COL8 TEXT,COL9 TEXT,COL10 TEXT," +
                    "COL11 TEXT,COL12 TEXT,COL13 TEXT,COL14 TEXT,COL15 TEXT,COL16 TEXT,COL17 TEXT,COL18 TEXT,COL19 TEXT,COL20 TEXT," +
                    "COL21 TEXT,COL22 TEXT,COL23 TEXT,COL24 TEXT,COL25 TEXT)");
            db.execSQL("CREATE TABLE " + TBL_REJECT_STATUS + "(KEYS TEXT, SUBVALS TEXT)");
            db.execSQL("CREATE TABLE " + TBL_MATERIAL_MASTER + "(MATERIAL_TYPE TEXT, PRODUCT_CATEGORY TEXT)");
            db.execSQL("CREATE TABLE " + TBL_CLOSURE_SUBSTATUS + "(KEYS TEXT, SUBVALS TEXT)");

        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both version arguments are ignored, so every upgrade takes the same path. For example, going
     * from 8 to 9 and going from 1 to 9 both drop all 23 tables and recreate them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // IF EXISTS lets the drops succeed on files where an older schema never had a given
            // table. The order of the drops does not matter because no table references another.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SYNC);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FIELD);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FIELDINSTALLATION);
            db.execSQL("DROP TABLE IF EXISTS " + TBL_PENDING_PM);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANSWERS_OF_QUESTIONNAIRE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUESTIONNAIRE_CLOSE);
            db.execSQL("DROP TABLE IF EXISTS " + TBL_PENDING_JOBS);
            db.execSQL("DROP TABLE IF EXISTS " + TBL_JOB_CLOSE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILE_ATTACH);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUESTIONNAIRE_FILE_ATTACH);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_IS_FILE_ATTACHED);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUESTIONNARE_LIST);
            db.execSQL("DROP TABLE IF EXISTS " + TBL_UPDATE_ORDER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SIGN_ATTACH);
            db.execSQL("DROP TABLE IF EXISTS " + TBL_REJECT_STATUS);
            db.execSQL("DROP TABLE IF EXISTS " + TBL_MATERIAL_MASTER);
            db.execSQL("DROP TABLE IF EXISTS " + TBL_CLOSURE_SUBSTATUS);
            db.execSQL("DROP TABLE IF EXISTS " + ALLOCATION_DETAILS);
            db.execSQL("DROP TABLE IF EXISTS " + TBL_SUB_STATUS);
            db.execSQL("DROP TABLE IF EXISTS " + TBL_RESPONSE_CATEGORY);
            db.execSQL("DROP TABLE IF EXISTS " + TBL_PENDING_INSTALLLATION);
            db.execSQL("DROP TABLE IF EXISTS " + CANCEL_OR_FOLLOWUP);
            db.execSQL("DROP TABLE IF EXISTS " + TBL_SAVE_JOBS);
            // This runs only after all the drops succeed. If a drop throws first, the catch below
            // skips recreation, and the tables already dropped stay missing.
            onCreate(db);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}

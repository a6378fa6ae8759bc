package com.obnedor.schiller.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obnedor.schiller.helper.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the master lists, the questionnaire, the attachment queue and the save-job queue
 * (tbl_save_jobs) that SyncService sends. Each instance opens its own database handle.
 */
public class SyncDBAdapter {

	/**
	 * A save-job row is given up once its SYNC_COUNT (upload attempts, counted by SyncService
	 * before each send) is above this.
	 */
	public static final int MAX_SYNC_COUNT = 5;

	// tbl_save_jobs holds COL1..COL25.
	private static final int SAVE_JOB_COLUMNS = 25;

	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	public SyncDBAdapter(Context context) {
		// Each instance has its own helper, so closing one leaves the others' handles open.
		dbHelper = new DatabaseHelper(context, DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
	}

	public SyncDBAdapter open() {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Empties the master tables that every master sync fills again (the seven SyncService
	 * clears too). field_table_install is left alone: only HomeMenu refills it, and its inserts
	 * replace rows by FIELDID.
	 */
	public void deleteSyncTable() {
		// A null where clause empties the table but keeps it.
		db.delete(DatabaseHelper.DATABASE_TABLE_SYNC, null, null);
		db.delete(DatabaseHelper.DATABASE_TABLE_FIELD, null, null);
		db.delete(DatabaseHelper.TBL_SUB_STATUS, null, null);
		db.delete(DatabaseHelper.TBL_REJECT_STATUS, null, null);
		db.delete(DatabaseHelper.TBL_RESPONSE_CATEGORY, null, null);
		db.delete(DatabaseHelper.TBL_MATERIAL_MASTER, null, null);
		db.delete(DatabaseHelper.TBL_CLOSURE_SUBSTATUS, null, null);
	}

	public void deleteAllQuestions() {
		db.delete(DatabaseHelper.TABLE_QUESTIONNARE_LIST, null, null);
	}

	public void deleteAllAnswers() {
		db.delete(DatabaseHelper.TABLE_ANSWERS_OF_QUESTIONNAIRE, null, null);
	}

	/**
	 * Drops only the save jobs whose retries are used up (SYNC_COUNT above MAX_SYNC_COUNT); rows
	 * still waiting to be sent stay queued.
	 */
	public void deleteSaveJobs() {
		// With MAX_SYNC_COUNT at 5, a row at SYNC_COUNT 6 is deleted, while a row at 5 stays
		// queued for another try.
		db.delete(DatabaseHelper.TBL_SAVE_JOBS, "SYNC_COUNT > ?", new String[]{String.valueOf(MAX_SYNC_COUNT)});
	}

	/**
	 * A plain insert only appends, so sending a record twice stores two rows. Emptying the table
	 * is left to deleteSyncTable.
	 */
	public long insertRecords(String key, String subVal, String def) {
		ContentValues values = new ContentValues();
		values.put("KEYS", key);
		values.put("SUBVALS", subVal);
		values.put("DEFS", def);
		return db.insert(DatabaseHelper.DATABASE_TABLE_SYNC, null, values);
	}

	// FIELDID is the primary key: a field sent again replaces the row.
	public long insertFields(String fieldId, String value, String def) {
		return db.insertWithOnConflict(DatabaseHelper.DATABASE_TABLE_FIELD, null, fieldValues(fieldId, value, def),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * This also replaces by FIELDID, which is why deleteSyncTable can leave the install table
	 * alone.
	 */
	public long insertFieldsInstall(String fieldId, String value, String def) {
		return db.insertWithOnConflict(DatabaseHelper.DATABASE_TABLE_FIELDINSTALLATION, null, fieldValues(fieldId, value, def),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The sub-status, reject and closure tables share the KEYS/SUBVALS layout built by keyValues.
	 */
	public long insertSubStatus(String key, String subVal) {
		return db.insert(DatabaseHelper.TBL_SUB_STATUS, null, keyValues(key, subVal));
	}

	public long insertCallRejectStatus(String key, String subVal) {
		return db.insert(DatabaseHelper.TBL_REJECT_STATUS, null, keyValues(key, subVal));
	}

	public long insertClosureSubStatus(String key, String subVal) {
		return db.insert(DatabaseHelper.TBL_CLOSURE_SUBSTATUS, null, keyValues(key, subVal));
	}

	public long insertResponseCategory(String responseCategory, String productCategory) {
		ContentValues values = new ContentValues();
		values.put("RESPONSE_CATEGORY", responseCategory);
		values.put("PRODUCT_CATEGORY", productCategory);
		return db.insert(DatabaseHelper.TBL_RESPONSE_CATEGORY, null, values);
	}

	public long insertMaterialMaster(String materialType, String productCategory) {
		ContentValues values = new ContentValues();
		values.put("MATERIAL_TYPE", materialType);
		values.put("PRODUCT_CATEGORY", productCategory);
		return db.insert(DatabaseHelper.TBL_MATERIAL_MASTER, null, values);
	}

	public long insertTechnicianMaster(String engName, String callCount, String engId, String lastLogin) {
		ContentValues values = new ContentValues();
		values.put("ENGNAME", engName);
		values.put("CALLCOUNT", callCount);
		values.put("ENGID", engId);
		values.put("LASTLOGIN", lastLogin);
		// ALLOCATION_DETAILS is not cleared by deleteSyncTable, so each call adds a row.
		return db.insert(DatabaseHelper.ALLOCATION_DETAILS, null, values);
	}

	public long insertIntoAllQuestions(String srNo, String questionCode, String question, String answerType,
			String mandatory, String defaultValue, String questionType) {
		ContentValues values = new ContentValues();
		values.put("SRNO", srNo);
		values.put("QUESTION_CODE", questionCode);
		values.put("QUESTION", question);
		values.put("ANSWERS_TYPE", answerType);
		values.put("MANADATORY_VALUES", mandatory);
		values.put("DEFAULT_VALUE", defaultValue);
		values.put("QUESTION_TYPE", questionType);
		return db.insert(DatabaseHelper.TABLE_QUESTIONNARE_LIST, null, values);
	}

	/** Stores each question of PMCompleted_IssuesAvailable's Result, as PendingPM does. */
	public void insertQuestions(JSONArray questions) throws JSONException {
		// getString throws on a missing key. No transaction is used, so the questions before the
		// bad one are already stored when it throws.
		for (int i = 0; i < questions.length(); i++) {
			JSONObject q = questions.getJSONObject(i);
			insertIntoAllQuestions(q.getString("SrNo"), q.getString("QuestionCode"), q.getString("Question"),
					q.getString("AnswerType"), q.getString("Mandatory"), q.getString("DefaultValue"), q.getString("QuestionType"));
		}
	}

	public long insertFileAttachments(String ticketNo, String imagePath, String imageName, String comments,
			String isCameraImage, String atmId, String type) {
		ContentValues values = new ContentValues();
		values.put("TICKET_NO", ticketNo);
		values.put("IMAGE_PATH", imagePath);
		values.put("IMAGE_NAME", imageName);
		values.put("COMMENTS", comments);
		values.put("IS_CAMERA_IMAGE", isCameraImage);
		values.put("ATM_ID", atmId);
		values.put("TYPE", type);
		// Each call adds a new row. The same ticket and image can be queued more than once.
		return db.insert(DatabaseHelper.TABLE_FILE_ATTACH, null, values);
	}

	/**
	 * Queues one save job for SyncService. columns go to COL1..COL25 in order (COL1 is the ticket
	 * number); values past the 25th are not stored, missing ones stay null.
	 */
	public long insertSaveJobs(String userName, String guid, String tableName, int syncCount, String... columns) {
		ContentValues values = new ContentValues();
		values.put("USERNAME", userName);
		values.put("GUID", guid);
		values.put("TBL_NAME", tableName);
		// syncCount is the attempt count the row starts with. It is compared against
		// MAX_SYNC_COUNT when deleteSaveJobs runs.
		values.put("SYNC_COUNT", syncCount);
		// With 27 values, COL1..COL25 are stored and the last two are dropped. With 3 values,
		// COL4..COL25 stay null.
		for (int i = 0; i < columns.length && i < SAVE_JOB_COLUMNS; i++) {
			values.put("COL" + (i + 1), columns[i]);
		}
		return db.insert(DatabaseHelper.TBL_SAVE_JOBS, null, values);
	}

	private ContentValues fieldValues(String fieldId, String value, String def) {
		ContentValues values = new ContentValues();
		values.put("FIELDID", fieldId);
		values.put("FIELDVALUES", value);
		values.put("FIELDDEF", def);
		return values;
	}

	private ContentValues keyValues(String key, String subVal) {
		ContentValues values = new ContentValues();
		values.put("KEYS", key);
		values.put("SUBVALS", subVal);
		return values;
	}
}

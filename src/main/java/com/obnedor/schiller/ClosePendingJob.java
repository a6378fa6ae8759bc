/*
 * Closes a call in one of two modes, chosen by the Callclose extra. In PM mode it builds one label
 * and one answer spinner per questionnaire row, keeping the rows and spinners in two index-aligned
 * lists. On save it writes quetionnaire_answers and moves on to the second questionnaire screen
 * with the ticket, customer, page and visit time. In any other mode it shows the closure sub
 * status and response category spinners and requires an attachment when AttachMand is 'True'. It
 * then checks the form, marks the cached row closed and queues the close job.
 */
package com.obnedor.schiller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnedor.schiller.adapter.SyncDBAdapter;
import com.obnedor.schiller.helper.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Closes a call. "Callclose" = "PMCallClose" (PendingPM): the first part of the PM questionnaire,
 * one answer per QuestionnareList question into quetionnaire_answers, then
 * OfflineQuestionnairePhase2. "ComplaintCallClose" (PendingJobs): closure sub status, response
 * category and comments, queued as a ComplaintCallClose save job.
 */
public class ClosePendingJob extends Activity {

	/**
	 * All of these come from the starting intent; prodCategory filters the response categories,
	 * and attachMand decides whether an attached_files row is required.
	 */
	String ticketNo, pageno, atmID, prodCategory, callClose, attachMand;
	DatabaseHelper dbHeplper;
	SQLiteDatabase readdata;
	SyncDBAdapter syncDBAdapter;
	LinearLayout questionsLayout, complaintLayout;
	Spinner spSubStatus, spResponseCategory;
	EditText etComments;
	Button btnSave;
	// One entry per question, index-aligned: SRNO, QUESTION_CODE, QUESTION, MANADATORY_VALUES, QUESTION_TYPE.
	ArrayList<String[]> questions = new ArrayList<String[]>();
	/**
	 * answerSpinners.get(i) holds the answer to questions.get(i); loadQuestions fills both lists
	 * together.
	 */
	ArrayList<Spinner> answerSpinners = new ArrayList<Spinner>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.close_pending_job);

		TextView tvTicket = (TextView) findViewById(R.id.closeTicketNo);
		TextView tvCustomer = (TextView) findViewById(R.id.closeCustomer);
		questionsLayout = (LinearLayout) findViewById(R.id.closeQuestionsLayout);
		complaintLayout = (LinearLayout) findViewById(R.id.closeComplaintLayout);
		spSubStatus = (Spinner) findViewById(R.id.closeSubStatus);
		spResponseCategory = (Spinner) findViewById(R.id.closeResponseCategory);
		etComments = (EditText) findViewById(R.id.closeComments);
		btnSave = (Button) findViewById(R.id.closeSave);

		Bundle bundle = getIntent().getExtras();
		ticketNo = bundle.getString("ticketNo");
		pageno = bundle.getString("pageno");
		atmID = bundle.getString("atmID");
		prodCategory = bundle.getString("ProdCategory");
		callClose = bundle.getString("Callclose");
		attachMand = bundle.getString("AttachMand");
		tvTicket.setText(ticketNo);
		tvCustomer.setText(atmID);

		dbHeplper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);
		// Writable because saveAnswers inserts into quetionnaire_answers and markStage updates the
		// list table through this handle.
		readdata = dbHeplper.getWritableDatabase();
		syncDBAdapter = new SyncDBAdapter(this);
		syncDBAdapter.open();

		CallForm.bindBack(this);

		if ("PMCallClose".equals(callClose)) {
			complaintLayout.setVisibility(View.GONE);
			loadQuestions();
		} else {
			questionsLayout.setVisibility(View.GONE);
			CallForm.fillSpinner(this, spSubStatus, readdata, "SELECT SUBVALS FROM tbl_closure_substatus", null, null);
			// String.valueOf turns a missing ProdCategory into the text 'null', so the query still
			// runs and finds only a category with that literal name.
			CallForm.fillSpinner(this, spResponseCategory, readdata,
					"SELECT RESPONSE_CATEGORY FROM tbl_response_category WHERE PRODUCT_CATEGORY=?",
					new String[]{String.valueOf(prodCategory)}, null);
		}

		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("PMCallClose".equals(callClose))
					saveAnswers();
				else
					saveComplaintClose();
			}
		});
	}

	/** The answer choices of ANSWERS_TYPE / MANADATORY_VALUES, e.g. "Yes/No" or "Yes,No". */
	static List<String> choices(String values) {
		ArrayList<String> list = new ArrayList<String>();
		if (values == null)
			return list;
		// Splits on both '/' and ','; blank pieces are dropped, so 'Yes/ No,' gives [Yes, No].
		for (String value : values.split("[/,]")) {
			if (!value.trim().equals(""))
				list.add(value.trim());
		}
		return list;
	}

	/** One question label and one answer spinner (DEFAULT_VALUE preselected) per question. */
	void loadQuestions() {
		Cursor c = readdata.rawQuery("SELECT SRNO,QUESTION_CODE,QUESTION,ANSWERS_TYPE,MANADATORY_VALUES,DEFAULT_VALUE,QUESTION_TYPE FROM QuestionnareList", null);
		while (c.moveToNext()) {
			// Keeps columns 0, 1, 2, 4 and 6; ANSWERS_TYPE and DEFAULT_VALUE are only needed to
			// build the spinner.
			String[] question = {c.getString(0), c.getString(1), c.getString(2), c.getString(4), c.getString(6)};
			questions.add(question);

			TextView tvQuestion = new TextView(this);
			// The label is 'SRNO. QUESTION', for example '3. Battery checked'.
			tvQuestion.setText(question[0] + ". " + question[2]);
			questionsLayout.addView(tvQuestion);

			List<String> answers = choices(c.getString(3));
			Spinner spAnswer = new Spinner(this);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, answers);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spAnswer.setAdapter(adapter);
			String defaultValue = c.getString(5);
			// Without a matching default the spinner starts on its first choice; a question with
			// no choices gets an empty spinner whose selected item is null.
			if (defaultValue != null && answers.indexOf(defaultValue.trim()) >= 0)
				spAnswer.setSelection(answers.indexOf(defaultValue.trim()));
			questionsLayout.addView(spAnswer);
			answerSpinners.add(spAnswer);
		}
		c.close();
	}

	/**
	 * Stores the answers (MANDATORY_ANSWER "Yes" where the answer is one of the question's
	 * MANADATORY_VALUES, which OfflineQuestionnairePhase2 then asks a comment for) and opens
	 * OfflineQuestionnairePhase2; when no answer needs a comment it gets the answers as ans_values.
	 */
	void saveAnswers() {
		// Taken once, so every answer and the next screen share one visit time.
		String csTime = CallForm.csTime(this);
		String questionType = "";
		boolean needsComment = false;

		syncDBAdapter.deleteAllAnswers();
		for (int i = 0; i < questions.size(); i++) {
			String[] question = questions.get(i);
			Object item = answerSpinners.get(i).getSelectedItem();
			String answer = item == null ? "" : item.toString();
			// An answer is mandatory when it is one of the question's MANADATORY_VALUES: values
			// 'No' and answer 'No' give 'Yes'. An empty answer matches nothing.
			boolean mandatory = choices(question[3]).contains(answer);
			// One mandatory answer is enough to send the user on without ans_values.
			needsComment = needsComment || mandatory;
			// The last question with a non-null QUESTION_TYPE decides the type passed on.
			if (question[4] != null)
				questionType = question[4];

			ContentValues values = new ContentValues();
			values.put("SRNO", question[0]);
			values.put("QUESTION_CODE", question[1]);
			values.put("QUESTION", question[2]);
			values.put("ANSWERS", answer);
			values.put("MANDATORY_ANSWER", mandatory ? "Yes" : "No");
			// COMMENTS starts empty, and answerValues reads it back as an empty field.
			values.put("COMMENTS", "");
			readdata.insert("quetionnaire_answers", null, values);
		}

		Intent intent = new Intent(ClosePendingJob.this, OfflineQuestionnairePhase2.class);
		intent.putExtra("DocketNo", ticketNo);
		intent.putExtra("atmID", atmID);
		intent.putExtra("pageno", pageno);
		intent.putExtra("visitDateTime", csTime);
		intent.putExtra("questionType", questionType);
		if (!needsComment)
			intent.putExtra("ans_values", answerValues());

		startActivity(intent);
		finish();
		// Called after finish so the slide replaces the default transition.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * "SRNO|QUESTION_CODE|ANSWERS|COMMENTS^..." over quetionnaire_answers without the last "^",
	 * built as OfflineQuestionnairePhase2.updateToServer builds it.
	 */
	String answerValues() {
		String ans_values = "";
		Cursor cursor = readdata.rawQuery("SELECT SRNO,QUESTION_CODE,ANSWERS,COMMENTS from quetionnaire_answers", null);
		while (cursor.moveToNext()) {
			// Each row adds 'SRNO|QUESTION_CODE|ANSWERS|COMMENTS^'; a null column becomes the text
			// 'null'.
			ans_values = ans_values + String.valueOf(cursor.getString(cursor.getColumnIndex("SRNO")))
					+ "|" + String.valueOf(cursor.getString(cursor.getColumnIndex("QUESTION_CODE")))
					+ "|" + String.valueOf(cursor.getString(cursor.getColumnIndex("ANSWERS")))
					+ "|" + String.valueOf(cursor.getString(cursor.getColumnIndex("COMMENTS")))
					+ "^";
		}
		cursor.close();
		if (ans_values.length() > 0)
			ans_values = ans_values.substring(0, ans_values.length() - 1);
		return ans_values;
	}

	/** Site job: attachment first where AttachMand is "True", then the form, queued as ComplaintCallClose. */
	void saveComplaintClose() {
		if ("True".equals(attachMand)) {
			Cursor cursor = readdata.rawQuery("Select * from attached_files Where TICKET_NUMBER=?", new String[]{String.valueOf(ticketNo)});
			// Only the row count matters; any row for the ticket passes, whatever IS_ATTACHED
			// holds.
			int attached = cursor.getCount();
			cursor.close();
			if (attached == 0) {
				CallForm.alert(this, "No Attachment(s) against this call.");
				return;
			}
		}
		String subStatus = CallForm.selected(spSubStatus);
		String responseCategory = CallForm.selected(spResponseCategory);
		String comments = etComments.getText().toString().trim();
		// Checked in screen order (sub status, response category, then comments), and only the
		// first failure is shown.
		if (subStatus.equals("")) {
			CallForm.alert(this, "Please Select a Closure Sub Status");
		} else if (responseCategory.equals("")) {
			CallForm.alert(this, "Please Select a Response Category");
		} else if (CallForm.checkText(this, "Description", comments)) {
			// Marked before queueing with changesCall false, the same order CallAccepted uses for
			// rejections.
			CallForm.markStage(readdata, "pending_site_call_list", ticketNo, "Call Closed");
			// The columns are ticket, sub status, response category, comments and time.
			CallForm.queue(this, syncDBAdapter, "ComplaintCallClose", false,
					ticketNo, subStatus, responseCategory, comments, CallForm.csTime(this));
		}
	}
}

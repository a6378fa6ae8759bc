/*
 * Covers the two close paths of ClosePendingJob, with the Callclose extra choosing between them.
 * For a PM call the screen builds one spinner per PM question and hands the answers to
 * OfflineQuestionnairePhase2 without queuing anything itself. For a complaint call it filters
 * response categories by product, requires an attachment when AttachMand is True, and queues a
 * ComplaintCallClose row. open supplies the extras that the pending-list screens pass.
 */
package com.obnedor.schiller;

import static com.obnedor.schiller.CallFormTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.obnedor.schiller.adapter.PendingDBAapter;
import com.obnedor.schiller.adapter.SyncDBAdapter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClosePendingJobTest {

	@Before
	public void setUp() {
		login();
	}

	/** The extras PendingPM / PendingJobs pass. */
	private ClosePendingJob open(String ticket, String callClose, String attachMand) {
		Intent intent = new Intent(context(), ClosePendingJob.class)
				.putExtra("ticketNo", ticket).putExtra("pageno", "1").putExtra("atmID", "City Bank")
				.putExtra("JobDate", "3/1/2024").putExtra("ProdCategory", "ECG").putExtra("ReportNo", "R-1")
				.putExtra("Callclose", callClose).putExtra("AttachMand", attachMand);
		return Robolectric.buildActivity(ClosePendingJob.class, intent).setup().get();
	}

	/**
	 * Two PM questions whose fifth argument is a mandatory value (No, Faulty); spinners left
	 * untouched answer Yes and Ok.
	 */
	private ClosePendingJob openPM() {
		SyncDBAdapter masters = masters();
		masters.insertIntoAllQuestions("1", "Q1", "Panel clean?", "Yes/No", "No", "Yes", "PM");
		masters.insertIntoAllQuestions("2", "Q2", "UPS status", "Ok,Faulty", "Faulty", "Ok", "PM");
		new PendingDBAapter(context()).open().insertPMCalls("1", "g-1", "PM-1", "City Bank", "3/1/2024", "12.9", "77.6",
				"1", "1", "PM", "ECG Machine", "Mr Rao", "98765", "1/1/2024", "ECG", "E1", "Eng One", "Central", "MG Road", "R-1", "ATM-1");
		return open("PM-1", "PMCallClose", "False");
	}

	@Test
	public void pmAnswersWithoutCommentGoToPhase2AsAnswerString() {
		ClosePendingJob activity = openPM();
		activity.findViewById(R.id.closeSave).performClick();

		// When no answer hits a mandatory value, all the answers travel to Phase 2 as one string.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(OfflineQuestionnairePhase2.class.getName(), next.getComponent().getClassName());
		assertEquals("PM-1", next.getStringExtra("DocketNo"));
		assertEquals("City Bank", next.getStringExtra("atmID"));
		assertEquals("1", next.getStringExtra("pageno"));
		assertEquals(CS_TIME, next.getStringExtra("visitDateTime"));
		assertEquals("PM", next.getStringExtra("questionType"));
		// Each answer is written as SRNO|code|answer|, and answers are joined by ^ in question
		// order.
		assertEquals("1|Q1|Yes|^2|Q2|Ok|", next.getStringExtra("ans_values"));
		assertNull(stage("pending_calls", "PM-1")); // marked only once Phase 2 queues the close
		assertFalse(changed());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pmMandatoryAnswerIsMarkedAndLeftToPhase2ForComments() {
		ClosePendingJob activity = openPM();
		LinearLayout questions = (LinearLayout) activity.findViewById(R.id.closeQuestionsLayout);
		((Spinner) questions.getChildAt(1)).setSelection(1); // Q1 "No", one of its MANADATORY_VALUES
		activity.findViewById(R.id.closeSave).performClick();

		// Once an answer hits a mandatory value, no answer string is passed. Instead each answer
		// is stored in quetionnaire_answers, and MANDATORY_ANSWER is Yes only on the row that hit.
		assertNull(shadowOf(activity).getNextStartedActivity().getStringExtra("ans_values"));
		String answers = "SELECT SRNO, ANSWERS, MANDATORY_ANSWER FROM quetionnaire_answers WHERE SRNO=?";
		assertEquals(Arrays.asList("1", "No", "Yes"), row(answers, "1"));
		assertEquals(Arrays.asList("2", "Ok", "No"), row(answers, "2"));
	}

	@Test
	public void complaintCloseNeedsAttachmentThenQueuesRowAndClosesCachedJob() {
		SyncDBAdapter masters = masters();
		masters.insertClosureSubStatus("1", "Resolved");
		masters.insertResponseCategory("Repaired", "ECG");
		masters.insertResponseCategory("Replaced", "Monitor");
		siteJob("J-1", "Open", "ECG");
		ClosePendingJob activity = open("J-1", "ComplaintCallClose", "True");
		Spinner category = (Spinner) activity.findViewById(R.id.closeResponseCategory);
		// The Monitor category is filtered out because the ProdCategory extra is ECG.
		assertEquals(2, category.getCount()); // --Select-- and the ECG category only
		((Spinner) activity.findViewById(R.id.closeSubStatus)).setSelection(1);
		category.setSelection(1);
		((EditText) activity.findViewById(R.id.closeComments)).setText("Replaced cable");

		activity.findViewById(R.id.closeSave).performClick();
		// With AttachMand True and no attached_files row for the ticket, the save stops before
		// anything is queued.
		assertEquals("No Attachment(s) against this call.", alertMessage());
		assertEquals("0", saveJobCount());

		// An attached_files row for the ticket with IS_ATTACHED set to Yes satisfies the check.
		exec("INSERT INTO attached_files(TICKET_NUMBER,IS_ATTACHED) VALUES(?,'Yes')", "J-1");
		activity.findViewById(R.id.closeSave).performClick();
		assertEquals("Saved Successfully", alertMessage());
		// COL1 to COL6 are the ticket, sub-status, category, comment, CS_TIME and an empty last
		// column.
		assertEquals(Arrays.asList("eng1", "g-1", "J-1", "Resolved", "Repaired", "Replaced cable", CS_TIME, ""),
				saveJob("ComplaintCallClose", 6));
		assertEquals("Call Closed", stage("pending_site_call_list", "J-1"));
		assertFalse(changed());
		assertFalse(activity.isFinishing());
		pressOk();
		assertTrue(activity.isFinishing());
	}
}

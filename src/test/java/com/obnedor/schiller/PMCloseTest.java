/*
 * Follows a PM call from HomeMenu's load through PendingPM, ClosePendingJob and
 * OfflineQuestionnairePhase2 until the close is queued as a "PMCallClose" row, then checks the
 * list refuses to reopen the call. Saving on phase 2 is refused, with no row queued, until each
 * "Not OK" answer has a comment free of special characters and the call has an attachment. The
 * second test starts phase 2 directly with answers in the intent and adds the attachment through
 * the database. It then checks the cached call's stage, the started AttachmentSendingService and
 * that the activity finishes.
 */
package com.obnedor.schiller;

import static com.obnedor.schiller.CallFormTesting.alertMessage;
import static com.obnedor.schiller.CallFormTesting.row;
import static com.obnedor.schiller.CallFormTesting.saveJob;
import static com.obnedor.schiller.ServiceTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ServiceStandIn;

/** Closing a PM call from the list: ClosePendingJob's answers, then OfflineQuestionnairePhase2. */
@RunWith(RobolectricTestRunner.class)
public class PMCloseTest {

	private ServiceStandIn standIn;

	@Before
	public void setUp() throws Exception {
		// Granted before any screen is built, so location, camera and storage checks already see
		// them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		standIn = ServiceTesting.start();
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	@Test
	public void commentedAnswersAndAPhotoQueuePMCallCloseAndTheRowReadsCompleted() throws Exception {
		String guid = ServiceTesting.signIn(standIn, "ravi", "ravi@123");
		Robolectric.buildActivity(HomeMenu.class, new Intent().putExtra("pageno", "1")).setup();
		// The "Flag" preference turning "False" marks HomeMenu's load as done, including the
		// masters and questions the close needs.
		waitFor(() -> "False".equals(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("Flag", ""))); // the home's load, masters and questions stored, is done
		ActivityController<PendingPM> list = Robolectric.buildActivity(PendingPM.class).setup();
		PendingPM pm = list.get();
		// Five rows loaded and the dialog closed means the list is ready for a tap.
		waitFor(() -> pm.listDocketNumber.size() == 5 && !pm.globalProgressDialog.isShowing());
		PendingPMTest.tapRow(pm, R.id.calllistview, 0).performItemClick(null, 0, 0); // PM1001, Close Call
		Intent closeIntent = shadowOf(pm).getNextStartedActivity();

		// The questions came with the home's load; "Not OK" on Q03 asks for a comment.
		ClosePendingJob close = Robolectric.buildActivity(ClosePendingJob.class, closeIntent).setup().get();
		// Five questions came from the home's load; index 2 is Q03, and position 1 on its spinner
		// is "Not OK".
		assertEquals(5, close.answerSpinners.size());
		close.answerSpinners.get(2).setSelection(1);
		close.findViewById(R.id.closeSave).performClick();
		Intent phase2 = shadowOf(close).getNextStartedActivity();
		// The answers are not passed under "ans_values" here, yet they appear in the queued row
		// below.
		assertNull(phase2.getStringExtra("ans_values"));

		ActivityController<OfflineQuestionnairePhase2> questions = Robolectric.buildActivity(OfflineQuestionnairePhase2.class, phase2).setup();
		waitFor(() -> questions.get().listComments.size() == 1);
		// recreate destroys and rebuilds the activity; the single comment field must be rebuilt
		// from the kept answers.
		OfflineQuestionnairePhase2 q2 = questions.recreate().get(); // a rotation keeps the answers
		waitFor(() -> q2.listComments.size() == 1);
		EditText comment = q2.listComments.get(0);
		q2.findViewById(R.id.ButtonSaveQuestions2).performClick();
		// The refusals come in order: missing comment, then special characters, then no
		// attachment, and each must clear before the next is reported.
		assertEquals("Please Enter Comments for the Question: 3", alertMessage());
		comment.setText("select <all>");
		q2.findViewById(R.id.ButtonSaveQuestions2).performClick();
		assertEquals("Comments has Special Character for the Question: 3", alertMessage());
		comment.setText("Reader cleaned");
		q2.findViewById(R.id.ButtonSaveQuestions2).performClick();
		assertEquals("No Attachment(s) against this call.", alertMessage());
		// After three refused saves no "PMCallClose" row is queued.
		assertEquals("0", CallFormTesting.saveJobCount());

		// A real file under the files directory, so the gallery result points at a path that
		// exists.
		File photo = new File(q2.getFilesDir(), "reader.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[]{1, 2, 3});
		out.close();
		q2.findViewById(R.id.btnCapture).performClick();
		// Item 1 of the capture dialog is Gallery; an OK result with the file's Uri stores its
		// path with IS_CAMERA_IMAGE "No".
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Gallery
		ShadowActivity.IntentForResult pick = shadowOf(q2).getNextStartedActivityForResult();
		shadowOf(q2).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(Arrays.asList("PM1001", photo.getAbsolutePath(), "No"),
				row("SELECT TICKET_NO, IMAGE_PATH, IS_CAMERA_IMAGE FROM file_attachments"));
		q2.findViewById(R.id.btnCapture).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// A cancelled pick with null data must leave the single attachment row as it was.
		shadowOf(q2).receiveResult(shadowOf(q2).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("1"), row("SELECT COUNT(*) FROM file_attachments")); // a cancelled pick adds nothing

		q2.findViewById(R.id.ButtonSaveQuestions2).performClick();
		assertEquals("Saved Successfully", alertMessage());
		// The answers are joined as "number|code|answer|comment" with "^" between questions, so
		// Q03 becomes "3|Q03|Not OK|Reader cleaned" while the others end in an empty comment;
		// visitDateTime comes from the phase-2 intent.
		assertEquals(Arrays.asList("ravi", guid, "PM1001", "Harbour Bank", "PM", "Online", phase2.getStringExtra("visitDateTime"),
				"1|Q01|Yes|^2|Q02|Yes|^3|Q03|Not OK|Reader cleaned^4|Q04|Yes|^5|Q05|Yes|"), saveJob("PMCallClose", 6));

		// back on the list before the sync sends the close
		assertEquals("This Call already Completed!", PendingPMTest.resumeAndTap(list, R.id.calllistview, 0));
	}

	@Test
	public void answersWithoutCommentsAreQueuedAsGivenOnceTheCallHasAnAttachment() throws Exception {
		CallFormTesting.login();
		// The intent carries every extra phase 2 reads, answers included, so no earlier screen is
		// needed.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineQuestionnairePhase2.class)
				.putExtra("DocketNo", "PM1002").putExtra("atmID", "Lakeview Bank").putExtra("pageno", "1")
				.putExtra("visitDateTime", CallFormTesting.CS_TIME).putExtra("questionType", "PM")
				.putExtra("ans_values", "1|Q01|Yes|^2|Q02|Yes|");
		OfflineQuestionnairePhase2 q2 = Robolectric.buildActivity(OfflineQuestionnairePhase2.class, intent).setup().get();
		q2.findViewById(R.id.ButtonSaveQuestions2).performClick();
		assertEquals("No Attachment(s) against this call.", alertMessage());
		assertEquals("0", CallFormTesting.saveJobCount());

		// An attached_files row with IS_ATTACHED 'Yes' counts as the call's attachment; the
		// pending_calls row gives the save a cached call to mark closed.
		CallFormTesting.exec("INSERT INTO attached_files(TICKET_NUMBER,IS_ATTACHED) VALUES(?,'Yes')", "PM1002");
		CallFormTesting.exec("INSERT INTO pending_calls(TICKET_NUMBER) VALUES(?)", "PM1002");
		q2.findViewById(R.id.ButtonSaveQuestions2).performClick();
		assertEquals("Saved Successfully", alertMessage());
		assertEquals(Arrays.asList("eng1", "g-1", "PM1002", "Lakeview Bank", "PM", "Online", CallFormTesting.CS_TIME,
				"1|Q01|Yes|^2|Q02|Yes|"), saveJob("PMCallClose", 6));
		assertEquals("Call Closed", CallFormTesting.stage("pending_calls", "PM1002"));
		// Pressing OK on the success alert is what starts AttachmentSendingService and finishes
		// the activity.
		CallFormTesting.pressOk();
		assertEquals(AttachmentSendingService.class.getName(), shadowOf(q2).getNextStartedService().getComponent().getClassName());
		assertTrue(q2.isFinishing());
	}
}

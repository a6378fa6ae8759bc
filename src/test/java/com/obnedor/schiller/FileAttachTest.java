/*
 * Walks FileAttach through choosing Gallery from its capture options and getting a picked image
 * back. It then reads the database to check for exactly one file_attachments row, carrying the
 * ticket, the absolute path, the comment, the non-camera flag, and the ATM id and type from the
 * extras. It also checks that attached_files marks the ticket Yes and that
 * AttachmentSendingService is started.
 */
package com.obnedor.schiller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.EditText;

import com.obnedor.schiller.helper.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FileAttachTest {

	@Test
	public void pickedImageIsQueuedWithCommentAndTypeAndSendingStarts() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileAttach.class)
				.putExtra("ticketNo", "PM-7")
				.putExtra("pageno", "1")
				.putExtra("atmID", "ATM-42")
				.putExtra("Type", "PM")
				.putExtra("PagesFrom", "Pending");
		FileAttach activity = Robolectric.buildActivity(FileAttach.class, intent).setup().get();
		// The file's content is never checked here; only its path has to come back in IMAGE_PATH.
		File image = new File(activity.getFilesDir(), "site.jpg");
		FileOutputStream out = new FileOutputStream(image);
		out.write(new byte[]{1, 2, 3});
		out.close();

		((EditText) activity.findViewById(R.id.etComments)).setText("Door panel");
		activity.findViewById(R.id.btnCapture).performClick();
		AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the options dialog is Gallery, which is why IS_CAMERA_IMAGE ends up No.
		shadowOf(options).clickOnItem(1); // Gallery
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// Returns a file Uri as the picker's result; the activity resolves it to the absolute path
		// stored in IMAGE_PATH.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(image)));

		SQLiteDatabase db = new DatabaseHelper(activity, DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT TICKET_NO, IMAGE_PATH, COMMENTS, IS_CAMERA_IMAGE, ATM_ID, TYPE FROM file_attachments", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("PM-7", c.getString(0));
		assertEquals(image.getAbsolutePath(), c.getString(1));
		assertEquals("Door panel", c.getString(2));
		assertEquals("No", c.getString(3));
		assertEquals("ATM-42", c.getString(4));
		assertEquals("PM", c.getString(5));
		c.close();
		Cursor attached = db.rawQuery("SELECT IS_ATTACHED FROM attached_files WHERE TICKET_NUMBER=?", new String[]{"PM-7"});
		attached.moveToFirst();
		assertEquals("Yes", attached.getString(0));
		attached.close();
		assertEquals(AttachmentSendingService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}
}

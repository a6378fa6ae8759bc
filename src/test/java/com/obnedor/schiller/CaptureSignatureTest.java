/*
 * Drives CaptureSignature for ticket T-100 under Robolectric. The helpers open the screen with the
 * Sitecall extras, draw one stroke on its signature view with synthetic touch events, and read
 * back the sign_attachments rows. One test checks that saving a drawn pad writes a non-empty file
 * and records its location with the person name and type. It also checks that the save starts
 * AttachmentSendingService and finishes the screen. The other test checks that clearing the pad
 * first leaves nothing saved and the screen open.
 */
package com.obnedor.schiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.obnedor.schiller.helper.DatabaseHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CaptureSignatureTest {

	private CaptureSignature start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureSignature.class)
				.putExtra("ticketNo", "T-100")
				.putExtra("pageno", "1")
				.putExtra("PagesFrom", "Sitecall")
				.putExtra("Type", "Jobs")
				.putExtra("atmID", "Acme Bank");
		CaptureSignature activity = Robolectric.buildActivity(CaptureSignature.class, intent).setup().get();
		// Lets main-thread work posted during setup run before the test draws.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private void sign(CaptureSignature activity) {
		// All three events share down time t, and their event times step by 10 ms, so the view
		// sees one gesture: down, move, up.
		long t = SystemClock.uptimeMillis();
		activity.mSignature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		activity.mSignature.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		activity.mSignature.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 50, 0));
	}

	private Cursor signRows(CaptureSignature activity) {
		// A new helper on the same database name sees what the activity wrote; the caller must
		// close the returned cursor.
		SQLiteDatabase db = new DatabaseHelper(activity, DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION).getReadableDatabase();
		return db.rawQuery("SELECT TICKET_NUMBER, SIGN_LOCATION, FILE_NAME, PERSON_NAME, TYPE FROM sign_attachments", null);
	}

	@Test
	public void savesSignatureFileAndRowThenStartsSending() {
		CaptureSignature activity = start();
		sign(activity);
		((EditText) activity.findViewById(R.id.etPersonName)).setText("Ravi Kumar");

		activity.findViewById(R.id.btnSave).performClick();

		Cursor c = signRows(activity);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("T-100", c.getString(0));
		assertEquals("Ravi Kumar", c.getString(3));
		assertEquals("Jobs", c.getString(4));
		// SIGN_LOCATION holds the directory and FILE_NAME the name, so together they locate the
		// saved image.
		File file = new File(c.getString(1), c.getString(2));
		assertTrue(file.length() > 0);
		c.close();
		assertEquals(AttachmentSendingService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void clearedPadIsNotSaved() {
		CaptureSignature activity = start();
		sign(activity);
		((EditText) activity.findViewById(R.id.etPersonName)).setText("Ravi Kumar");
		// Clearing after drawing makes the pad count as empty again, so Save writes nothing and
		// the screen stays open.
		activity.findViewById(R.id.btnClear).performClick();

		activity.findViewById(R.id.btnSave).performClick();

		Cursor c = signRows(activity);
		assertEquals(0, c.getCount());
		c.close();
		assertFalse(activity.isFinishing());
	}
}

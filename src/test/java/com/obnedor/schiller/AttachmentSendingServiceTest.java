/*
 * Drives AttachmentSendingService under Robolectric against the local server that ServiceTesting
 * starts, and checks what the service uploads from its three queues: file_attachments,
 * fileattachment_for_questionnaire and sign_attachments. Each test signs in and fills the queues
 * with real image files written by the image helpers. It then starts the service and polls the
 * tables through count until the rows it expects to go are gone. Only then does it read the
 * uploads the server recorded. The tests cover upload order and payloads, a file that no longer
 * decodes, a server that gives no answer, and two starts that overlap.
 */
package com.obnedor.schiller;

import static com.obnedor.schiller.ServiceTesting.context;
import static com.obnedor.schiller.ServiceTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.obnedor.schiller.adapter.SyncDBAdapter;
import com.obnedor.schiller.helper.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class AttachmentSendingServiceTest {

	/** A small real image file in the app's files dir, as the camera, gallery or signature pad leave one. */
	private static File image(File dir, String name, Bitmap.CompressFormat format) throws Exception {
		// Fixes the width at 40 pixels, which is the width the tests read back from a decoded
		// upload.
		return image(dir, name, format, 40);
	}

	/**
	 * Writes a solid red bitmap, width by 30, at quality 90 in the given format and returns the
	 * file. mkdirs lets it write into a subdirectory such as signatures that may not exist yet.
	 * After decoding, the width is the only thing that tells two of these images apart.
	 */
	private static File image(File dir, String name, Bitmap.CompressFormat format, int width) throws Exception {
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(format, 90, out);
		out.close();
		return file;
	}

	/**
	 * Counts rows by reading the whole table through a cursor. The cursor is closed on every call
	 * because waitFor calls this over and over while polling.
	 */
	private static int count(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("SELECT * FROM " + table, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Queues two PM1002 gallery rows (the second undecodable), one PM1001 camera row, one
	 * questionnaire photo and one signature. It expects four uploads, in this order: camera image,
	 * good gallery image, questionnaire photo, signature. It also expects every queue to end
	 * empty.
	 */
	@Test
	public void queuedAttachmentsQuestionnairePhotosAndSignaturesGoOneByOne() throws Exception {
		ServiceStandIn standIn = ServiceTesting.start();
		try {
			ServiceTesting.signIn(standIn, "ravi", "ravi@123");
			File files = context().getFilesDir();
			SyncDBAdapter queue = new SyncDBAdapter(context()).open();
			// A gallery image of PM1002 that no longer decodes, queued after another of PM1002 and before
			// the camera image, so it goes second; the server refuses it and only it is dropped.
			queue.insertFileAttachments("PM1002", image(files, "gallery.jpg", Bitmap.CompressFormat.JPEG).getPath(),
					"March 1, 2024 09:59:59 AM", "", "No", "ATM-2", "PM");
			ShadowBitmapFactory.setAllowInvalidImageData(false); // decodes to null, as on a device
			// Three bytes that are no image, so decoding returns null while the queue row still
			// points at a file that exists.
			File broken = new File(files, "gone.jpg");
			FileOutputStream out = new FileOutputStream(broken);
			out.write(new byte[]{1, 2, 3});
			out.close();
			queue.insertFileAttachments("PM1002", broken.getPath(), "March 1, 2024 10:00:00 AM", "", "No", "ATM-2", "PM");
			queue.insertFileAttachments("PM1001", image(files, "cam.jpg", Bitmap.CompressFormat.JPEG).getPath(),
					"March 1, 2024 10:00:01 AM", "Panel", "Yes", "ATM-1", "PM");
			// Opens the app database directly, both to insert rows the way other screens do and to
			// poll the queues; it stays open until the end of the test.
			SQLiteDatabase db = new DatabaseHelper(context(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION).getWritableDatabase();
			// A questionnaire photo row; its QUESTION_CODE must come back in the third upload.
			ContentValues photo = new ContentValues();
			photo.put("TICKET_NO", "PM1003");
			photo.put("QUESTION_CODE", "Q1");
			photo.put("IMAGE_PATH", image(files, "q1.jpg", Bitmap.CompressFormat.JPEG).getPath());
			photo.put("IMAGE_NAME", "March 1, 2024 10:00:02 AM");
			photo.put("COMMENTS", "");
			photo.put("IS_CAMERA_IMAGE", "No");
			photo.put("ATM_ID", "ATM-3");
			db.insert(DatabaseHelper.TABLE_QUESTIONNAIRE_FILE_ATTACH, null, photo);
			// A PNG in a signatures subdirectory. The row stores the directory and the file name
			// in separate columns, and the test later checks that the file is deleted once sent.
			File signature = image(new File(files, "signatures"), "Sign_S2001.png", Bitmap.CompressFormat.PNG);
			ContentValues sign = new ContentValues(); // as CaptureSignature writes it
			sign.put("TICKET_NUMBER", "S2001");
			sign.put("SIGN_LOCATION", signature.getParent());
			sign.put("FILE_NAME", signature.getName());
			sign.put("PERSON_NAME", "Mr Rao");
			sign.put("TYPE", "Jobs");
			db.insert(DatabaseHelper.TABLE_SIGN_ATTACH, null, sign);

			// One start command with start id 1. The uploads run in the background, so the test
			// waits for all three queues to drain rather than asserting at once.
			Robolectric.buildService(AttachmentSendingService.class).create().startCommand(0, 1);
			waitFor(() -> count(db, "file_attachments") + count(db, "fileattachment_for_questionnaire")
					+ count(db, "sign_attachments") == 0);

			// Index 0 is the PM1001 camera row even though it was queued after both PM1002 gallery
			// rows. Index 1 is the first gallery row, so the undecodable row is absent from the
			// recorded uploads.
			List<JSONObject> uploads = standIn.uploads();
			assertEquals(4, uploads.size()); // the broken image is not sent with the camera image's bytes
			assertEquals("UploadImage", uploads.get(0).getString("Method"));
			assertEquals("PM1001", uploads.get(0).getString("TicketNo"));
			assertEquals("March 1, 2024 10:00:01 AM", uploads.get(0).getString("Name"));
			assertEquals("Panel", uploads.get(0).getString("Comments"));
			assertEquals("PM", uploads.get(0).getString("Type"));
			// Data is Base64 of the JPEG bytes; it must decode to a bitmap whose width matches the
			// helper's default of 40.
			byte[] jpeg = Base64.decode(uploads.get(0).getString("Data"), Base64.DEFAULT);
			assertEquals(40, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
			assertEquals("March 1, 2024 09:59:59 AM", uploads.get(1).getString("Name"));
			assertEquals("UploadImageQuestionnaires", uploads.get(2).getString("Method"));
			assertEquals("PM1003", uploads.get(2).getString("TicketNo"));
			assertEquals("Q1", uploads.get(2).getString("QuestionCode"));
			assertEquals("Acknowledgement", uploads.get(3).getString("Method"));
			assertEquals("S2001", uploads.get(3).getString("TicketNo"));
			assertEquals("Mr Rao", uploads.get(3).getString("Name"));
			assertEquals("Jobs", uploads.get(3).getString("Type"));
			// Sending a signature also deletes its file from the signatures directory.
			assertFalse(signature.exists());
			db.close();
		} finally {
			standIn.stop();
		}
	}

	/**
	 * After the first start only one row is left. The undecodable camera photo is removed, while
	 * the readable one stays queued because its upload goes to an address where nothing answers.
	 */
	@Test
	public void anUnreadableCameraPhotoIsDroppedAndAnUnansweredOneIsSentOnALaterStart() throws Exception {
		ServiceStandIn standIn = ServiceTesting.start();
		try {
			ServiceTesting.signIn(standIn, "ravi", "ravi@123");
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
			prefs.edit().putString("URL_LINK", "http://127.0.0.1:9/MobileAPI/AndroidWebservice.asmx").commit(); // server down
			File files = context().getFilesDir();
			SyncDBAdapter queue = new SyncDBAdapter(context()).open();
			queue.insertFileAttachments("PM1001", image(files, "cam.jpg", Bitmap.CompressFormat.JPEG).getPath(),
					"March 1, 2024 10:00:00 AM", "", "Yes", "ATM-1", "PM");
			ShadowBitmapFactory.setAllowInvalidImageData(false);
			File broken = new File(files, "cam2.jpg");
			Files.write(broken.toPath(), new byte[]{1, 2, 3});
			queue.insertFileAttachments("PM1001", broken.getPath(), "March 1, 2024 10:00:01 AM", "", "Yes", "ATM-1", "PM");
			SQLiteDatabase db = new DatabaseHelper(context(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION).getWritableDatabase();

			ServiceController<AttachmentSendingService> service =
					Robolectric.buildService(AttachmentSendingService.class).create().startCommand(0, 1);
			// Only the undecodable row is gone after the first run; the readable one is still
			// waiting.
			waitFor(() -> count(db, "file_attachments") == 1);
			// The second start retries the remaining row. The test waits for a log line under the
			// File Attach tag before it switches the address, so that only the third start reaches
			// the server.
			service.startCommand(0, 2);
			waitFor(() -> !ShadowLog.getLogsForTag("File Attach").isEmpty()); // its upload got no answer
			prefs.edit().putString("URL_LINK", ServiceTesting.serviceUrl(standIn)).commit();
			service.startCommand(0, 3);
			waitFor(() -> count(db, "file_attachments") == 0);
			// The first recorded upload is the readable photo, which shows it was kept rather than
			// dropped when its earlier attempt got no answer.
			assertEquals("March 1, 2024 10:00:00 AM", standIn.uploads().get(0).getString("Name"));
			db.close();
		} finally {
			standIn.stop();
		}
	}

	/**
	 * Two rows whose images are 50 and 40 pixels wide, so each upload's decoded bytes can be
	 * matched back to its row by Name.
	 */
	@Test
	public void aSecondStartWhileAnUploadWaitsDoesNotChangeTheImageItSends() throws Exception {
		ServiceStandIn standIn = ServiceTesting.start();
		List<Runnable> tasks = new ArrayList<Runnable>();
		// Collecting the tasks instead of running them means both start commands are handled
		// before any upload executes.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add); // the uploads run one by one, when the test says
		try {
			ServiceTesting.signIn(standIn, "ravi", "ravi@123");
			File files = context().getFilesDir();
			SyncDBAdapter queue = new SyncDBAdapter(context()).open();
			queue.insertFileAttachments("PM1001", image(files, "wide.jpg", Bitmap.CompressFormat.JPEG, 50).getPath(),
					"March 1, 2024 10:00:00 AM", "", "No", "ATM-1", "PM");
			queue.insertFileAttachments("PM1001", image(files, "narrow.jpg", Bitmap.CompressFormat.JPEG).getPath(),
					"March 1, 2024 10:00:01 AM", "", "No", "ATM-1", "PM");

			// two screens start the service before the first upload runs
			Robolectric.buildService(AttachmentSendingService.class).create().startCommand(0, 1).startCommand(0, 2);
			// Runs the collected tasks in the order they were submitted and idles the main looper
			// after each one, so each result is delivered on the main thread before the next task
			// runs. Tasks added by those results join the list and run too.
			while (!tasks.isEmpty()) {
				tasks.remove(0).run();
				shadowOf(Looper.getMainLooper()).idle();
			}

			for (JSONObject upload : standIn.uploads()) {
				byte[] jpeg = Base64.decode(upload.getString("Data"), Base64.DEFAULT);
				// The row whose name ends in the later time came from narrow.jpg, 40 wide; the
				// other came from wide.jpg, 50 wide.
				int width = upload.getString("Name").endsWith("10:00:01 AM") ? 40 : 50;
				assertEquals(width, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
			}
		} finally {
			// Restores the default AsyncTask executor so that the list-collecting one does not
			// carry over.
			ShadowPausedAsyncTask.reset();
			standIn.stop();
		}
	}
}

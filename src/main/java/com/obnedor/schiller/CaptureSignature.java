/*
 * Collects a signature drawn with a finger plus the signer's name, writes the drawing as a PNG
 * under the app's files directory, records it in the sign attachment table, and starts
 * AttachmentSendingService. The Signature view keeps a white bitmap sized to the pad, and each
 * finished stroke is drawn into it. That bitmap, not the on-screen path, is what gets saved.
 * Saving needs both a name and at least one finished stroke since the last clear or resize.
 */
package com.obnedor.schiller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnedor.schiller.helper.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The customer signs on the screen and gives a name. The signature is written as a PNG file and
 * queued in sign_attachments (one row per ticket); AttachmentSendingService reads the file from
 * SIGN_LOCATION/FILE_NAME and sends it with Acknowledgement.
 */
public class CaptureSignature extends Activity {

	/**
	 * docketNumber is the ticketNo extra and names both the header and the file; type is stored in
	 * TYPE as given.
	 */
	String docketNumber, type;
	Signature mSignature;
	EditText etPersonName;
	DatabaseHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_signature);

		docketNumber = getIntent().getStringExtra("ticketNo");
		type = getIntent().getStringExtra("Type");

		// The database is opened for writing only at save time.
		dbHelper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DATABASE_NAME, null, DatabaseHelper.DATABASE_VERSION);

		TextView tvHeader = (TextView) findViewById(R.id.tvHeaderSignature);
		tvHeader.setText("Signature : " + docketNumber);

		LinearLayout llSignaturePad = (LinearLayout) findViewById(R.id.llSignaturePad);
		// Added with MATCH_PARENT so that onSizeChanged gives the bitmap the pad's full size.
		mSignature = new Signature(CaptureSignature.this);
		llSignaturePad.addView(mSignature, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		etPersonName = (EditText) findViewById(R.id.etPersonName);

		Button btnClear = (Button) findViewById(R.id.btnClear);
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSignature.clear();
			}
		});

		Button btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSignature();
			}
		});

		CallForm.bindBack(this);
	}

	/**
	 * The name is checked first, then the signature; each failure shows a toast and leaves the
	 * screen open.
	 */
	void saveSignature() {
		String personName = etPersonName.getText().toString().trim();
		if (personName.equals("")) {
			Toast.makeText(CaptureSignature.this, "Please enter the name", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!mSignature.isSigned()) {
			Toast.makeText(CaptureSignature.this, "Please sign", Toast.LENGTH_SHORT).show();
			return;
		}

		// One file per ticket, as sign_attachments keeps one row per ticket; the service deletes
		// the row by FILE_NAME, so the name must differ between tickets.
		File signFolder = new File(getFilesDir(), "signatures");
		signFolder.mkdirs();
		// Characters other than letters, digits, underscore and hyphen become '_', so ticket
		// 'AB/12 3' gives 'Sign_AB_12_3.png'.
		String fileName = "Sign_" + docketNumber.replaceAll("[^A-Za-z0-9_-]", "_") + ".png";
		FileOutputStream out = null;
		try {
			// An existing file of that name is overwritten, so signing the same ticket again
			// replaces its image.
			out = new FileOutputStream(new File(signFolder, fileName));
			// PNG is lossless, so the quality value 100 has no effect.
			mSignature.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(CaptureSignature.this, "Could not save the signature", Toast.LENGTH_SHORT).show();
			return;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		ContentValues values = new ContentValues();
		values.put("TICKET_NUMBER", docketNumber);
		values.put("SIGN_LOCATION", signFolder.getAbsolutePath());
		values.put("FILE_NAME", fileName);
		values.put("PERSON_NAME", personName);
		values.put("TYPE", type);
		SQLiteDatabase writedata = dbHelper.getWritableDatabase();
		// With CONFLICT_REPLACE, a row that clashes on a unique key is replaced instead of the
		// insert failing.
		writedata.insertWithOnConflict(DatabaseHelper.TABLE_SIGN_ATTACH, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);

		// The service is started after the row is written so the row exists when it runs.
		startService(new Intent(CaptureSignature.this, AttachmentSendingService.class));

		Toast.makeText(CaptureSignature.this, "Saved Successfully", Toast.LENGTH_SHORT).show();
		// The screen closes without setResult, so the caller gets RESULT_CANCELED.
		finish();
	}

	/**
	 * Signature pad: the finger's path is drawn on screen and, stroke by stroke, onto a white
	 * bitmap of the pad's size, which is what gets saved.
	 */
	static class Signature extends View {
		Paint paint = new Paint();
		Path path = new Path();
		Bitmap bitmap;
		Canvas bitmapCanvas;
		/**
		 * Set only when a stroke ends while the bitmap canvas exists; cleared by clear() and by
		 * every resize.
		 */
		boolean signed = false;

		Signature(Context context) {
			super(context);
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(5f);
		}

		boolean isSigned() {
			// False before the first layout, when no bitmap exists yet.
			return signed && bitmap != null;
		}

		void clear() {
			path.reset();
			signed = false;
			if (bitmapCanvas != null)
				bitmapCanvas.drawColor(Color.WHITE);
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// A zero-size layout keeps the earlier bitmap instead of calling createBitmap with a
			// zero size, which would throw.
			if (w > 0 && h > 0) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				bitmapCanvas = new Canvas(bitmap);
				bitmapCanvas.drawColor(Color.WHITE);
				// A resize discards earlier strokes, so the user must sign again.
				signed = false;
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (bitmap != null)
				canvas.drawBitmap(bitmap, 0, 0, null);
			// The stroke in progress is drawn over the bitmap until the finger lifts.
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					path.moveTo(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					path.lineTo(x, y);
					break;
				case MotionEvent.ACTION_UP:
					path.lineTo(x, y);
					if (bitmapCanvas != null) {
						// On ACTION_UP the stroke is committed to the bitmap, and the path is
						// emptied for the next stroke.
						bitmapCanvas.drawPath(path, paint);
						signed = true;
					}
					path.reset();
					break;
				default:
					// Other actions, ACTION_CANCEL included, are not consumed and cause no redraw.
					return false;
			}
			invalidate();
			return true;
		}
	}
}

/*
 * Signs a user in to a SOAP web service and, on success, stores the returned session settings and
 * opens the home menu. onCreate restores the remembered credentials and server address from
 * preferences. It skips straight to the home menu when a GUID is already stored, and wires the URL
 * toggle and the login button. A tap validates the fields, builds the service URL and starts
 * LoadingProcess. That task first compares the installed version with the store listing, then
 * sends the credentials and device details through Connection. It parses the JSON reply into
 * default preferences and either moves on or shows the server's message.
 */
package com.obnedor.schiller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnedor.schiller.helper.Connection;
import com.obnedor.schiller.helper.ConnectionDetector;
import com.obnedor.schiller.helper.FinishAllActivity;
import com.obnedor.schiller.helper.GPSDialog;
import com.obnedor.schiller.helper.IPAddressManager;
import com.obnedor.schiller.helper.Utilities;

import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.ksoap2.serialization.SoapObject;

public class LoginActivity extends Activity {
	private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	/**
	 * At first this points at the "Login Preference" file and editor is made from it there;
	 * onCreate later repoints preferences, but editor keeps writing to that first file.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	EditText username, password, serverurl;
	PackageInfo mPackageInfo;
	TextView appVersion;
	private Boolean saveLogin;
	CheckBox cb;
	String GPSOption;
	String serverDate;
	String offlinelimit, rights, flag, type, jobs_attach_mand;
	String mServerGMT = "0";
	String uname, pwd, MaterialType_Option, HoursSpent_Option,
			commonurl = null, EngineerCode;
	/**
	 * Tells which action the next press of the URL toggle performs: false collapses the server URL
	 * row, true expands it; collapse and expand flip it each time.
	 */
	Boolean changeUrl = false;
	// ConnectionDetector
	Boolean isInternetPresent = false;
	ConnectionDetector cd;
	Utilities utilities;
	Button log, btnChangeURL;
	LocationManager locationManager;
	/**
	 * Set at runtime and read by LoadingProcess: NAMESPACE comes from Utilities in onCreate, URL
	 * is rebuilt from the server field on each login tap.
	 */
	private static String URL = null;
	private static String NAMESPACE = null;
	LinearLayout layoutServerURL;
	private static String METHOD_NAME1 = "Login";
	private static String SOAP_ACTION1 = "Synergy.ICRM/Login";

	/**
	 * Server time minus device time in milliseconds, worked out after a successful login and saved
	 * as "DATE".
	 */
	long datess;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		// Runtime permission requests exist only from API 23 on; older versions grant permissions
		// at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			MultiplePermissions();
		}
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		utilities = new Utilities();
		NAMESPACE = utilities.getNameSpace();
		// An "EXIT" extra ends the whole process at once instead of showing the login form.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
		}
		// Any non-null "finishingallact" stops the three background services; only the value "yes"
		// (any case) also finishes every activity registered in FinishAllActivity.finishActivity.
		if (getIntent().getStringExtra("finishingallact") != null) {
			if (getIntent().getStringExtra("finishingallact").toLowerCase()
					.equals("yes")) {
				for (int m = 0; m < FinishAllActivity.finishActivity.size(); m++) {
					Activity a = FinishAllActivity.finishActivity.elementAt(m);
					a.finish();
				}
			}
			stopService(new Intent(this, UpdateEngineerLocation.class));
			stopService(new Intent(this, SyncService.class));

			stopService(new Intent(this, AttachmentSendingService.class));
		}

		try {
			mPackageInfo = getPackageManager().getPackageInfo(getPackageName(),
					0);
			appVersion = (TextView) findViewById(R.id.tvAppVersion);
			appVersion.setText("Version : " + mPackageInfo.versionName);

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		cd = new ConnectionDetector(getApplicationContext());

		username = (EditText) findViewById(R.id.uname);
		password = (EditText) findViewById(R.id.pwd);
		cb = (CheckBox) findViewById(R.id.CheckBox);
		serverurl = (EditText) findViewById(R.id.serverURL);
		layoutServerURL = (LinearLayout) findViewById(R.id.linearServerUrl);
		// With long clicks off, a long press on these fields does not open text selection.
		username.setLongClickable(false);
		password.setLongClickable(false);
		serverurl.setLongClickable(false);

		preferences = this.getSharedPreferences("Login Preference",
				Context.MODE_PRIVATE);
		editor = preferences.edit();

		// Remembered credentials are filled in only if the checkbox was ticked at the last login
		// tap; the box is ticked again to match.
		saveLogin = preferences.getBoolean("saveLogin", false);
		if (saveLogin) {

			username.setText(preferences.getString("Username", ""));
			password.setText(preferences.getString("Password", ""));
			cb.setChecked(true);

		}

		// From here preferences means the default preferences, which hold URL_LINK, GUID and the
		// login results.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String fulAddress = preferences.getString("URL_LINK", "");
		// URL_LINK holds the full service address saved by the last successful login. The service
		// path is stripped so the field shows only the base, e.g. base +
		// "/MobileAPI/AndroidWebservice.asmx" becomes base; with nothing saved, a default base
		// address is used.
		if (!fulAddress.equalsIgnoreCase("")) {
			commonurl = fulAddress;
			commonurl = commonurl.replace("/MobileAPI/AndroidWebservice.asmx",
					"");
			serverurl.setText(commonurl);
			System.out.println("LINK found= " + fulAddress);
		} else {
			serverurl.setText("https://crm-server.example/portal");
			commonurl = serverurl.getText().toString().trim();
		}
		changeUrl = false;
		btnChangeURL = (Button) findViewById(R.id.btnChangeURL);
		btnChangeURL.setBackgroundResource(R.drawable.ic_show_url);

		// The toggle acts on ACTION_DOWN and returns true for every event, so it consumes the
		// whole gesture. Since changeUrl starts false, the first press hides the URL row.
		btnChangeURL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (changeUrl == false) {
						collapse();
					} else if (changeUrl == true) {
						expand();
					}
					break;
				case MotionEvent.ACTION_UP:

					break;
				default:
					break;
				}

				return true;
			}
		});

		// A stored GUID is written only after a successful login, so its presence sends the user
		// straight to the home menu.
		String guid = preferences.getString("GUID", "");

		if (!guid.equalsIgnoreCase("")) {
			System.out.println("Guids======== found");

			Intent ii = new Intent(LoginActivity.this, HomeMenu.class);
			ii.putExtra("pageno", "1");
			startActivity(ii);
			finish();
		}

		log = (Button) findViewById(R.id.login);

		log.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				uname = username.getText().toString().trim();
				pwd = password.getText().toString().trim();
				// Close Key Board
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
				// check if checkbox is selected
				if (cb.isChecked()) {
					editor.putBoolean("saveLogin", true);
					editor.putString("Username", uname);
					editor.putString("Password", pwd);
					editor.commit();
				} else {
					editor.clear();
					editor.commit();
				}

				// Both checks run on trimmed text, so a field of only spaces counts as empty.
				if (uname.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							LoginActivity.this);
					builder.setMessage("Username Cannot be empty");
					builder.setCancelable(false);

					builder.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									username.requestFocus();
								}
							});

					AlertDialog alertDialog = builder.show();

				} else if (pwd.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							LoginActivity.this);
					builder.setMessage("Password Cannot be empty");
					builder.setCancelable(false);

					builder.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									password.requestFocus();
								}
							});

					AlertDialog alertDialog = builder.show();

				} else {
					// Without a connection only a toast is shown and no request is made.
					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
						commonurl = serverurl.getText().toString().trim();
						// The URL is rebuilt from the field at tap time, so an edited server
						// address is used for this attempt.
						URL = commonurl + "/MobileAPI/AndroidWebservice.asmx";
						String[] uid_pwd = { uname, pwd };
						new LoadingProcess().execute(uid_pwd);
					} else {
						Toast.makeText(
								getApplicationContext(),
								"Could not connect to server, Please verify internet connectivity",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void collapse() {
		layoutServerURL.setVisibility(View.GONE);
		btnChangeURL.setBackgroundResource(R.drawable.ic_show_url);
		changeUrl = true;
	}

	private void expand() {

		layoutServerURL.setVisibility(View.VISIBLE);
		btnChangeURL.setBackgroundResource(R.drawable.ic_hide_url);
		changeUrl = false;
	}

	private void showGPSDisabledAlertToUser() {
		Intent i = new Intent(this, GPSDialog.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	/**
	 * Runs the login off the main thread and reads and writes the activity's fields.
	 * doInBackground returns null, "Older" or whatever Connection returns. onPostExecute treats
	 * "Older" and "Timeout" as special cases and parses any other value as JSON.
	 */
	class LoadingProcess extends AsyncTask<String, String, String> {

		ProgressDialog progressDialog;
		String guid;
		PackageInfo mPackageInfo;
		/**
		 * Read when the task is built; the update dialog uses it for store links.
		 */
		String package_name = getPackageName();
		TelephonyManager mTeleMgr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// If the dialog cannot be shown, the error is only logged and the task carries on.
			try {
				progressDialog = new ProgressDialog(LoginActivity.this);
				progressDialog.setMessage("Authenticating...");

				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(false);
				progressDialog.show();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... credentials) {
			// Stays null when any step below throws.
			String finish = null;
			try {
				mTeleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// web_update returns false only when the store lists a higher version; then
				// "Older" is returned and no login request is sent.
				if (web_update() == true) {
					SharedPreferences pref = PreferenceManager
							.getDefaultSharedPreferences(LoginActivity.this);
					SharedPreferences.Editor editor = pref.edit();
					// Written before the reply is known: the username and full service URL are
					// saved, and any stored "PASSWORD" entry is removed. onCreate reads URL_LINK
					// on the next launch.
					editor.putString("USER_NAME", credentials[0]);
					editor.remove("PASSWORD");
					editor.putString("URL_LINK", URL);
					editor.commit();
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);

					// Diagonal size from pixels over dots per inch on each axis. For example, 1080
					// px at 480 dpi gives 2.25 and 1920 px at 480 dpi gives 4. Then sqrt(2.25² +
					// 4²) ≈ 4.589, formatted by "##.##" as 4.59.
					double x = Math.pow(
							dm.widthPixels / dm.xdpi, 2);
					double y = Math.pow(dm.heightPixels
							/ dm.ydpi, 2);
					double screenInches = Math.sqrt(x + y);

					@SuppressWarnings("deprecation")
					Display display = getWindowManager().getDefaultDisplay();
					// These are the Display pixel sizes; the string joins them, e.g. "1080dp X
					// 1920dp".
					int width = display.getWidth();
					int height = display.getHeight();
					String density = width + "dp X " + height + "dp";
					mPackageInfo = getPackageManager().getPackageInfo(
							getPackageName(), 0);
					SoapObject request = new SoapObject(NAMESPACE,
							METHOD_NAME1);

					request.addProperty("username", credentials[0]);
					request.addProperty("password", credentials[1]);
					// The guid is sent empty; a GUID comes back in a successful reply.
					request.addProperty(
							"guid", "");
					request.addProperty(
							"IPAddress", IPAddressManager.getIPAddress(true));

					String arch = Build.CPU_ABI;
					request.addProperty(
							"MobileInfo",
							"Brand:"
									+ Build.BRAND
									+ ";Model:"
									+ Build.MODEL
									+ ";Display Inches:"
									+ new DecimalFormat("##.##")
											.format(screenInches)
									+ ";Density Pixels:"
									+ density
									+ ";Android Version Release:"
									+ Build.VERSION.RELEASE
									+ ";OS Version:"
									+ System.getProperty("os.version")
									+ ";Device:" + Build.DEVICE + ";Product:"
									+ Build.PRODUCT
									+ ";Display:" + Build.DISPLAY
									+ ";CPU_ABI:" + arch
									+ ";CPU_ABI2:" + Build.CPU_ABI2
									+ ";Unknown:" + "unknown" + ";Hardware:"
									+ Build.HARDWARE + ";ID:" + Build.ID
									+ ";Manufaturer:" + Build.MANUFACTURER
									+ ";User:" + Build.USER + ";App Version:"
									+ mPackageInfo.versionName);

					Connection connection = new Connection();
					// The string returned here is what onPostExecute dispatches on.
					finish =connection.checkprogress(request, SOAP_ACTION1, URL);

				} else {
					finish = "Older";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return finish;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null result makes this call throw; the last catch turns that into the
				// "couldn't connect" toast.
				if (result.equals("Older")) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							LoginActivity.this);
					builder.setTitle("The App is not updated");
					builder.setMessage("Please update the app to the latest version");
					builder.setCancelable(false);

					builder.setNeutralButton("UPDATE",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									try {
										startActivity(new Intent(
												Intent.ACTION_VIEW, Uri
														.parse("market://details?id="
																+ package_name)));
									} catch (ActivityNotFoundException anfe) {
										startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("http://play.google.com/store/apps/details?id="
														+ package_name)));
									}
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.show();
					progressDialog.dismiss();

				} else if (result.equals("Timeout")) {
					Toast.makeText(getApplicationContext(),
							"Cannot connect to server, Please try again",
							Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				} else {
					// A reply with "GUID" is a success and one with "Exception" carries the
					// server's message; a reply with neither key shows nothing.
					JSONObject json = new JSONObject(result);

					// getString throws JSONException if any of these keys is missing, which ends
					// in the toast showing the raw reply.
					if (json.has("GUID")) {
						guid = json.getString("GUID").trim();
						serverDate = json.getString("CurrentDateTime");
						offlinelimit = json.getString("OfflineLimit");
						flag = json.getString("Flag");
						mServerGMT = json.getString("GMT");
						type = json.getString("Type");
						GPSOption = json.getString("GPS");
						EngineerCode = json.getString("EngineerCode");
						MaterialType_Option = json
								.getString("MaterialTypeOption");
						HoursSpent_Option = json.getString("HoursSpentOption");
						rights = json.getString("rights");
						jobs_attach_mand = json.getString("ServiceRequestAttachMan");
						System.out.println("Flag ----------- " + flag);
						System.out.println("Type ----------- " + type);
						// The pattern expects English month names and a 12-hour clock with an
						// AM/PM marker; any other shape throws ParseException.
						SimpleDateFormat format = new SimpleDateFormat(
								"MMMM d, yyyy hh:mm:ss a", Locale.ENGLISH);
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(LoginActivity.this);
						try {
							Date serverTime = format.parse(serverDate);
							Date csTime = new Date();
							// For example, a server clock 90 seconds ahead of the device gives
							// 90000.
							datess = serverTime.getTime() - csTime.getTime();
							Log.i("Login", "Android 6.0 DateFormat "
									+ serverTime.toString());
							Log.i("Login", "Android 6.0 DateFormat csTime "
									+ csTime.toString());
							Log.i("Login", "GUID received");
							Log.i("Login", "Date " + datess);
							Log.i("Login", "OffLineLimit " + offlinelimit);
							// A GMT value that is not a whole number throws NumberFormatException.
							// The final catch reports it as a connection failure, and nothing is
							// committed.
							Log.i("Login", "GMT " + Long.parseLong(mServerGMT));

							SharedPreferences.Editor editor = preferences.edit();
							// The GUID committed here is what onCreate checks to skip the login
							// screen on the next launch.
							editor.putString("GUID", guid);
							editor.putLong("DATE", datess);
							editor.putString("OffLineLimit", offlinelimit);
							editor.putString("Flag", flag);
							editor.putLong("GMT", Long.parseLong(mServerGMT));
							editor.putString("Type", type);
							editor.putString("Username",
									username.getText().toString().trim());
							editor.putString("GPS", GPSOption);
							editor.putString("EngineerCode", EngineerCode);
							editor.putString("MaterialType_Option",
									MaterialType_Option);
							editor.putString("HoursSpent_Option",
									HoursSpent_Option);
							editor.putString("rights", rights);
							editor.putString("ServerURL", serverurl.getText()
									.toString().trim());
							editor.putString("ServAttachMand", jobs_attach_mand);

							editor.commit();

						} catch (ParseException e) {
							// Rethrown, so the outer catch shows the connection toast and none of
							// these values are saved.
							throw e;
						}

						if (guid != null) {

							Log.i("Login",
									"GMT " + preferences.getLong("GMT", 0));
							Log.i("Login",
									"DATE " + preferences.getLong("DATE", 0));

							// The location service is stopped before the home menu opens. finish
							// removes this screen, so Back does not return to it.
							stopService(new Intent(LoginActivity.this,
									UpdateEngineerLocation.class));

							progressDialog.dismiss();

							Intent ii = new Intent(LoginActivity.this,
									HomeMenu.class);
							ii.putExtra("pageno", "1");
							startActivity(ii);
							finish();
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					} else if (json.has("Exception")) {
						String exception = json.getString("Exception");
						System.out.println(" Exception " + exception);

						AlertDialog.Builder builder = new AlertDialog.Builder(
								LoginActivity.this);
						builder.setMessage(exception);
						builder.setCancelable(false);

						builder.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										// After a server-reported error, the password is cleared
										// and focused for another try.
										password.setText("");
										password.requestFocus();
									}
								});

						AlertDialog alertDialog = builder.show();
						progressDialog.dismiss();
					}
				}

			} catch (JSONException e) {
				// A reply that is not JSON, or lacks a required key, is shown to the user as is.
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"Sorry, we couldn't connect to server",
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
		}

	}

	/**
	 * Returns false only when the Play Store lists a newer version than the
	 * installed one.
	 */
	private boolean web_update() {

		String curVersion = null;
		String newVersion = null;
		boolean result = false;

		String package_name = getPackageName();
		// Get the package info
		PackageManager m = getApplicationContext().getPackageManager();
		String s = getPackageName();
		PackageInfo packageInfo;
		try {
			packageInfo = m.getPackageInfo(s, 0);
			curVersion = packageInfo.versionName;

			// Fetches the store page with a 30-second timeout and takes the own text of the eighth
			// element matching the selector as the listed version. If fewer elements match, get(7)
			// throws and the method returns true.
			newVersion = Jsoup
					.connect(
							"https://play.google.com/store/apps/details?id="
									+ getPackageName() + "&hl=en")
					.timeout(30000)
					.userAgent(
							"Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
					.referrer("http://www.google.com").get()
					.select(".hAyfc .htlgb").get(7).ownText();
			// Set before comparing, so only the higher-version branch below can make the result
			// false.
			result = true;

			Log.i("Login", "newVersion - " + newVersion);
			Log.i("Login", "curVersion - " + curVersion);

			// For example, listed "1.2.5" against installed "1.2.4" gives 10205 > 10204. The inner
			// equality then fails, so the result is false.
			if (value(newVersion) > value(curVersion)) {

				if ((value(curVersion) == value(newVersion))) {
					result = true;
				} else {
					result = false;
				}
			} else {
				if (value(curVersion) < value(newVersion)) {
				} else if ((value(curVersion) == value(newVersion))) {
				} else {
				}
			}
		} catch (HttpStatusException e) {
			// Any failure to reach or read the page counts as up to date, and the login goes
			// ahead.
			result = true;
		}catch (UnknownHostException e) {
			result = true;
			e.printStackTrace();
		} catch (Exception e) {
			result = true;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Converts a dotted version string into a comparable number.
	 */

	private long value(String string) {
		// Each dot-separated part weighs 100 times the part after it. For example, "2.10.3"
		// becomes (2*100+10)*100+3 = 21003. A part of 100 or more spills into the next place, so
		// "1.100" and "2.0" both give 200. A non-numeric part throws NumberFormatException, which
		// web_update catches.
		string = string.trim();
		if (string.contains(".")) {
			final int index = string.lastIndexOf(".");
			return value(string.substring(0, index)) * 100
					+ value(string.substring(index + 1));
		} else {
			return Long.valueOf(string);
		}
	}

	// Check for multiple Runtime permissions
	private void MultiplePermissions() {
		// Collects phone-state and fine-location permissions that are not yet granted and asks for
		// all of them in one request with code 124. When both are already granted, nothing is
		// requested.
		List<String> listPermissionsNeeded = new ArrayList<>();
		List<String> deniedPermissions = new ArrayList<>();

		if (!addPermission(listPermissionsNeeded,
				android.Manifest.permission.READ_PHONE_STATE))
			deniedPermissions.add("Read Phone State");
		if (!addPermission(listPermissionsNeeded,
				android.Manifest.permission.ACCESS_FINE_LOCATION))
			deniedPermissions.add("GPS");

		if (listPermissionsNeeded.size() > 0) {
			if (deniedPermissions.size() > 0) {
				String message = "You need to grant access to "
						+ deniedPermissions.get(0);
				for (int i = 1; i < deniedPermissions.size(); i++)
					message = message + ", " + deniedPermissions.get(i);
			}

			requestPermissions(listPermissionsNeeded
					.toArray(new String[listPermissionsNeeded.size()]),
					REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
			return;
		}
	}

	private boolean addPermission(List<String> permissionsList, String permission) {
		// Adds the permission to the list when it is not granted. Returns false only when it is
		// not granted and the system says no rationale should be shown.
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			// Check for Rationale Option
			if (!shouldShowRequestPermissionRationale(permission))
				return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
			// Both start as granted, so a permission absent from the results counts as allowed;
			// any denial shows a toast and closes the screen.
			Map<String, Integer> perms = new HashMap<>();
			// Initial
			perms.put(android.Manifest.permission.READ_PHONE_STATE,
					PackageManager.PERMISSION_GRANTED);
			perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION,
					PackageManager.PERMISSION_GRANTED);

			// permissions and grantResults are parallel arrays, matched by index.
			for (int i = 0; i < permissions.length; i++)
				perms.put(permissions[i], grantResults[i]);

			if (perms.get(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
					&& perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

			} else {
				Toast.makeText(this, "Some Permission is Denied",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}
}

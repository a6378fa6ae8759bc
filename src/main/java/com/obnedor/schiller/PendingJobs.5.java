package com.obnedor.schiller;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import com.obnedor.schiller.adapter.PendingJobsListAdapter;
import com.obnedor.schiller.helper.Connection;
import com.obnedor.schiller.helper.DatabaseHelper;
import com.obnedor.schiller.helper.TinyDB;
import java.util.ArrayList;
import java.util.HashMap;
import org.ksoap2.serialization.SoapObject;

/**
 * Pending-jobs screen. Paged job data is loaded into parallel lists, one entry per job, in the
 * same order. UpdateDBRecords reads a page from the local table, and SiteCallLoading asks the SOAP
 * service for a page.
 */
public class PendingJobs extends Activity {
    private static String SOAP_ACTION_SITE_PENDING = "Synergy.ICRM/Site_GetPendingCall";
    private static String METHOD_NAME_SITE_PENDING = "Site_GetPendingCall";
    private static String URL;
    private static String NAMESPACE;

    DatabaseHelper dbHelper;
    ArrayList<String> listDocketNumber = new ArrayList<>();
    ArrayList<String> listContactPerson = new ArrayList<>();
    ArrayList<String> listCustomerName = new ArrayList<>();
    ArrayList<String> listJobDate = new ArrayList<>();
    ArrayList<String> listProductDescription = new ArrayList<>();
    ArrayList<String> listProductCategory = new ArrayList<>();
    ArrayList<String> listContactNumber = new ArrayList<>();
    ArrayList<String> latitudesList = new ArrayList<>();
    ArrayList<String> longitudeList = new ArrayList<>();
    ArrayList<String> listJobSubStatus = new ArrayList<>();
    ArrayList<String> listEngineerCode = new ArrayList<>();
    ArrayList<String> listEngineerName = new ArrayList<>();
    ArrayList<String> listSla = new ArrayList<>();
    ArrayList<String> listAllocation = new ArrayList<>();
    ArrayList<String> listCurrentActivity = new ArrayList<>();
    ArrayList<String> listLockActivity = new ArrayList<>();
    ArrayList<String> listCallAccepted = new ArrayList<>();
    ArrayList<String> listLocation = new ArrayList<>();
    ArrayList<String> listAddress = new ArrayList<>();
    ArrayList<String> listReportNo = new ArrayList<>();
    ArrayList<String> listATMid = new ArrayList<>();
    TinyDB tinydb;
    Dialog dialog;
    PendingJobsListAdapter adapter;
    ListView siteListview;
    TextView totalcallssite, siteviewTotalPage, sitepageNo;
    String total_Pages, totalCalls, contactNumber;
    String[] allEng, cAct, lockActivity, callAccepted;

    /**
     * dialog is dismissed unconditionally, so it must be assigned before this activity can first
     * be paused, or this throws a NullPointerException.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dialog.dismiss();
    }


    /**
     * Fills the lists from pending_site_call_list for the page number in params[0]. pnumber is
     * shown as the page number after loading, so the caller must set it before execute.
     */
    public class UpdateDBRecords extends AsyncTask<String, String, String> {
        ProgressDialog progressDialogs;
        String pnumber;
        int columnCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialogs = new ProgressDialog(PendingJobs.this);
                progressDialogs.setMessage("Please wait...");
                progressDialogs.setCancelable(false);
                progressDialogs.setIndeterminate(true);
                progressDialogs.show();

            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Everything in this method runs inside one catch-all. A missing column or a null
            // contact number ends the loop early. The lists then keep only the rows added so far,
            // and the cursor and database are left open.
            try {
                SQLiteDatabase db;
                db = dbHelper.getReadableDatabase();
                Cursor cursor = db.rawQuery("Select * from pending_site_call_list where PAGE_NUMBER = ?", new String[]{String.valueOf(params[0])});
                // columnCount actually holds the row count. onPostExecute rebuilds the list only
                // when it is above zero.
                columnCount = cursor.getCount();
                System.out.println("Offline mode");
                // The lists are cleared only when the page has rows. An empty page therefore
                // leaves the previous page's entries in place, and the list view keeps showing
                // them.
                if (cursor.getCount() > 0) {
                    listDocketNumber.clear();
                    listContactPerson.clear();
                    listCustomerName.clear();
                    listJobDate.clear();
                    latitudesList.clear();
                    longitudeList.clear();
                    listProductDescription.clear();
                    listContactNumber.clear();
                    listJobSubStatus.clear();
                    listCurrentActivity.clear();
                    listLockActivity.clear();
                    listCallAccepted.clear();
                    listProductCategory.clear();
                    listEngineerCode.clear();
                    listEngineerName.clear();
                    listSla.clear();
                    listAllocation.clear();
                    listLocation.clear();
                    listAddress.clear();
                    listReportNo.clear();
                    listATMid.clear();
                    cursor.moveToFirst();

                    // Index i in every list refers to the same row. Each list gets exactly one add
                    // per row so the indexes stay aligned.
                    while (!cursor.isAfterLast()) {
                        String total_calls = cursor.getString(cursor.getColumnIndex("TOTAL_CALLS"));
                        String total_pages = cursor.getString(cursor.getColumnIndex("TOTAL_PAGES"));
                        // Each row carries the totals. After the loop, the values from the last
                        // row are the ones that remain.
                        total_Pages = total_pages;
                        totalCalls = total_calls;
                        String ticketNumber = cursor.getString(cursor.getColumnIndex("TICKET_NUMBER"));
                        String contactPerson = cursor.getString(cursor.getColumnIndex("CONTACT_PERSON"));
                        String customerName = cursor.getString(cursor.getColumnIndex("CUSTMER_NAME"));
                        String jobDate = cursor.getString(cursor.getColumnIndex("CALL_DATE"));
                        String latitude = cursor.getString(cursor.getColumnIndex("LATITUDE"));
                        String longtitute = cursor.getString(cursor.getColumnIndex("LONGITUDE"));
                        String productDescription = cursor.getString(cursor.getColumnIndex("PRODUCT"));
                        // contactNumber is a field, so after the loop it holds the last row's
                        // number. The "cno" flag written below also reflects only the last row.
                        contactNumber = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
                        String jobSubStatus = cursor.getString(cursor.getColumnIndex("SUB_STATUS"));
                        String currentActivity = cursor.getString(cursor.getColumnIndex("C_ACTIVITY"));
                        String callAccepted = cursor.getString(cursor.getColumnIndex("CALL_ACCEPTED"));
                        String lockActivity = cursor.getString(cursor.getColumnIndex("LOCK_ACTIVITY"));
                        String productCategory = cursor.getString(cursor.getColumnIndex("PRODUCT_CATEGORY"));
                        String engineerCode = cursor.getString(cursor.getColumnIndex("ENG_CODE"));
                        String engineerName = cursor.getString(cursor.getColumnIndex("ENGINEER"));
                        String sla = cursor.getString(cursor.getColumnIndex("SLA"));
                        String allocation = cursor.getString(cursor.getColumnIndex("ALLOCATION"));
                        String location = cursor.getString(cursor.getColumnIndex("LOCATION"));
                        String address = cursor.getString(cursor.getColumnIndex("ADDRESS"));
                        String reportno = cursor.getString(cursor.getColumnIndex("REPORT_NO"));
                        String atmId  = cursor.getString(cursor.getColumnIndex("ATMID"));

                        System.out.println("contactno1 = " + contactNumber);
                        // "00" marks a missing contact number, "01" a present one
                        if (contactNumber.equals(""))
                            tinydb.putString("cno", "00");
                        else
                            tinydb.putString("cno", "01");
                        System.out.println("currentActivity " + currentActivity);
                        listDocketNumber.add(ticketNumber);
                        listContactPerson.add(contactPerson);
                        listCustomerName.add(customerName);
                        listJobDate.add(jobDate);
                        latitudesList.add(latitude);
                        longitudeList.add(longtitute);
                        listProductDescription.add(productDescription);
                        listContactNumber.add(contactNumber);
                        listJobSubStatus.add(jobSubStatus);
                        listCallAccepted.add(callAccepted);
                        listLockActivity.add(lockActivity);
                        listCurrentActivity.add(currentActivity);
                        listProductCategory.add(productCategory);
                        listEngineerCode.add(engineerCode);
                        listEngineerName.add(engineerName);
                        listSla.add(sla);
                        listAllocation.add(allocation);
                        listLocation.add(location);
                        listAddress.add(address);
                        listReportNo.add(reportno);
                        listATMid.add(atmId);
                        // The rows are walked with moveToFirst, isAfterLast and moveToNext, so
                        // each row is visited exactly once.
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            siteviewTotalPage.setText(total_Pages);
            totalcallssite.setText(totalCalls);
            sitepageNo.setText(pnumber);
            if (columnCount > 0) {
                // These arrays are snapshots taken at this moment. Later changes to the lists do
                // not reach them.
                cAct = listCurrentActivity.toArray(new String[listCurrentActivity.size()]);
                lockActivity = listLockActivity.toArray(new String[listLockActivity.size()]);
                callAccepted = listCallAccepted.toArray(new String[listCallAccepted.size()]);
                // The array is sized from listProductCategory, but the contents come from
                // listAllocation. Both lists get one entry per row, so the sizes match.
                allEng = listAllocation.toArray(new String[listProductCategory.size()]);

                ArrayList<HashMap<String, String>> list = new ArrayList<>();

                // One map is built per docket. The string keys must match the ones
                // PendingJobsListAdapter reads.
                for (int i = 0; i < listDocketNumber.size(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("contactPerson", listContactPerson.get(i));
                    map.put("ticketno", listDocketNumber.get(i));
                    map.put("customerName", listCustomerName.get(i));
                    map.put("jobDate", listJobDate.get(i));
                    map.put("productDescription", listProductDescription.get(i));
                    map.put("contactNumber", listContactNumber.get(i));
                    map.put("mCallAcceptedIcon", listCallAccepted.get(i));
                    map.put("location", listLocation.get(i));
                    map.put("address", listAddress.get(i));
                    map.put("latitude", latitudesList.get(i));
                    map.put("longitude", longitudeList.get(i));
                    map.put("atmid",listATMid.get(i));
                    list.add(map);
                }

                // A new adapter is created on each load rather than the old one being updated.
                // notifyDataSetChanged is then called on this fresh adapter.
                adapter = new PendingJobsListAdapter(PendingJobs.this, list);
                siteListview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            showOfflineIcon();
            // progressDialogs stays null if show() threw in onPreExecute, which makes this dismiss
            // throw.
            progressDialogs.dismiss();
        }
    }


    /**
     * Requests one page of pending site calls from the SOAP service. The nine positional arguments
     * are, in order: guid, CallDtFrom, CallDtTo, SubcallType, Field, WildCard, FieldText, PageNo
     * and JobType.
     */
    class SiteCallLoading extends AsyncTask<String, String, String> {
        ProgressDialog progressDialogs;
        String pa;
        String job_type = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialogs = new ProgressDialog(PendingJobs.this);
                progressDialogs.setMessage("Please wait...");
                progressDialogs.setCancelable(false);
                progressDialogs.setIndeterminate(true);
                progressDialogs.show();

            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            String result = null;
            try {
                // NAMESPACE and URL are static fields with no initializer here. They must be
                // assigned before this runs.
                SoapObject e_po = new SoapObject(
                        NAMESPACE,
                        METHOD_NAME_SITE_PENDING);
                e_po.addProperty("guid", urls[0]);
                e_po.addProperty("CallDtFrom", urls[1]);
                e_po.addProperty("CallDtTo", urls[2]);
                e_po.addProperty("SubcallType", urls[3]);
                e_po.addProperty("Field", urls[4]);
                e_po.addProperty("WildCard", urls[5]);
                e_po.addProperty("FieldText", urls[6]);
                e_po.addProperty("PageNo", urls[7]);
                e_po.addProperty("JobType", urls[8]);
                // The page number and job type are kept on the task so later steps know which page
                // and list type this response belongs to.
                pa = urls[7];
                job_type = urls[8];
                Log.i("Pending Jobs refersh", "Job list type = "+job_type);
                Connection connection = new Connection();
                result = connection.checkprogress(e_po, SOAP_ACTION_SITE_PENDING, URL);
                Log.i("Pending Jobs refersh", "Job list "+result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }


    }
}

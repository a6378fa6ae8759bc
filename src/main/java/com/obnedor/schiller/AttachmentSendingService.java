/*
 * Background service that uploads queued image attachments and signatures to a SOAP web service,
 * one row per pass. Each start command runs uploadImage, which checks three tables in a fixed
 * priority: file_attachments, then fileattachment_for_questionnaire only when the first is empty,
 * then sign_attachments only when both are empty. It encodes one row's image and hands it to an
 * UploadingProcess task, which sends the request on a worker thread. The task's onPostExecute
 * deletes the row (and, for a signature, its file) when the reply carries Result or Exception,
 * then calls uploadImage again, so the queue drains by chaining. The service and its tasks share
 * the row fields, the byte arrays and chkDubId; a task copies the byte arrays, SRNO and sign file
 * when it is made, but reads guid, URL and NAMESPACE when it runs.
 */
package com.obnedor.schiller;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obnedor.schiller.adapter.PendingDBAapter;
import com.obnedor.schiller.helper.DatabaseHelper;
import com.obnedor.schiller.helper.FileCompressing;
import com.obnedor.schiller.helper.Utilities;
import com.obnedor.schiller.helper.WebServiceConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Not bindable, since onBind returns null, so it is driven only by start intents. onStartCommand
 * ignores the intent's contents; every start simply begins a new pass.
 */
public class AttachmentSendingService extends Service {

    private static final String TAG = "AttachmentService";
    public static final String SERVICE_RESULT="com.obnedor.siemenscrm.AttachmentSendingService.REQUEST_PROCESSED";
    /**
     * NAMESPACE is set in onCreate and URL in each pass. Being static, URL keeps the last
     * non-empty URL_LINK for any later instance in the same process.
     */
    private static String NAMESPACE;
    private static String URL;
    /**
     * The operation name goes into the SoapObject and the matching action into the call, so each
     * name and action pair must change together. This pair is used for file_attachments rows.
     */
    private static String METHOD_NAME="UploadImage";
    private static String SOAP_ACTION="Synergy.ICRM/UploadImage";

    /**
     * Questionnaire images use their own operation; their request carries a QuestionCode and no
     * Type.
     */
    private static String METHOD_NAME_QUESTIONNAIRE_ATTACHMENT="UploadImageQuestionnaires";
    private static String SOAP_ACTION_QUESTIONNAIRE_ATTACHMENT="Synergy.ICRM/UploadImageQuestionnaires";

    /**
     * Signatures are sent through this operation with a PersonName instead of an image name.
     */
    private static String ACK_METHOD_NAME = "Acknowledgement";
    private static String ACK_SOAP_ACTION = "Synergy.ICRM/Acknowledgement";


    /**
     * These fields hold the row uploadImage is reading. Each UploadingProcess takes its own copy of
     * the row's values when it is made, so a later pass does not change what a task sends.
     */
    String imagePath,imageName,ticketNumber,comments,isCameraImage,atmID,User,guid,imgID,type;
    /**
     * Set only in the questionnaire branch and cleared at the start of each pass. The task sends
     * strArray[2], not this field.
     */
    String questionCode;
    /**
     * Bitmap from the latest compression, reused across passes. It is recycled only in the
     * IOException handlers of the camera branches.
     */
    Bitmap mutableImage;
    /**
     * JPEG bytes taken straight from the output stream at quality 80. Only the non-camera
     * file_attachments branch sets it to null on a failed decode, so a camera row that starts no
     * task leaves the previous bytes here.
     */
    byte[] base64Array;
    /**
     * One helper serves both the readable database for queries and the writable handles opened for
     * every delete.
     */
    DatabaseHelper dbHelper;
    PendingDBAapter pDB;
    SQLiteDatabase readdata;
    SharedPreferences preferences;
    LocalBroadcastManager broadcaster;
    Utilities utilities;
    FileCompressing imageCompression;

    /**
     * Id of the file_attachments camera row whose upload task is running; the task frees it when
     * it ends, so a row that got no answer is tried again. It starts as "test" so the first real
     * SRNO never matches it.
     */
    String chkDubId="test";

    /**
     * Values of the chosen sign_attachments row. strFileName also becomes the FILE_NAME key used
     * to delete that row after a reply.
     */
    String signPerson,signLocation,strFileName;
    byte []signArray;
    /**
     * Reset to null at the start of each pass and set only in the signature branch, so image tasks
     * copy null here.
     */
    File fileLocation=null;
    Bitmap signBitmap;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        broadcaster = LocalBroadcastManager.getInstance(this);
        // The same helper serves reads here and deletes in onPostExecute.
        dbHelper = new DatabaseHelper(this, DatabaseHelper.DATABASE_NAME, null,DatabaseHelper.DATABASE_VERSION);
        pDB = new PendingDBAapter(this);
        utilities=new Utilities();
        // Read once per service creation. Every request built later uses it as the SOAP namespace.
        NAMESPACE=utilities.getNameSpace();

        // Decodes and shrinks image files. It returns null when it cannot produce a bitmap, which
        // the branches below handle.
        imageCompression=new FileCompressing(this);
    }

    @Override
    public int onStartCommand(Intent intent,int flags,int startId) {
       // Runs on the main thread, as onStartCommand does. A start while a chain is already running
       // begins a second chain, and only camera rows in file_attachments are guarded against being
       // sent twice, through chkDubId.
       uploadImage();
        // Returns Service's default start mode, which decides whether the system restarts the
        // service after it is killed.
        return super.onStartCommand(intent,flags,startId);
    }


    private  void  uploadImage(){
        // Only a hint to the runtime. Nothing below depends on it running.
        System.gc();

        try{

                    // Without a connected Wi-Fi or mobile network the pass only logs and starts no
                    // task. The chain then stops until the next start command.
                    if(isNetworkAvailable())
                    {

                        // Clears the previous row's values so nothing from an earlier row is sent
                        // with this one. imgID and signPerson are not in this list and keep their
                        // old values until overwritten.
                        ticketNumber=null;questionCode=null;
                        imageName=null;imagePath=null;comments=null;isCameraImage=null;atmID=null;type=null;
                        signArray= null;strFileName=null;signLocation=null;
                        fileLocation=null;

                        preferences = PreferenceManager.getDefaultSharedPreferences(AttachmentSendingService.this);
                        // Each setting replaces its field only when non-empty. An empty preference
                        // keeps what an earlier pass stored, which is null on the very first pass.
                        String temp = preferences.getString("GUID","");
                        if(!temp.equalsIgnoreCase(""))
                            guid = temp;

                        temp = preferences.getString("URL_LINK","");
                        if(!temp.equalsIgnoreCase(""))
                            URL = temp;

                        temp = preferences.getString("USER_NAME","");
                        if(!temp.equalsIgnoreCase(""))
                            User = temp;

                        readdata=dbHelper.getReadableDatabase();

                        // Descending SRNO order means moveToFirst lands on the row with the
                        // largest SRNO. For SRNOs 3, 8 and 5, row 8 is sent first.
                        Cursor AttachCursor =readdata.rawQuery("Select * from file_attachments ORDER BY SRNO DESC", null);


                        // The other two tables are read only when this one is empty. A
                        // file_attachments row that never clears therefore holds back every
                        // questionnaire image and signature.
                        if(AttachCursor.getCount()>0)
                        {


                            AttachCursor.moveToFirst();

                            ticketNumber=AttachCursor.getString(AttachCursor.getColumnIndex("TICKET_NO"));
                            imagePath=AttachCursor.getString(AttachCursor.getColumnIndex("IMAGE_PATH"));
                            imageName=AttachCursor.getString(AttachCursor.getColumnIndex("IMAGE_NAME"));
                            comments=AttachCursor.getString(AttachCursor.getColumnIndex("COMMENTS"));
                            isCameraImage=AttachCursor.getString(AttachCursor.getColumnIndex("IS_CAMERA_IMAGE"));
                            atmID=AttachCursor.getString(AttachCursor.getColumnIndex("ATM_ID"));
                            type=AttachCursor.getString(AttachCursor.getColumnIndex("TYPE"));
                            imgID=AttachCursor.getString(AttachCursor.getColumnIndex("SRNO"));

                            // A row with a null IMAGE_PATH starts no task and is not deleted. The
                            // pass ends with the row still queued.
                            if(imagePath!=null){
                                // Exact, case-sensitive match: "yes" takes the non-camera path. A
                                // null IS_CAMERA_IMAGE throws, the outer catch ends the pass and
                                // no task starts.
                                if(isCameraImage.equals("Yes")){

                                    // Camera images pass the user name and ATM id to the
                                    // compressor, while non-camera images pass empty strings.
                                    mutableImage =imageCompression.compressImage(imagePath,User,atmID);

                                    File filecheckup = new File(imagePath);
                                    // The cast applies before the division, so the length is cut
                                    // to int and then divided with truncation. 1,536,000 bytes
                                    // logs 1500 KB, 1500 bytes logs 1 KB, and a missing file logs
                                    // 0. The size is only logged.
                                    int file_size = (int) filecheckup.length()/1024;
                                    System.out.println("File Path : "+filecheckup.getPath() + ", File size : "+ file_size +" KB");
                                    if(mutableImage!=null){
                                        Log.i(TAG,"width="+mutableImage.getWidth()+"Height="+mutableImage.getHeight());
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        // Re-encodes as JPEG at quality 80. The resulting bytes go
                                        // into base64Array, which the upload task copies.
                                        mutableImage.compress(Bitmap.CompressFormat.JPEG,80,stream);
                                        base64Array = stream.toByteArray();
                                        try {
                                            stream.close();
                                            // Positional layout read by doInBackground: [kind,
                                            // ticket, image name, comments, type]. Index 4 exists
                                            // in every layout, which the task's logging relies on.
                                            String []strArrays={"Attachment",ticketNumber,imageName,comments,type};
                                            Log.i(TAG,"imgID = "+imgID);
                                            // Skip the row if it is the one already queued for upload
                                            if(!chkDubId.equals(imgID)){
                                                // The mark is set before the task runs and released
                                                // in its onPostExecute. A pass skipped here starts
                                                // no task, and the running task's own uploadImage
                                                // call continues the chain.
                                                chkDubId=imgID;
                                                UploadingProcess upload = new UploadingProcess();
                                                upload.execute(strArrays);
                                            }

                                        }catch (FileNotFoundException e) {



                                            // Each handler here drops every file_attachments row
                                            // with this IMAGE_NAME rather than retrying it, so the
                                            // next pass moves on to another row.
                                            SQLiteDatabase fileDelete = dbHelper.getWritableDatabase();
                                            fileDelete.delete("file_attachments", "IMAGE_NAME=?", new String[]{imageName});
                                            fileDelete.close();
                                            e.printStackTrace();
                                        }catch (IOException i) {

                                            SQLiteDatabase fileDelete = dbHelper.getWritableDatabase();
                                            fileDelete.delete("file_attachments", "IMAGE_NAME=?", new String[]{imageName});
                                            fileDelete.close();

                                            i.printStackTrace();
                                            mutableImage.recycle();
                                        }

                                        catch (Exception e){

                                            SQLiteDatabase fileDelete = dbHelper.getWritableDatabase();
                                            fileDelete.delete("file_attachments", "IMAGE_NAME=?", new String[]{imageName});
                                            fileDelete.close();
                                            e.printStackTrace();
                                        }

                                    }else{
                                        // An image that does not decode is dropped like the
                                        // failures above.
                                        SQLiteDatabase fileDelete = dbHelper.getWritableDatabase();
                                        // No task is started after this delete, so no
                                        // onPostExecute follows and the chain waits for the next
                                        // start command.
                                        fileDelete.delete("file_attachments", "IMAGE_NAME=?", new String[]{imageName});
                                        fileDelete.close();
                                    }
                                }else{
                                    // Non-camera images skip the duplicate check and always start
                                    // a task. If compression returns null, the task sends no image
                                    // bytes.
                                    try {
                                        File filecheckup = new File(imagePath);
                                        int file_size = (int) filecheckup.length()/1024;
                                        System.out.println("File Path : "+filecheckup.getPath() + ", File size : "+ file_size +" KB");

                                        // The compressor receives empty strings here instead of
                                        // the user and ATM id used for camera images.
                                        mutableImage=imageCompression.compressImage(imagePath,"","");

                                        if(mutableImage!=null){
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            mutableImage.compress(Bitmap.CompressFormat.JPEG,80,stream);
                                            base64Array = stream.toByteArray();
                                            stream.close();
                                        }else base64Array=null;
                                        String []strArrays={"Attachment",ticketNumber,imageName,comments,type};
                                        UploadingProcess upload = new UploadingProcess();
                                        // A task starts even when base64Array is null, and the
                                        // server then receives no image bytes for this row.
                                        upload.execute(strArrays);
                                    }catch (FileNotFoundException e) {
                                        SQLiteDatabase fileDelete = dbHelper.getWritableDatabase();
                                        fileDelete.delete("file_attachments", "IMAGE_NAME=?", new String[]{imageName});
                                        fileDelete.close();

                                        e.printStackTrace();
                                    }catch (IOException i) {
                                        i.printStackTrace();
                                        SQLiteDatabase fileDelete = dbHelper.getWritableDatabase();
                                        fileDelete.delete("file_attachments", "IMAGE_NAME=?", new String[]{imageName});
                                        fileDelete.close();
                                    }

                                    catch (Exception e){

                                        e.printStackTrace();

                                        SQLiteDatabase fileDelete = dbHelper.getWritableDatabase();
                                        fileDelete.delete("file_attachments", "IMAGE_NAME=?", new String[]{imageName});
                                        fileDelete.close();

                                    }
                                }

                            }
                        }
                        else{
                            // Reached only when file_attachments has no rows.
                            Cursor CursorForQuestionnaire =readdata.rawQuery("Select * from fileattachment_for_questionnaire ORDER BY SRNO DESC", null);
                            if(CursorForQuestionnaire.getCount()>0){
                                CursorForQuestionnaire.moveToFirst();
                                // The loop overwrites the fields on every row, so they end up
                                // holding the last row in descending order, which is the smallest
                                // SRNO. For SRNOs 7, 5 and 2, row 2 is sent, the opposite of the
                                // file_attachments choice.
                                while (!CursorForQuestionnaire.isAfterLast())
                                {

                                    ticketNumber=CursorForQuestionnaire.getString(CursorForQuestionnaire.getColumnIndex("TICKET_NO"));
                                    questionCode=CursorForQuestionnaire.getString(CursorForQuestionnaire.getColumnIndex("QUESTION_CODE"));
                                    imagePath=CursorForQuestionnaire.getString(CursorForQuestionnaire.getColumnIndex("IMAGE_PATH"));
                                    imageName=CursorForQuestionnaire.getString(CursorForQuestionnaire.getColumnIndex("IMAGE_NAME"));
                                    comments=CursorForQuestionnaire.getString(CursorForQuestionnaire.getColumnIndex("COMMENTS"));
                                    isCameraImage=CursorForQuestionnaire.getString(CursorForQuestionnaire.getColumnIndex("IS_CAMERA_IMAGE"));
                                    atmID=CursorForQuestionnaire.getString(CursorForQuestionnaire.getColumnIndex("ATM_ID"));
                                    CursorForQuestionnaire.moveToNext();
                                }

                                // As above, a null IMAGE_PATH leaves the row queued and starts no
                                // task.
                                if(imagePath!=null){
                                    if(isCameraImage.equals("Yes")){

                                        mutableImage =imageCompression.compressImage(imagePath,User,atmID);

                                        File filecheckup = new File(imagePath);
                                        int file_size = (int) filecheckup.length()/1024;
                                        System.out.println("File Path : "+filecheckup.getPath() + ", File size : "+ file_size +" KB");
                                        if(mutableImage!=null){
                                            Log.i(TAG,"width="+mutableImage.getWidth()+"Height="+mutableImage.getHeight());
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            mutableImage.compress(Bitmap.CompressFormat.JPEG,80,stream);
                                            base64Array = stream.toByteArray();
                                            try {
                                                stream.close();
                                                // Questionnaire layout: [kind, ticket, question
                                                // code, image name, comments], with no type. There
                                                // is no chkDubId check, so every pass that reaches
                                                // here starts a task.
                                                String[] strArrays = {"QuestionnaireAttachment", ticketNumber, questionCode, imageName, comments};
                                                UploadingProcess upload = new UploadingProcess();
                                                upload.execute(strArrays);

                                            }catch (FileNotFoundException e) {

                                                SQLiteDatabase fileDelete = dbHelper.getWritableDatabase();
                                                // Failures drop questionnaire rows by IMAGE_NAME in
                                                // their own table, mirroring the file_attachments
                                                // handling.
                                                fileDelete.delete("fileattachment_for_questionnaire", "IMAGE_NAME=?", new String[]{imageName});
                                                fileDelete.close();
                                                e.printStackTrace();
                                            }catch (IOException i) {
                                                i.printStackTrace();
                                                mutableImage.recycle();

                                                SQLiteDatabase fileDelete = dbHelper.getWritableDatabase();
                                                fileDelete.delete("fileattachment_for_questionnaire", "IMAGE_NAME=?", new String[]{imageName});
                                                fileDelete.close();

                                            }

                                            catch (Exception e){

                                                SQLiteDatabase fileDelete = dbHelper.getWritableDatabase();
                                                fileDelete.delete("fileattachment_for_questionnaire", "IMAGE_NAME=?", new String[]{imageName});
                                                fileDelete.close();
                                                e.printStackTrace();
                                            }

                                        }else{
                                            SQLiteDatabase fileDelete = dbHelper.getWritableDatabase();
                                            fileDelete.delete("fileattachment_for_questionnaire", "IMAGE_NAME=?", new String[]{imageName});
                                            fileDelete.close();
                                        }
                                    }else{
                                        try {
                                            File filecheckup = new File(imagePath);
                                            int file_size = (int) filecheckup.length()/1024;
                                            System.out.println("File Path : "+filecheckup.getPath() + ", File size : "+ file_size +" KB");

                                            // This branch has no null check. A null bitmap makes
                                            // the compress call below throw NullPointerException,
                                            // and the general catch then deletes the row, the same
                                            // outcome as a camera image that fails to decode.
                                            mutableImage=imageCompression.compressImage(imagePath,"","");

                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            mutableImage.compress(Bitmap.CompressFormat.JPEG,80,stream);
                                            base64Array = stream.toByteArray();
                                            stream.close();
                                            String []strArrays={"QuestionnaireAttachment",ticketNumber,questionCode,imageName,comments};
                                            UploadingProcess upload = new UploadingProcess();
                                            upload.execute(strArrays);
                                        }catch (FileNotFoundException e) {

                                            SQLiteDatabase fileDelete = dbHelper.getWritableDatabase();
                                            fileDelete.delete("fileattachment_for_questionnaire", "IMAGE_NAME=?", new String[]{imageName});
                                            fileDelete.close();
                                            e.printStackTrace();
                                        }catch (IOException i) {
                                            i.printStackTrace();

                                            SQLiteDatabase fileDelete = dbHelper.getWritableDatabase();
                                            fileDelete.delete("fileattachment_for_questionnaire", "IMAGE_NAME=?", new String[]{imageName});
                                            fileDelete.close();
                                        }

                                        catch (Exception e){

                                            e.printStackTrace();

                                            SQLiteDatabase fileDelete = dbHelper.getWritableDatabase();
                                            fileDelete.delete("fileattachment_for_questionnaire", "IMAGE_NAME=?", new String[]{imageName});
                                            fileDelete.close();
                                        }
                                    }

                                }


                            }else{

                                // Call For Signature Upload Data...
                                Cursor  signCur =readdata.rawQuery("Select * from sign_attachments", null);


                                // Without ORDER BY, the loop leaves the fields on whichever row
                                // SQLite returns last, and that order is not guaranteed.
                                if(signCur.getCount()>0){
                                    signCur.moveToFirst();
                                    while (!signCur.isAfterLast())
                                    {
                                        ticketNumber=signCur.getString(signCur.getColumnIndex("TICKET_NUMBER"));
                                        signLocation=signCur.getString(signCur.getColumnIndex("SIGN_LOCATION"));
                                        strFileName=signCur.getString(signCur.getColumnIndex("FILE_NAME"));
                                        signPerson=signCur.getString(signCur.getColumnIndex("PERSON_NAME"));
                                        type=signCur.getString(signCur.getColumnIndex("TYPE"));

                                        Log.i("Attachservice","Image Location "+signLocation);
                                        Log.i("Attachservice","Image Name "+strFileName);
                                        Log.i("Attachservice","PERSON_NAME "+signPerson);

                                        signCur.moveToNext();
                                    }

                                    // The task keeps its own copy of fileLocation to delete the
                                    // image file after the server answers.
                                    fileLocation = new File(signLocation,strFileName);
                                    Log.i("Attachservice","File Location "+fileLocation.toString());
                                    try {
                                        // If the file exists but cannot be decoded, decodeStream
                                        // returns null and the compress call throws. That
                                        // exception is not a FileNotFoundException, so it reaches
                                        // the outer catch, no task starts and the row stays
                                        // queued.
                                        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(fileLocation));
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        // PNG is lossless, so the quality value of 80 has no
                                        // effect on the output.
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                                        signArray = stream.toByteArray();
                                        bitmap.recycle();
                                    } catch (FileNotFoundException e) {
                                        // A missing file leaves signArray at the null set at the
                                        // start of the pass. The task is still sent, with no image
                                        // bytes.
                                        e.printStackTrace();
                                    }

                                    // Layout for a signature: [kind, ticket, file name, person,
                                    // type]. The task sends the person and type from here.
                                    String []strAcknowledgement ={"Signature",ticketNumber,strFileName,signPerson,type};
                                    UploadingProcess upload = new UploadingProcess();
                                    upload.execute(strAcknowledgement);

                                }

                                signCur.close();

                            }

                            CursorForQuestionnaire.close();

                        }
                        AttachCursor.close();
                    }else {
                        // Only logs; the chain stops here until the service is started again.
                        Log.e("Attachment Service", "Network not available = " + isNetworkAvailable());
                    }


        }
        catch(Exception e) {
            // Any uncaught failure in the pass is printed and swallowed. No task is started, so
            // the chain waits for the next start command.
            e.printStackTrace();
        }
    }
    /**
     * As a non-static inner class, the task reads and writes the service's fields. doInBackground
     * runs on a worker thread, and onPostExecute runs on the main thread alongside uploadImage.
     */
    class UploadingProcess extends AsyncTask<String, String, String>
    {
        /**
         * Set in doInBackground from the argument array. onPostExecute uses these to pick the
         * table and key for the delete.
         */
        String image_name=null,ticketNumberAttached=null,question_code=null;
        String chkWhere=null,file_name =null;
        // The row's image bytes, SRNO and sign file as they stood when the task was made; a later
        // pass or another task's end may change or clear the fields before this one runs.
        byte[] image_buffer=base64Array,sign_buffer=signArray;
        String img_id=imgID;
        File sign_file=fileLocation;

        @Override
        protected String doInBackground(String... strArray)
        {
            String res=null;

            // These logs read the shared type field, which a later pass may already have changed.
            // The request itself uses the values in strArray.
            Log.i("Attachservicetype","Manu "+type);
            Log.i("Attachservicetype","Manu "+strArray[4]);
            Log.i("Attachservicetype","Manu "+strArray[0]);
            try
            {
                // The kind string picks the operation. An unknown kind sends nothing, leaves res
                // null and makes onPostExecute start another pass.
                if(strArray[0].equals("Attachment")) {

                    image_name = strArray[2];
                    ticketNumberAttached = strArray[1];
                    chkWhere = strArray[0];
                    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                    // guid is read from the service field when the task runs, not copied when the
                    // task is made.
                    request.addProperty("GUID", guid);
                    request.addProperty("TicketNo", ticketNumberAttached);
                    request.addProperty("ImageBuffer", image_buffer);
                    request.addProperty("ClientImageName", strArray[2]);
                    request.addProperty("strComments", strArray[3]);
                    request.addProperty("Type", strArray[4]);
                    // The reply string becomes the response in onPostExecute, where any non-null
                    // value is parsed as JSON.
                    res=new WebServiceConnection().checkprogress(request,SOAP_ACTION,URL);
                }
                else if(strArray[0].equals("QuestionnaireAttachment")) {
                    image_name = strArray[3];
                    ticketNumberAttached = strArray[1];
                    // question_code is set only on this path, and that is what onPostExecute uses
                    // to choose the questionnaire table.
                    question_code=strArray[2];
                    chkWhere = strArray[0];
                    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_QUESTIONNAIRE_ATTACHMENT);
                    request.addProperty("GUID", guid);
                    request.addProperty("TicketNo", ticketNumberAttached);
                    request.addProperty("QuestionCode",strArray[2]);
                    request.addProperty("ImageBuffer", image_buffer);
                    request.addProperty("ClientImageName", strArray[3]);
                    request.addProperty("strComments", strArray[4]);
                    res=new WebServiceConnection().checkprogress(request,SOAP_ACTION_QUESTIONNAIRE_ATTACHMENT,URL);
                }
                else if(strArray[0].equals("Signature")){

                    chkWhere = strArray[0];
                    // file_name is set only for signatures. With image_name left null, this sends
                    // onPostExecute to the signature delete.
                    file_name =strArray[2];
                    ticketNumberAttached = strArray[1];
                    // The person and location logged here come from shared fields, while the
                    // request uses strArray[3] and strArray[4].
                    Log.i("Attachservice","PERSON_NAME "+signPerson);
                    Log.i("Attachservice","Image Location "+signLocation);
                    Log.i("Attachservice","Image Name "+file_name);
                    Log.i("Attachservicetype","Manu "+type);
                    SoapObject request = new SoapObject(NAMESPACE, ACK_METHOD_NAME);
                    request.addProperty("GUID", guid);
                    request.addProperty("TicketNo",ticketNumberAttached);
                    // This is the copy taken when the task was made. It is null when the signature
                    // file was missing.
                    request.addProperty("ImageBuffer", sign_buffer);
                    request.addProperty("PersonName",strArray[3]);
                    request.addProperty("Type",strArray[4]);
                    res = new WebServiceConnection().checkprogress(request, ACK_SOAP_ACTION,URL);
                }
            }
            catch(Exception e){e.printStackTrace();}
            finally{
                System.gc();
            }
            Log.e("File Attach","Connection "+res);
            return res;
        }

        @Override
        protected void onPostExecute(String response)
        {
                // The mark is released only if it still names this task's row. Because this runs
                // on the main thread, it cannot interleave with uploadImage's check.
                if(chkDubId.equals(img_id))
                    chkDubId="test";

                // With a null reply the else branch starts a new pass, which picks the same row
                // again, back to back for as long as the network check passes.
                if (response != null) {
                    try {


                        JSONObject object = new JSONObject(response);

                        // The presence of Result alone counts as success; its value is only
                        // logged.
                        if(object.has("Result")){

                            Log.e("Attachment  Service", "Response: Result "+object.getString("Result"));

                            SQLiteDatabase fileDelete = dbHelper.getWritableDatabase();
                            try {
                                // The table is chosen by which names are set, not by chkWhere: an
                                // image name without a question code means file_attachments, an
                                // image name with one means the questionnaire table, and otherwise
                                // a signature with a file name.
                                if(image_name!=null && question_code==null){
                                    fileDelete.delete("file_attachments", "IMAGE_NAME=?", new String[]{image_name});
                                    Log.e("Attachment  Service", "File Attach row deleted successfully");
                                }else if(image_name!=null && question_code !=null){
                                    fileDelete.delete("fileattachment_for_questionnaire", "IMAGE_NAME=?", new String[]{image_name});
                                    Log.e("Attachment  Service", "File Attach row deleted successfully");
                                }else if(chkWhere.equals("Signature") && file_name !=null){
                                    fileDelete.delete("sign_attachments", "FILE_NAME=?", new String[]{file_name});
                                    // For signatures the stored image file is removed together
                                    // with its row.
                                    sign_file.delete();
                                    Log.i("Attachservice","Image Name Result"+file_name);
                                    Log.e("Attachment  Service", "Sign Attach deleted successfully");
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                            finally {
                                ticketNumber=null;questionCode=null;
                                imageName=null;imagePath=null;comments=null;isCameraImage=null;atmID=null;type=null;
                                signLocation = null;
                                signArray=null;strFileName=null;

                                // Closed here only. The two Exception branches below open their
                                // own writable handles.
                                fileDelete.close();
                            }
                        }
                        else if(object.has("Exception")){
                            Log.e("Attachment  Service", "Response: Excxeption "+object.getString("Exception"));

                            // A closed ticket drops every row queued for it; any other server
                            // exception drops only the row that was sent.
                            if(object.getString("Exception").contains("Ticket No Already Closed"))
                            {
                                SQLiteDatabase fileDelete = dbHelper.getWritableDatabase();
                                try {
                                    if(image_name!=null && question_code==null){
                                        // Deleting by TICKET_NO clears every queued row for that
                                        // ticket in the task's table, so three photos queued for a
                                        // closed ticket go with one reply. Signatures are still
                                        // deleted by file name only.
                                        fileDelete.delete("file_attachments", "TICKET_NO=?", new String[]{ticketNumberAttached});
                                        Log.e("Attachment  Service", "File Attach row deleted successfully");
                                    }else if(image_name!=null && question_code !=null){
                                        fileDelete.delete("fileattachment_for_questionnaire", "TICKET_NO=?", new String[]{ticketNumberAttached});
                                        Log.e("Attachment  Service", "File Attach row deleted successfully");
                                    }else if(chkWhere.equals("Signature") && file_name !=null){
                                        fileDelete.delete("sign_attachments", "FILE_NAME=?", new String[]{file_name});
                                        sign_file.delete();
                                        Log.e("Attachment  Service", "Sign Attach deleted successfully");
                                    }
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            else{
                                // Any other server exception also drops the row that was sent, so
                                // it is never retried.
                                SQLiteDatabase fileDelete = dbHelper.getWritableDatabase();
                                try {
                                    if(image_name!=null && question_code==null){
                                        fileDelete.delete("file_attachments", "IMAGE_NAME=?", new String[]{image_name});
                                        Log.e("Attachment  Service", "File Attach row deleted successfully");
                                    }else if(image_name!=null && question_code !=null){
                                        fileDelete.delete("fileattachment_for_questionnaire", "IMAGE_NAME=?", new String[]{image_name});
                                        Log.e("Attachment  Service", "File Attach row deleted successfully");
                                    }else if(chkWhere.equals("Signature") && file_name !=null){
                                        fileDelete.delete("sign_attachments", "FILE_NAME=?", new String[]{file_name});
                                        sign_file.delete();
                                        Log.e("Attachment  Service", "Sign Attach deleted successfully");
                                    }
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }

                    }

                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    finally {

                        // This also runs when the reply has neither Result nor Exception. In that
                        // case nothing was deleted and the next pass picks the same row again.
                        ticketNumber=null;questionCode=null;
                        imageName=null;imagePath=null;comments=null;isCameraImage=null;atmID=null;type=null;
                        signArray=null;strFileName=null;
                        signLocation = null;
                        // The chaining point: each finished task starts the next pass on the main
                        // thread, so at most one task per chain is in flight.
                        uploadImage();
                    }
                }
                else
                {

                    ticketNumber=null;questionCode=null;
                    imageName=null;imagePath=null;comments=null;isCameraImage=null;atmID=null;type=null;
                    signArray=null;strFileName=null;
                    signLocation = null;
                    // Network or call failures retry the same row immediately. For camera rows
                    // chkDubId was released above, so the duplicate check does not block the
                    // retry.
                    uploadImage();
                }
        }
    }

    @Override
    public void onDestroy() {
        // Only calls super. A task already running still finishes and calls uploadImage on this
        // instance.
        super.onDestroy();
    }

    public boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Every known network entry is scanned, not just the active one.
        NetworkInfo[] netInfo=connectivityManager.getAllNetworkInfo();
        boolean wifiAvailable = false;
        boolean mobileAvialable = false;
        if (netInfo != null) {
            // An entry counts only if it is Wi-Fi or mobile and both connected and available.
            // Other types, such as Ethernet, never make this true, and a null array yields false.
            for (NetworkInfo ni : netInfo) {
                if (ni.getType() == ConnectivityManager.TYPE_WIFI)
                    if (ni.isConnected())
                        if (ni.isAvailable())
                            wifiAvailable = true;
                if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
                    if (ni.isConnected())
                        if (ni.isAvailable())
                            mobileAvialable = true;
            }
        }
        // True as soon as either kind was found. The order of the entries does not matter.
        if(mobileAvialable || wifiAvailable )
            return true;
        else
            return false;
    }
}

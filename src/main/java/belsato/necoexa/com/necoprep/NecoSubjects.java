/*
 * Lets the user pick an exam year and subject and opens the objective questions for that pair,
 * downloading them first when the local SQLite store has none. Tapping the objective button looks
 * for rows of that year in the subject's table: a hit starts NecoQuestion directly, and a miss
 * calls syncSQLiteMySQLDB, which posts the selection to a server. The JSON array that comes back
 * is stored by updateSQLite in one transaction through a MyDBHandler insert method chosen by
 * subject, and mymessage then offers to open the questions through displayQuestions. The spinners,
 * the database handle and the progress dialog are fields set in onCreate and shared by every later
 * step, so onCreate must run first.
 */
package belsato.necoexa.com.necoprep;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields are filled in onCreate and read by all later methods. The spinner
 * selections are read again at each step rather than saved, so each step uses whatever is selected
 * at that moment.
 */
public class NecoSubjects extends AppCompatActivity


{


    /**
     * The selected text of these two spinners supplies the table name, the query argument, the
     * request parameters, the extras for NecoQuestion and the dialog messages.
     */
    Spinner year, subject;

    /**
     * Helper that opens the database here and whose per-subject insert methods store the
     * downloaded rows in updateSQLite.
     */
    private MyDBHandler myhelper;
    private SQLiteDatabase mySQLiteDb;
    TextView obj_btn_waec;
    TextView theory_btn_waec;
    ProgressDialog prgDialog;
    /**
     * Holds one question's columns keyed by column name; updateSQLite rebuilds it for each JSON
     * element before passing it to an insert method.
     */
    HashMap<String, String> queryValues;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waec_subjects);

        year = findViewById(R.id.YEAR);
        subject = findViewById(R.id.subject);
        obj_btn_waec = findViewById(R.id.obj_btn_waec);
        theory_btn_waec = findViewById(R.id.theory_btn_waec);

        // Year choices come from the EXAM_year array; the chosen text is lowercased later for the
        // lookup query and the request.
        ArrayAdapter<CharSequence> yearadapter = ArrayAdapter.createFromResource(this, R.array.EXAM_year, android.R.layout.simple_spinner_item);
        yearadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        year.setAdapter(yearadapter);

        // After lowercasing, the chosen subject becomes the table-name prefix and must equal one
        // of the names in updateSQLite's chain for downloaded rows to be stored.
        ArrayAdapter<CharSequence> subjectadapter = ArrayAdapter.createFromResource(this, R.array.subject_ATT_basic, android.R.layout.simple_spinner_item);
        subjectadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subject.setAdapter(subjectadapter);

        // Opens the database named NECODB at schema version 1 with no cursor factory.
        myhelper = new MyDBHandler(this, "NECODB", null, 1);
        // A single writable handle is kept in a field, so the lookup in the click handler and the
        // transaction in updateSQLite work on the same connection.
        mySQLiteDb = myhelper.getWritableDatabase();

        // Shown by syncSQLiteMySQLDB and hidden in both HTTP callbacks; it is not cancelable, so
        // it stays up until a success or failure callback arrives.
        prgDialog = new ProgressDialog(this);
        // Set Progress Dialog Text
        prgDialog.setMessage("Loading, Please wait...!");
        // Set Cancelable as False
        prgDialog.setCancelable(false);

        obj_btn_waec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder text is compared exactly, and the year is checked before the
                // subject, so with both unset only the year prompt appears and nothing is queried.
                if (year.getSelectedItem().equals("Choose Year Here")) {
                    Toast.makeText(NecoSubjects.this, "Pls Choose Exam Year", Toast.LENGTH_SHORT).show();
                } else if (subject.getSelectedItem().equals("Choose Subject Here")) {
                    Toast.makeText(NecoSubjects.this, "Pls Choose Subject", Toast.LENGTH_SHORT).show();
                } else {
                    String year_Selected = year.getSelectedItem().toString().toLowerCase();
                    String subject_selected = subject.getSelectedItem().toString().toLowerCase();

                    // Example: subject "Physics" gives table physics_table_Waec. The table name is
                    // spliced into the SQL inside quotes because a table name cannot be a bound
                    // parameter, while the year goes in as the ? argument.
                    final String subject_table = subject_selected + "_table_Waec";
                    String selectQuery = "Select * FROM '" + subject_table + "' WHERE year  = ?";

                    // Open the questions if this subject/year is already stored locally, otherwise download it
                    Cursor cursor = mySQLiteDb.rawQuery(selectQuery, new String[]{year_Selected});
                    // moveToFirst returns true only when at least one row for that year exists.
                    // The cursor is closed on both branches before the activity is left or the
                    // download begins.
                    if (cursor.moveToFirst()) {
                        cursor.close();

                        Intent intent = new Intent(NecoSubjects.this, NecoQuestion.class);
                        Bundle b = new Bundle();
                        // The year is passed with its displayed case and the subject lowercased,
                        // under the keys "Year" and "subject".
                        b.putString("Year", year.getSelectedItem().toString());
                        b.putString("subject", subject.getSelectedItem().toString().toLowerCase());
                        intent.putExtras(b);
                        startActivity(intent);
                    } else {
                        cursor.close();
                        // Nothing is stored for this pair yet, so the questions are downloaded.
                        // The call returns at once, and the question screen is offered later from
                        // mymessage.
                        syncSQLiteMySQLDB();
                    }
                }

            }
        });


        theory_btn_waec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The theory button opens no questions. It only shows an information dialog whose
                // Ok button dismisses it.
                new MaterialStyledDialog.Builder(NecoSubjects.this)
                        .setTitle("OOPS ! Check Later!")
                        .setIcon(R.drawable.ic_error_outline_black_24dp)
                        .setDescription("We are working on theory questions! Thanks")
                        .setPositiveText("Ok")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })

                        .show();


            }
        });


        // Google ads

        AdView mAdView = findViewById(R.id.adView);
        // Builds a default ad request tagged with a request-agent string and loads it into the
        // banner.
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);

    }


    /**
     * Called from the Yes button in mymessage after a download. It reads the spinners at that
     * moment, lowercases both year and subject, and starts NecoQuestion with the same keys the
     * objective button uses.
     */
    public void displayQuestions()
    {
        Intent intent = new Intent(NecoSubjects.this, NecoQuestion.class);
        Bundle b = new Bundle();
        b.putString("Year", year.getSelectedItem().toString().toLowerCase());
        b.putString("subject", subject.getSelectedItem().toString().toLowerCase());
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Downloads the questions of the selected subject and year from the server
     */
    public void syncSQLiteMySQLDB(){
        //Create AsyncHttpClient object
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // A request is retried up to 3 times, with a 4000 ms timeout.
        client.setMaxRetriesAndTimeout(3, 4000);
        RequestParams params = new RequestParams();
        // Both values are lowercased, so for example the server receives "physics" under
        // subject_choosed.
        params.put("my_year", year.getSelectedItem().toString().toLowerCase());
        params.put("subject_choosed", subject.getSelectedItem().toString().toLowerCase());

        // Show Progress Dialog
        prgDialog.show();
        // Make Http call to getWAECQUESTIONS.php; the system property necoprep.server sets the
        // server's base address
        client.post(System.getProperty("necoprep.server", "https://www.examprep.example") + "/mysqlsqlitesync/Waec_question/getWAECQUESTIONS.php", params, new AsyncHttpResponseHandler() {
            // The handler is created on the main thread, so the library delivers this callback
            // there, which lets it touch dialogs and the database directly.
            @Override
            public void onSuccess(String response) {
                // Hide Progress Dialog
                prgDialog.hide();
                // Update SQLite DB with response sent by getWAECQUESTIONS.php
                updateSQLite(response);
            }

            // When error occured
            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                // Hide Progress Dialog
                prgDialog.hide();
                // When Http response code is '404'
                if (statusCode == 404) {
                    Toast.makeText(NecoSubjects.this, "Requested resource not found", Toast.LENGTH_LONG).show();
                }
                // When Http response code is '500'
                else if (statusCode == 500) {
                    Toast.makeText(NecoSubjects.this, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                }
                // When Http response code other than 404, 500
                else {
                    Toast.makeText(NecoSubjects.this, " Connect to the Internet or poor network", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Method to Update SQLite DB, passing Response param which is sent by getWAECQUESTIONS.php
     * @param response
     */
    public void updateSQLite(String response){
        // One try block covers both parsing and inserts, so a JSONException from either lands in
        // the catch below.
        try {
            // Extract JSON array from the response
            JSONArray arr = new JSONArray(response);
            // Prints the number of questions received to standard output.
            System.out.println(arr.length());
            // If no of array elements is not zero
            if(arr.length() != 0){
                // One transaction holds the inserts, so an element that throws stores none of them
                mySQLiteDb.beginTransaction();
                // Loop through each array element, get JSON object which holds one question
                for (int i = 0; i < arr.length(); i++) {
                    // Get JSON object
                    JSONObject obj = (JSONObject) arr.get(i);
                    // A fresh map is built for each element, so a map already handed to an insert
                    // is not changed. Every key below must exist in the object: a missing one
                    // throws and stops the loop, and rows inserted before it are rolled back. A JSON
                    // null is stored as the text "null".
                    queryValues = new HashMap<String, String>();
                    queryValues.put("subject",obj.get("subject").toString());
                    queryValues.put("year",obj.get("year").toString());
                    queryValues.put("exam_type",obj.get("exam_type").toString());
                    queryValues.put("instruction",obj.get("instruction").toString());
                    queryValues.put("comprehension", obj.get("comprehension").toString());
                    queryValues.put("questions",obj.get("questions").toString());
                    queryValues.put("option_A",obj.get("option_A").toString());
                    queryValues.put("option_B",obj.get("option_B").toString());
                    queryValues.put("option_C",obj.get("option_C").toString());
                    queryValues.put("option_D",obj.get("option_D").toString());
                    queryValues.put("answer",obj.get("answer").toString());
                    queryValues.put("explanation",obj.get("explanation").toString());
                    queryValues.put("option_code1",obj.get("option_code1").toString());
                    queryValues.put("option_code2",obj.get("option_code2").toString());
                    queryValues.put("option_code3",obj.get("option_code3").toString());
                    queryValues.put("option_code4",obj.get("option_code4").toString());
                    queryValues.put("question_no",obj.get("question_no").toString());
                    queryValues.put("option_code_answer",obj.get("option_code_answer").toString());
                    queryValues.put("IsImageQuestion",obj.get("IsImageQuestion").toString());
                    queryValues.put("IsImageOptionA",obj.get("IsImageOptionA").toString());
                    queryValues.put("IsImageOptionB",obj.get("IsImageOptionB").toString());
                    queryValues.put("IsImageOptionC",obj.get("IsImageOptionC").toString());
                    queryValues.put("IsImageOptionD",obj.get("IsImageOptionD").toString());
                    queryValues.put("Question_Imgage",obj.get("Question_Imgage").toString());
                    queryValues.put("option_img_A",obj.get("option_img_A").toString());
                    queryValues.put("option_img_B",obj.get("option_img_B").toString());
                    queryValues.put("option_img_C",obj.get("option_img_C").toString());
                    queryValues.put("option_img_D",obj.get("option_img_D").toString());

                    // The spinner is read again for each element, and the lowercased name picks
                    // which insert method receives the map. A name that matches no branch inserts
                    // nothing for that element.
                    String subject_select = subject.getSelectedItem().toString().toLowerCase();

                    // Example: "English" becomes "english" and goes to insertEnglishWAEC.
                    if(subject_select.equals("english"))
                        {myhelper.insertEnglishWAEC(queryValues);}

                    else if(subject_select.equals("mathematics"))
                     {
                         myhelper.insertMathematicsWAEC(queryValues);
                     }
                     else if(subject_select.equals("chemistry"))
                     {
                         myhelper.insertChemistryWAEC(queryValues);
                     }
                     else if(subject_select.equals("physics"))
                     {
                         myhelper.insertPhysicsWAEC(queryValues);
                     }

                    else if (subject_select.equals("biology"))
                    {
                        myhelper.insertBiologyWAEC(queryValues);

                    }
                    else if (subject_select.equals("economics"))
                    {
                        myhelper.insertEconomicsWAEC(queryValues);
                    }

                    else if (subject_select.equals("government"))
                    {
                        myhelper.insertGovernmentWAEC(queryValues);
                    }

                    else if (subject_select.equals("literature"))
                    {
                        myhelper.insertLiteratureWAEC(queryValues);
                    }

                    else if (subject_select.equals("crs"))
                    {
                        myhelper.insertCRSWAEC(queryValues);
                    }

                    else if (subject_select.equals("account"))
                    {
                        myhelper.insertAccountWAEC(queryValues);
                    }

                    else if (subject_select.equals("commerce"))
                    {
                        myhelper.insertCommerceWAEC(queryValues);
                    }

                    else if (subject_select.equals("irs"))
                    {
                        myhelper.insertIRSWAEC(queryValues);
                    }

                    else if (subject_select.equals("geography"))
                    {
                        myhelper.insertGeographyWAEC(queryValues);
                    }

                }

            // Marking the transaction successful before ending it commits every inserted row at
            // once. A later objective tap then finds the rows and skips the download.
            mySQLiteDb.setTransactionSuccessful();
            mySQLiteDb.endTransaction();
            mymessage();
            }
            else if(arr.length()==0){
                // An empty array starts no transaction. A dialog names the subject and year as
                // they are displayed.
                new MaterialStyledDialog.Builder(NecoSubjects.this)
                        .setTitle("O0PS ! Check Later")
                        .setIcon(R.drawable.ic_error_outline_black_24dp)
                        .setDescription("We dont have any question for " + subject.getSelectedItem()+ "  " + year.getSelectedItem()+"  "+"at this time. Thanks")
                        .setPositiveText("Ok")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })

                        .show();

            }
        } catch (JSONException e) {
            // inTransaction is false when parsing failed before beginTransaction. Otherwise,
            // ending without setTransactionSuccessful discards the rows inserted so far.
            if (mySQLiteDb.inTransaction()) {
                mySQLiteDb.endTransaction();
            }
            // Uses the same text as the toast for a 500 response, so a malformed body and a server
            // error look alike to the user.
            Toast.makeText(NecoSubjects.this, "Something went wrong at server end", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Confirms a finished download. Yes opens the questions through displayQuestions, and No just
     * closes the dialog; the rows are already committed either way, so the next objective tap
     * opens them from the local store.
     */
    public void mymessage()
    {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Setting Dialog Message
        alertDialogBuilder.setMessage("You can now study "+subject.getSelectedItem()+ "   " + year.getSelectedItem()+"! Note, You need data to access Image Question . Proceed?");
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Open the downloaded questions
                       displayQuestions();
                    }
                });
        //  Setting Negative "NO" Button
        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // Showing Alert Message
        alertDialogBuilder.create().show();
    }

}

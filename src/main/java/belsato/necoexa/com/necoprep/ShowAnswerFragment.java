/*
 * Shows one stored exam question in review mode. onCreateView reads the "index" argument, takes
 * that question from MyCommon.QuestionList_waec, loads its instruction, comprehension, question
 * and four options as HTML into WebViews, and loads any question or option images with Picasso. It
 * restores the saved choice onto four check boxes and attaches listeners that grade a new choice
 * against the matching All_table_answer_waec row and write the outcome back. It then paints the
 * correct options red and disables the boxes. The writable database opened in onCreateView is
 * shared by those listeners and closed in onDestroyView.
 */
package belsato.necoexa.com.necoprep;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import belsato.necoexa.com.necoprep.DBHelper.NECO_Question_entity;
import belsato.necoexa.com.necoprep.General_Entity.MyCommon;
import belsato.necoexa.com.necoprep.Interface.IQuestion;

/**
 * Implements IQuestion. onCreateView calls showCorrectAnswer and then disableAnswer as its last
 * steps, while resetQuestion has an empty body here.
 */
public class ShowAnswerFragment extends Fragment implements  IQuestion {

    /**
     * Set once in onCreateView from the shared list; the four listeners and showCorrectAnswer all
     * read it, so it must be assigned before any of them run.
     */
    NECO_Question_entity question;

    /**
     * One spinner per option image; each is hidden only by its Picasso onSuccess callback, so
     * after a failed load it stays visible.
     */
    ProgressBar progressBarA,progressBarB,progressBarC,progressBarD;

    ProgressBar progressBar;

    /**
     * Each container is made VISIBLE only when the question's matching image flag is true,
     * otherwise GONE, so no space is kept for absent images.
     */
    FrameLayout layout_image,layout_imageA,layout_imageB,layout_imageC,layout_imageD;

    int incres =1;

    /**
     * Opened in onCreateView and queried by the check box listeners long after that method
     * returns, so it is valid only between onCreateView and onDestroyView.
     */
    private SQLiteDatabase mySQLiteDb;
    /**
     * Helper for the "NECODB" database at version 1; closing it in onDestroyView also closes the
     * handle it returned.
     */
    private MyDBHandler myhelper;

    private long mTimeLeftInMillis = 2760000L;
    private static final long START_TIME_IN_MILLIS = 600000;
    private CountDownTimer mCountDownTimer;
    private boolean mTimerRunning;

    String point_winned="0";

    private int quest_no_ = 0;

    Long starttime = 0L;
    Long timeInMilliseconds = 0L;
    Long timeswapbuffer = 0L;
    Long updateTime = 0L;
    int milliseconds =0;
    TextView Mytime;
    int minutes=0 ;

    TextView txt_question_text;
    WebView instruct,Comprehension,questionQ,option_a,option_b,option_c,option_d;
    WebView explanation,score,remark,answer_sele,answer;

    CheckBox option_a_btn, option_b_btn ,option_c_btn ,option_d_btn;

    Button Next;
    Button Previous;
    Button Submit_btn;
    /**
     * Raw HTML of each option, copied in onCreateView; a listener stores this markup as
     * answer_selected, so the saved answer is the option text rather than its letter or code.
     */
    String Global_opt_A;
    String Global_opt_B;
    String Global_opt_C;
    String Global_opt_D;

    TextView textTimer;
    TextView user;
    Toolbar toolbar;

    CheckBox ckbA,ckbB,ckbC,ckbD;

    ImageView imageView;

    String my_newscore;
    String Global_my_subject;
    String Global_my_year;

    TextView questNo, mySubject , myYear ;
    private Object called_score;
    private Object activation_code_;

    int newscore;

    int con_point_winned;
    int con_Called_scrore_int;
    String con_Called_scrore_str;
    int endpoint = 60;

    int questionIndex = -1;//Will be fetched from the calling Activity.
    int identy =0;

    String RIGHT_ANSWER = "RIGHT_ANSWER";
    String WRONG_ANSWER = "WRONG_ANSWER";
    String NO_ANSWER = "NO_ANSWER";

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_questionfragment, container, false);
        myhelper = new MyDBHandler(getContext(), "NECODB", null, 1);
        // The first call may create or upgrade the database through the helper before a handle is
        // returned.
        mySQLiteDb = myhelper.getWritableDatabase();

        //retrieve the data that was received from the calling activity.
        questionIndex = this.getArguments().getInt("index", -1);


        // The argument is an index into a shared static list, so that list must already be filled
        // and the index must be in its range before this fragment's view is built.
        question = MyCommon.QuestionList_waec.get(questionIndex);

        // All view setup sits inside this check; with a null question the bare inflated layout is
        // returned with no content, listeners or highlighting.
        if(question != null) {
            layout_image = view.findViewById(R.id.layout_image);

            layout_imageA = view.findViewById(R.id.layout_image_option_A);
            layout_imageB = view.findViewById(R.id.layout_image_option_B);
            layout_imageC = view.findViewById(R.id.layout_image_option_C);
            layout_imageD = view.findViewById(R.id.layout_image_option_D);

            progressBar = view.findViewById(R.id.progress_bar);

            progressBarA = view.findViewById(R.id.progress_bar_option_a);
            progressBarB = view.findViewById(R.id.progress_bar_option_b);
            progressBarC = view.findViewById(R.id.progress_bar_option_c);
            progressBarD = view.findViewById(R.id.progress_bar_option_d);

             //ImageView for show question.
            if (question.isImageQuestion()) {
                // The container is shown before the asynchronous load starts, so its spinner stays
                // visible until onSuccess hides it; onError only shows a toast.
                layout_image.setVisibility(View.VISIBLE);
                ImageView image_question = view.findViewById(R.id.img_question);
                // Picasso fetches the image off the main thread and calls back on the main thread,
                // so the callbacks can touch views directly.
                Picasso.with(getContext())
                        .load(question.getQuestion_Imgage())
                        .into(image_question,  new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(getContext(), "Can't load Image  Question, No Network", Toast.LENGTH_SHORT).show();

                            }
                        });

            } else
                layout_image.setVisibility(View.GONE);
            //ImageView A
            if (question.isImageOptionA()) {
                // Same load pattern as the question image, using option A's spinner; the error
                // toast text is shared with the question image.
                layout_imageA.setVisibility(View.VISIBLE);
                ImageView image_option_a = view.findViewById(R.id.img_option_a);

                Picasso.with(getContext())
                        .load(question.getOption_img_A())
                        .into(image_option_a,  new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBarA.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(getContext(), "Can't load Image  Question, No Network", Toast.LENGTH_SHORT).show();

                            }
                        });
            } else
                layout_imageA.setVisibility(View.GONE);

            //ImageView B
            if (question.isImageOptionB()) {
                // Same pattern for option B with its own spinner.
                layout_imageB.setVisibility(View.VISIBLE);
                ImageView image_option_b = view.findViewById(R.id.img_option_b);


                Picasso.with(getContext())
                        .load(question.getOption_img_B())
                        .into(image_option_b,  new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBarB.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(getContext(), "Can't load Image  Question, No Network", Toast.LENGTH_SHORT).show();

                            }
                        });
            } else
                layout_imageB.setVisibility(View.GONE);

            //ImageView C
            if (question.isImageOptionC()) {
                // Same pattern for option C with its own spinner.
                layout_imageC.setVisibility(View.VISIBLE);
                ImageView image_option_c = view.findViewById(R.id.img_option_c);


                Picasso.with(getContext())
                        .load(question.getOption_img_C())
                        .into(image_option_c,  new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBarC.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(getContext(), "Can't load Image  Question, No Network", Toast.LENGTH_SHORT).show();

                            }
                        });
            } else
                layout_imageC.setVisibility(View.GONE);

            //ImageView D
            if (question.isImageOptionD()) {
                // Same pattern for option D with its own spinner.
                layout_imageD.setVisibility(View.VISIBLE);
                ImageView image_option_d = view.findViewById(R.id.img_option_d);


                Picasso.with(getContext())
                        .load(question.getOption_img_D())
                        .into(image_option_d,  new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBarD.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(getContext(), "Can't load Image  Question, No Network", Toast.LENGTH_SHORT).show();

                            }
                        });
            } else
                layout_imageD.setVisibility(View.GONE);


            Comprehension = view.findViewById(R.id.comprehension);
            questionQ= view.findViewById(R.id.Question);
            option_a = view.findViewById(R.id.Option_a);
            option_b = view.findViewById(R.id.Option_b);
            option_c = view.findViewById(R.id.Option_c);
            option_d = view.findViewById(R.id.Option_d);
            instruct = view.findViewById(R.id.instruct);

            // Scripts are enabled on all seven WebViews before the loads below, so scripts inside
            // the loaded HTML can run when each page is rendered.
            Comprehension.getSettings().setJavaScriptEnabled(true);
            instruct.getSettings().setJavaScriptEnabled(true);
            questionQ.getSettings().setJavaScriptEnabled(true);
            option_a.getSettings().setJavaScriptEnabled(true);
            option_b.getSettings().setJavaScriptEnabled(true);
            option_c.getSettings().setJavaScriptEnabled(true);
            option_d.getSettings().setJavaScriptEnabled(true);


            // These check boxes are made to act like one radio group by the listeners below, which
            // uncheck the other three whenever one is checked.
            option_a_btn = view.findViewById(R.id.radioButton_A);
            option_b_btn = view.findViewById(R.id.radioButton_B);
            option_c_btn = view.findViewById(R.id.radioButton_C);
            option_d_btn = view.findViewById(R.id.radioButton_D);


            // loadDataWithBaseURL takes the HTML as plain text, so characters such as '#' and '%'
            // in the content need no URL encoding; the empty base URL and history URL are passed
            // as given.
            instruct.loadDataWithBaseURL("", question.getInstruction(), "text/html", "UTF-8", "");
            Comprehension.loadDataWithBaseURL("", question.getComprehension(), "text/html", "UTF-8", "");
            questionQ.loadDataWithBaseURL("", question.getQuestions(), "text/html", "UTF-8", "");
            option_a.loadDataWithBaseURL("", question.getOption_A(), "text/html", "UTF-8", "");
            option_b.loadDataWithBaseURL("", question.getOption_B(), "text/html", "UTF-8", "");
            option_c.loadDataWithBaseURL("", question.getOption_C(), "text/html", "UTF-8", "");
            option_d.loadDataWithBaseURL("", question.getOption_D(), "text/html", "UTF-8", "");


            Global_opt_A = question.getOption_A();
            Global_opt_B = question.getOption_B();
            Global_opt_C = question.getOption_C();
            Global_opt_D = question.getOption_D();




            // Stored selection code: "1" to "4" mean options A to D and "0" means none. It is
            // compared with equals, so it must not be null; any other value leaves the boxes as
            // the layout set them.
            String opt_selected = question.getOption_code_answer_selected();


            // The saved choice is restored before the listeners are attached, so restoring it
            // neither grades the question again nor writes to the database.
            if (opt_selected.equals("1")) {
                option_a_btn.setChecked(true);
                option_b_btn.setChecked(false);
                option_c_btn.setChecked(false);
                option_d_btn.setChecked(false);
            } else if (opt_selected.equals("2")) {
                option_a_btn.setChecked(false);
                option_b_btn.setChecked(true);
                option_c_btn.setChecked(false);
                option_d_btn.setChecked(false);
            } else if (opt_selected.equals("3")) {
                option_a_btn.setChecked(false);
                option_b_btn.setChecked(false);
                option_c_btn.setChecked(true);
                option_d_btn.setChecked(false);
            }else if (opt_selected.equals("4")) {
                option_a_btn.setChecked(false);
                option_b_btn.setChecked(false);
                option_c_btn.setChecked(false);
                option_d_btn.setChecked(true);
            }else if (opt_selected.equals("0")) {
                option_a_btn.setChecked(false);
                option_b_btn.setChecked(false);
                option_c_btn.setChecked(false);
                option_d_btn.setChecked(false);
            }



            // Listener for option A, code 1. On a check it clears the other boxes, reads the
            // answer row for this question's year and number, grades the choice, and writes
            // answer, remark, score and selection code back.
            option_a_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,  boolean isChecked) {


                    if (isChecked) {


                        // Unchecking the others fires their listeners with isChecked false, which
                        // do nothing, so the cascade stops after one step.
                        option_b_btn.setChecked(false);
                        option_c_btn.setChecked(false);
                        option_d_btn.setChecked(false);



                        // Year and question number are bound as "?" parameters, taken from the
                        // current question as strings.
                        String selectQuery = "Select * FROM " + "All_table_answer_waec " +  " WHERE " +" year" +" = ?" + " and " + " question_no " +" = ?" ;
                        Cursor cursor2 = mySQLiteDb.rawQuery(selectQuery, new String[]{String.valueOf(question.getYear()), String.valueOf(question.getQuestion_no())});



                        int answer_value = 0;
                        String scoree_winned ="";


                        String remarksout = "";
                        // When no row matches, nothing is graded or written and the choice changes
                        // only the screen.
                        if (cursor2.moveToFirst())
                        {
                            // The correct option code is read as an integer; getColumnIndex
                            // returns -1 when the cursor has no option_code_answer column.
                            answer_value= cursor2.getInt(cursor2.getColumnIndex("option_code_answer"));

                            int opt_Right;
                            opt_Right = 1;
                            // Worked case: a stored answer of 1 gives remark "Correct" and score
                            // "2"; a stored answer of 3 gives "Wrong" and "0". Both values are
                            // written as strings.
                            if (opt_Right == answer_value){
                                remarksout = "Correct";
                                scoree_winned = "2";

                            }else
                            {
                                remarksout = "Wrong";
                                scoree_winned = "0";

                            }

                            ContentValues data=new ContentValues();
                            data.put("answer_selected", Global_opt_A);
                            data.put("remark", remarksout);
                            data.put("score", scoree_winned);


                            // The code written here, "1", is the same code the restore step above
                            // maps back to option A.
                            data.put("option_code_answer_selected","1");




                            String where1 ="question_no ="+ question.getQuestion_no();
                            mySQLiteDb.update("All_table_answer_waec",data, where1, null);

                        }

                    }


                }

            });

            // Same flow as option A with code 2, Global_opt_B, and boxes A, C and D cleared.
            option_b_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,  boolean isChecked) {


                    if (isChecked) {



                        option_a_btn.setChecked(false);
                        option_c_btn.setChecked(false);
                        option_d_btn.setChecked(false);



                        String selectQuery = "Select * FROM " + "All_table_answer_waec " +  " WHERE " +" year" +" = ?" + " and " + " question_no " +" = ?" ;
                        Cursor cursor2 = mySQLiteDb.rawQuery(selectQuery, new String[]{String.valueOf(question.getYear()), String.valueOf(question.getQuestion_no())});



                        int answer_value = 0;
                        String scoree_winned ="";


                        String remarksout = "";
                        if (cursor2.moveToFirst())
                        {
                            answer_value= cursor2.getInt(cursor2.getColumnIndex("option_code_answer"));

                            int opt_Right;
                            // Worked case: with a stored answer of 2 this choice gets "Correct"
                            // and "2"; any other value gives "Wrong" and "0".
                            opt_Right = 2;
                            if (opt_Right == answer_value){
                                remarksout = "Correct";
                                scoree_winned = "2";

                            }else
                            {
                                remarksout = "Wrong";
                                scoree_winned = "0";

                            }

                            ContentValues data=new ContentValues();
                            data.put("answer_selected", Global_opt_B);
                            data.put("remark", remarksout);
                            data.put("score", scoree_winned);


                            data.put("option_code_answer_selected","2");




                            String where1 ="question_no ="+ question.getQuestion_no();
                            mySQLiteDb.update("All_table_answer_waec",data, where1, null);

                        }

                    }

                }

            });

            // Same flow as option A with code 3, Global_opt_C, and boxes A, B and D cleared.
            option_c_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,  boolean isChecked) {

                    if (isChecked) {



                        option_b_btn.setChecked(false);
                        option_a_btn.setChecked(false);
                        option_d_btn.setChecked(false);


                        String selectQuery = "Select * FROM " + "All_table_answer_waec " +  " WHERE " +" year" +" = ?" + " and " + " question_no " +" = ?" ;
                        Cursor cursor2 = mySQLiteDb.rawQuery(selectQuery, new String[]{String.valueOf(question.getYear()), String.valueOf(question.getQuestion_no())});



                        int answer_value = 0;
                        String scoree_winned ="";


                        String remarksout = "";
                        if (cursor2.moveToFirst())
                        {
                            answer_value= cursor2.getInt(cursor2.getColumnIndex("option_code_answer"));

                            int opt_Right;
                            // Option C is marked correct only when option_code_answer is exactly
                            // 3.
                            opt_Right = 3;
                            if (opt_Right == answer_value){
                                remarksout = "Correct";
                                scoree_winned = "2";

                            }else
                            {
                                remarksout = "Wrong";
                                scoree_winned = "0";

                            }

                            ContentValues data=new ContentValues();
                            data.put("answer_selected", Global_opt_C);
                            data.put("remark", remarksout);
                            data.put("score", scoree_winned);


                            data.put("option_code_answer_selected","3");




                            String where1 ="question_no ="+ question.getQuestion_no();
                            mySQLiteDb.update("All_table_answer_waec",data, where1, null);

                        }

                    }
                }

            });

            // Same flow as option A with code 4, Global_opt_D, and boxes A, B and C cleared.
            option_d_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,  boolean isChecked) {

                    if (isChecked) {

                        option_b_btn.setChecked(false);
                        option_c_btn.setChecked(false);
                        option_a_btn.setChecked(false);


                        String selectQuery = "Select * FROM " + "All_table_answer_waec " +  " WHERE " +" year" +" = ?" + " and " + " question_no " +" = ?" ;
                        Cursor cursor2 = mySQLiteDb.rawQuery(selectQuery, new String[]{String.valueOf(question.getYear()), String.valueOf(question.getQuestion_no())});



                        int answer_value = 0;
                        String scoree_winned ="";


                        String remarksout = "";
                        if (cursor2.moveToFirst())
                        {
                            answer_value= cursor2.getInt(cursor2.getColumnIndex("option_code_answer"));

                            int opt_Right;
                            // Option D is marked correct only when option_code_answer is exactly
                            // 4.
                            opt_Right = 4;
                            if (opt_Right == answer_value){
                                remarksout = "Correct";
                                scoree_winned = "2";

                            }else
                            {
                                remarksout = "Wrong";
                                scoree_winned = "0";

                            }

                            ContentValues data=new ContentValues();
                            data.put("answer_selected", Global_opt_D);
                            data.put("remark", remarksout);
                            data.put("score", scoree_winned);


                            data.put("option_code_answer_selected","4");




                            String where1 ="question_no ="+ question.getQuestion_no();
                            mySQLiteDb.update("All_table_answer_waec",data, where1, null);

                        }

                    }

                }

            });
            // Runs after the WebViews and boxes are assigned, because both methods use them;
            // disabling last means the user can see but not change the restored choice.
            showCorrectAnswer();
            disableAnswer();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The parent teardown runs first, then the helper is closed.
        super.onDestroyView();
        // The database opened in onCreateView is closed with its view
        myhelper.close();
    }

    @Override
    public void showCorrectAnswer() {
        String correct_answer[] =   question.getOption_code_answer().split(",");
        for(String s:correct_answer){
            if(s.equals("1"))
                option_a.setBackgroundColor(Color.RED);
            else if(s.equals("2"))
                option_b.setBackgroundColor(Color.RED);
            else if(s.equals("3"))
                option_c.setBackgroundColor(Color.RED);
            else if(s.equals("4"))
                option_d.setBackgroundColor(Color.RED);
        }
    }

    /**
     * Left empty here, so calling it changes no state.
     */
    @Override
    public void resetQuestion() {

    }

    @Override
    public void disableAnswer() {
        // setEnabled(false) keeps each box's checked state on screen but blocks taps, so the
        // grading listeners cannot fire from user input after this point.
        option_a_btn.setEnabled(false);
        option_b_btn.setEnabled(false);
        option_c_btn.setEnabled(false);
        option_d_btn.setEnabled(false);
        
    }

    @Override
    public String doubleEscapeTeX(String input) {
        String result = "";
        for (int i = 0; i < input.length(); i++)
        {
            // The backslash is appended before the quote itself, so the quote ends up escaped.
            if (input.charAt(i) == '\'')
                result += "\\";
            // Newlines are dropped rather than escaped, so multi-line input comes back as one
            // line.
            if (input.charAt(i) != '\n')
                result += input.charAt(i);
            // The extra backslash is appended after the original one, which doubles it.
            if (input.charAt(i) == '\\')
                result += "\\";
        }
        return result;
    }

}

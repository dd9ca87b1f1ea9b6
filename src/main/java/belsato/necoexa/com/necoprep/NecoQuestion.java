/*
 * Loads the questions of one subject and year into the shared list and pages through them.
 * onCreate reads the extras and queries the subject table. For each row it makes sure the question
 * has an answer row, then wraps the row and its saved choice in a NECO_Question_entity. Only after
 * that does it install the pager, whose pages look their entity up by position.
 */
package belsato.necoexa.com.necoprep;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import belsato.necoexa.com.necoprep.DBHelper.NECO_Question_entity;
import belsato.necoexa.com.necoprep.General_Entity.MyCommon;

/**
 * Shows the stored questions of the subject and year passed as the extras "subject" and "Year",
 * one ShowAnswerFragment a page.
 */
public class NecoQuestion extends AppCompatActivity {

    private MyDBHandler myhelper;
    private SQLiteDatabase mySQLiteDb;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neco_question);

        Bundle b = getIntent().getExtras();
        String my_year = b.getString("Year");
        String my_subject = b.getString("subject");

        myhelper = new MyDBHandler(this, "NECODB", null, 1);
        mySQLiteDb = myhelper.getWritableDatabase();

        // The list is static and outlives this screen, so it is emptied first; otherwise reopening
        // would append to the previous subject's questions.
        MyCommon.QuestionList_waec.clear();
        // Only the year is bound as an argument; the subject becomes part of the table name, so
        // "physics" gives physics_table_Waec.
        String selectQuery = "Select * FROM '" + my_subject + "_table_Waec' WHERE year = ?";
        Cursor cursor = mySQLiteDb.rawQuery(selectQuery, new String[]{my_year});
        while (cursor.moveToNext()) {
            String question_no = cursor.getString(cursor.getColumnIndex("question_no"));

            // The saved choice comes from the question's answer row. A question seen for the first
            // time gets a row with no choice ("0"), which the fragment's grading then updates.
            String opt_selected = "0";
            String answerQuery = "Select option_code_answer_selected FROM All_table_answer_waec WHERE year = ? and question_no = ?";
            Cursor cursor2 = mySQLiteDb.rawQuery(answerQuery, new String[]{my_year, question_no});
            // A row that already exists keeps its stored choice, e.g. "3" shows option C checked
            // on review.
            if (cursor2.moveToFirst()) {
                opt_selected = cursor2.getString(0);
            } else {
                ContentValues data = new ContentValues();
                data.put("year", my_year);
                data.put("question_no", question_no);
                data.put("option_code_answer", cursor.getString(cursor.getColumnIndex("option_code_answer")));
                data.put("option_code_answer_selected", opt_selected);
                data.put("score", "0");
                mySQLiteDb.insert("All_table_answer_waec", null, data);
            }
            cursor2.close();

            // This must run before the next moveToNext, since the entity copies the cursor's
            // current row.
            MyCommon.QuestionList_waec.add(new NECO_Question_entity(cursor, opt_selected));
        }
        cursor.close();

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Pages get only their index while the question data stays in MyCommon, so the
                // list must be filled before the adapter is set.
                ShowAnswerFragment fragment = new ShowAnswerFragment();
                Bundle args = new Bundle();
                args.putInt("index", position);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                // An empty query result gives a pager with no pages.
                return MyCommon.QuestionList_waec.size();
            }
        });
    }
}

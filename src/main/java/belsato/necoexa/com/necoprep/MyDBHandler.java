/*
 * Creates the local SQLite store on first open and inserts downloaded questions into it. onCreate
 * builds thirteen subject tables with identical TEXT columns, plus the shared answer table. Each
 * per-subject insert method only picks its table name and hands the question map to insertWAEC,
 * which copies exactly the keys in COLUMNS. NecoQuestion later reads these tables and adds answer
 * rows.
 */
package belsato.necoexa.com.necoprep;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * The local question store: one table of questions for each subject, named after the lowercased
 * subject, e.g. physics_table_Waec, and All_table_answer_waec, which keeps the choice, remark and
 * score of each question.
 */
public class MyDBHandler extends SQLiteOpenHelper {

    /**
     * These are the table prefixes. The subject spinner's names, lowercased, must equal them,
     * since NecoSubjectsTest expects each subject to be stored in the table built from its
     * lowercased name.
     */
    private static final String[] SUBJECTS = {"english", "mathematics", "chemistry", "physics", "biology",
            "economics", "government", "literature", "crs", "account", "commerce", "irs", "geography"};

    // The keys that NecoSubjects.updateSQLite reads from each downloaded question.
    private static final String[] COLUMNS = {"subject", "year", "exam_type", "instruction", "comprehension",
            "questions", "option_A", "option_B", "option_C", "option_D", "answer", "explanation",
            "option_code1", "option_code2", "option_code3", "option_code4", "question_no",
            "option_code_answer", "IsImageQuestion", "IsImageOptionA", "IsImageOptionB", "IsImageOptionC",
            "IsImageOptionD", "Question_Imgage", "option_img_A", "option_img_B", "option_img_C", "option_img_D"};

    public MyDBHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds one column list for every subject table, e.g. ", subject TEXT, year TEXT, ..."
        // across all 28 keys, so id is the only column that is not text.
        String columns = "";
        for (String column : COLUMNS) {
            columns += ", " + column + " TEXT";
        }
        for (String subject : SUBJECTS) {
            // For "physics" this runs CREATE TABLE physics_table_Waec (id INTEGER PRIMARY KEY
            // AUTOINCREMENT, subject TEXT, ...).
            db.execSQL("CREATE TABLE " + subject + "_table_Waec (id INTEGER PRIMARY KEY AUTOINCREMENT" + columns + ")");
        }
        // Holds the answer rows of every subject. NecoQuestion looks rows up by year and
        // question_no only, and score and remark are stored as text.
        db.execSQL("CREATE TABLE All_table_answer_waec (id INTEGER PRIMARY KEY AUTOINCREMENT, year TEXT, question_no TEXT, "
                + "option_code_answer TEXT, answer_selected TEXT, remark TEXT, score TEXT, option_code_answer_selected TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Each named insert only fixes its table, and all thirteen match tables that onCreate builds.
     */
    public void insertEnglishWAEC(HashMap<String, String> queryValues) {
        insertWAEC("english_table_Waec", queryValues);
    }

    public void insertMathematicsWAEC(HashMap<String, String> queryValues) {
        insertWAEC("mathematics_table_Waec", queryValues);
    }

    public void insertChemistryWAEC(HashMap<String, String> queryValues) {
        insertWAEC("chemistry_table_Waec", queryValues);
    }

    public void insertPhysicsWAEC(HashMap<String, String> queryValues) {
        insertWAEC("physics_table_Waec", queryValues);
    }

    public void insertBiologyWAEC(HashMap<String, String> queryValues) {
        insertWAEC("biology_table_Waec", queryValues);
    }

    public void insertEconomicsWAEC(HashMap<String, String> queryValues) {
        insertWAEC("economics_table_Waec", queryValues);
    }

    public void insertGovernmentWAEC(HashMap<String, String> queryValues) {
        insertWAEC("government_table_Waec", queryValues);
    }

    public void insertLiteratureWAEC(HashMap<String, String> queryValues) {
        insertWAEC("literature_table_Waec", queryValues);
    }

    public void insertCRSWAEC(HashMap<String, String> queryValues) {
        insertWAEC("crs_table_Waec", queryValues);
    }

    public void insertAccountWAEC(HashMap<String, String> queryValues) {
        insertWAEC("account_table_Waec", queryValues);
    }

    public void insertCommerceWAEC(HashMap<String, String> queryValues) {
        insertWAEC("commerce_table_Waec", queryValues);
    }

    public void insertIRSWAEC(HashMap<String, String> queryValues) {
        insertWAEC("irs_table_Waec", queryValues);
    }

    public void insertGeographyWAEC(HashMap<String, String> queryValues) {
        insertWAEC("geography_table_Waec", queryValues);
    }

    /**
     * Inserts one downloaded question into the given subject table. The database stays open, since
     * the activity that owns this helper keeps using it.
     */
    private void insertWAEC(String table, HashMap<String, String> queryValues) {
        ContentValues values = new ContentValues();
        for (String column : COLUMNS) {
            // A key missing from the map stores SQL NULL, and keys outside COLUMNS are dropped.
            values.put(column, queryValues.get(column));
        }
        // The first getWritableDatabase call creates the tables through onCreate, so an insert
        // works even before any screen has opened the database.
        getWritableDatabase().insert(table, null, values);
    }
}

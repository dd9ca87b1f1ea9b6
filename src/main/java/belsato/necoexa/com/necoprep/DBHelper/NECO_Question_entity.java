/*
 * Holds one question for display. The constructor copies the text, image and flag columns of the
 * cursor's current row and takes the saved choice as an argument; after that the getters only read
 * fields. NecoQuestion builds one entity per row of the subject table and keeps them in
 * MyCommon.QuestionList_waec, where each ShowAnswerFragment picks its own by index. No field has a
 * setter, so an entity keeps what it was built with.
 */
package belsato.necoexa.com.necoprep.DBHelper;

import android.database.Cursor;

/**
 * One stored question, read from a row of its subject table, with the option code saved for it in
 * All_table_answer_waec.
 */
public class NECO_Question_entity {

    private String year;
    private String instruction;
    private String comprehension;
    private String questions;
    private String option_A;
    private String option_B;
    private String option_C;
    private String option_D;
    /**
     * Together with year, this identifies the question's row in All_table_answer_waec, which
     * NecoQuestion matches on both.
     */
    private String question_no;
    /**
     * Holds the correct option as codes: the tests grade option B as code 2 and D as 4, and a
     * value such as "2,4" marks both B and D as correct.
     */
    private String option_code_answer;
    private String Question_Imgage;
    /**
     * An option image is fetched only when its IsImageOption flag is true; the tests store an
     * address for A with its flag unset and expect no request for it.
     */
    private String option_img_A;
    private String option_img_B;
    private String option_img_C;
    private String option_img_D;
    /**
     * The option code the user chose, read from the answer row; NecoQuestion passes "0" for a
     * question with no choice yet.
     */
    private String option_code_answer_selected;
    private boolean IsImageQuestion;
    private boolean IsImageOptionA;
    private boolean IsImageOptionB;
    private boolean IsImageOptionC;
    private boolean IsImageOptionD;

    /**
     * The cursor must already be on a row, as NecoQuestion's moveToNext loop leaves it. Each
     * column is looked up by name, so the column order in the table does not matter.
     */
    public NECO_Question_entity(Cursor cursor, String option_code_answer_selected) {
        year = cursor.getString(cursor.getColumnIndex("year"));
        instruction = cursor.getString(cursor.getColumnIndex("instruction"));
        comprehension = cursor.getString(cursor.getColumnIndex("comprehension"));
        questions = cursor.getString(cursor.getColumnIndex("questions"));
        option_A = cursor.getString(cursor.getColumnIndex("option_A"));
        option_B = cursor.getString(cursor.getColumnIndex("option_B"));
        option_C = cursor.getString(cursor.getColumnIndex("option_C"));
        option_D = cursor.getString(cursor.getColumnIndex("option_D"));
        question_no = cursor.getString(cursor.getColumnIndex("question_no"));
        option_code_answer = cursor.getString(cursor.getColumnIndex("option_code_answer"));
        Question_Imgage = cursor.getString(cursor.getColumnIndex("Question_Imgage"));
        option_img_A = cursor.getString(cursor.getColumnIndex("option_img_A"));
        option_img_B = cursor.getString(cursor.getColumnIndex("option_img_B"));
        option_img_C = cursor.getString(cursor.getColumnIndex("option_img_C"));
        option_img_D = cursor.getString(cursor.getColumnIndex("option_img_D"));
        this.option_code_answer_selected = option_code_answer_selected;
        // The flags arrive from the server as the text "true" or "false".
        IsImageQuestion = "true".equals(cursor.getString(cursor.getColumnIndex("IsImageQuestion")));
        // Calling equals on the literal is case sensitive and null-safe: "TRUE", the empty text
        // the tests store, or SQL NULL all give false.
        IsImageOptionA = "true".equals(cursor.getString(cursor.getColumnIndex("IsImageOptionA")));
        IsImageOptionB = "true".equals(cursor.getString(cursor.getColumnIndex("IsImageOptionB")));
        IsImageOptionC = "true".equals(cursor.getString(cursor.getColumnIndex("IsImageOptionC")));
        IsImageOptionD = "true".equals(cursor.getString(cursor.getColumnIndex("IsImageOptionD")));
    }

    public String getYear() {
        return year;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getComprehension() {
        return comprehension;
    }

    public String getQuestions() {
        return questions;
    }

    public String getOption_A() {
        return option_A;
    }

    public String getOption_B() {
        return option_B;
    }

    public String getOption_C() {
        return option_C;
    }

    public String getOption_D() {
        return option_D;
    }

    public String getQuestion_no() {
        return question_no;
    }

    public String getOption_code_answer() {
        return option_code_answer;
    }

    public String getQuestion_Imgage() {
        return Question_Imgage;
    }

    public String getOption_img_A() {
        return option_img_A;
    }

    public String getOption_img_B() {
        return option_img_B;
    }

    public String getOption_img_C() {
        return option_img_C;
    }

    public String getOption_img_D() {
        return option_img_D;
    }

    public String getOption_code_answer_selected() {
        return option_code_answer_selected;
    }

    public boolean isImageQuestion() {
        return IsImageQuestion;
    }

    public boolean isImageOptionA() {
        return IsImageOptionA;
    }

    public boolean isImageOptionB() {
        return IsImageOptionB;
    }

    public boolean isImageOptionC() {
        return IsImageOptionC;
    }

    public boolean isImageOptionD() {
        return IsImageOptionD;
    }
}

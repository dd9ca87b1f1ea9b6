/*
 * Robolectric tests of the question screen. Each test inserts physics rows through MyDBHandler,
 * opens NecoQuestion for a year, and then inspects the ShowAnswerFragment pages and the answer
 * table. Helpers build a full question map, open the activity and let the main looper run, find a
 * page by its index argument, read a WebView's last HTML, and fetch a 2015 answer row.
 */
package belsato.necoexa.com.necoprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import belsato.necoexa.com.necoprep.General_Entity.MyCommon;

@RunWith(RobolectricTestRunner.class)
public class NecoQuestionTest {

    /** One downloaded question with the 28 keys that updateSQLite fills. */
    static HashMap<String, String> question(String year, String no, String answer_code, boolean image) {
        // Every key starts as empty text, so the image option flags are "" and read as false
        // unless a test overwrites them.
        HashMap<String, String> q = new HashMap<String, String>();
        for (String key : new String[]{"subject", "exam_type", "answer", "explanation", "option_code1", "option_code2",
                "option_code3", "option_code4", "IsImageOptionA", "IsImageOptionB", "IsImageOptionC", "IsImageOptionD",
                "option_img_A", "option_img_B", "option_img_C", "option_img_D", "comprehension"}) {
            q.put(key, "");
        }
        q.put("year", year);
        q.put("question_no", no);
        q.put("instruction", "<p>Answer all</p>");
        q.put("questions", "<p>Question " + no + "</p>");
        for (String letter : new String[]{"A", "B", "C", "D"}) {
            q.put("option_" + letter, "<p>" + letter + no + "</p>");
        }
        q.put("option_code_answer", answer_code);
        // String.valueOf gives "true" or "false", the text that NECO_Question_entity compares
        // against.
        q.put("IsImageQuestion", String.valueOf(image));
        q.put("Question_Imgage", image ? "file:///none.png" : "");
        return q;
    }

    private static MyDBHandler db() {
        // Uses the same database name and version as NecoQuestion, so the rows inserted here are
        // the ones the screen reads.
        return new MyDBHandler(RuntimeEnvironment.getApplication(), "NECODB", null, 1);
    }

    private static NecoQuestion open(String year) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NecoQuestion.class);
        intent.putExtra("Year", year);
        intent.putExtra("subject", "physics");
        NecoQuestion activity = Robolectric.buildActivity(NecoQuestion.class, intent).setup().get();
        // Runs queued main-thread work, such as the pager creating its first pages, before the
        // test looks at fragments.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ShowAnswerFragment page(NecoQuestion activity, int index) {
        // By default ViewPager keeps only the current page and its neighbour, so right after
        // opening only indexes 0 and 1 can be found.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("index") == index) {
                return (ShowAnswerFragment) fragment;
            }
        }
        throw new AssertionError("no page " + index);
    }

    private static String html(WebView view) {
        // The Robolectric shadow keeps the data of the view's last loadDataWithBaseURL call.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    private static Cursor answerRow(String no) {
        Cursor cursor = db().getReadableDatabase().rawQuery(
                "Select * FROM All_table_answer_waec WHERE year = ? and question_no = ?", new String[]{"2015", no});
        // Fails the test when the 2015 answer row for this question is missing.
        assertTrue(cursor.moveToFirst());
        return cursor;
    }

    @Test
    public void showsEachStoredQuestionOfItsSubjectAndYearOnAPage() {
        // Two 2015 rows and one 2016 row: only the 2015 pair should reach the list, and the second
        // of them has an image.
        db().insertPhysicsWAEC(question("2015", "1", "2", false));
        db().insertPhysicsWAEC(question("2015", "2", "3", true));
        db().insertPhysicsWAEC(question("2016", "1", "1", false));

        NecoQuestion activity = open("2015");

        assertEquals(2, MyCommon.QuestionList_waec.size());
        ShowAnswerFragment first = page(activity, 0);
        assertEquals("<p>Answer all</p>", html(first.instruct));
        assertEquals("<p>Question 1</p>", html(first.questionQ));
        assertEquals("<p>D1</p>", html(first.option_d));
        // IsImageQuestion "false" hides the question image area. Question 2 is "true" but sets no
        // option flags, so option A's area stays hidden.
        assertEquals(View.GONE, first.layout_image.getVisibility());
        ShowAnswerFragment second = page(activity, 1);
        assertEquals("<p>Question 2</p>", html(second.questionQ));
        assertEquals(View.VISIBLE, second.layout_image.getVisibility());
        assertEquals(View.GONE, second.layout_imageA.getVisibility());
    }

    @Test
    public void anImageOptionDLoadsItsOwnImage() throws Exception {
        List<String> fetched = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free loopback port. Every request path is recorded and
        // answered with 404, since only the fetch itself matters.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            fetched.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        images.start();
        String base = "http://127.0.0.1:" + images.getAddress().getPort();
        HashMap<String, String> q = question("2015", "1", "2", false);
        // A's address is set without its flag, so a request for /a.png would mean the flag alone
        // does not decide what is fetched.
        q.put("option_img_A", base + "/a.png");
        q.put("IsImageOptionD", "true");
        q.put("option_img_D", base + "/d.png");
        db().insertPhysicsWAEC(q);

        assertEquals(View.VISIBLE, page(open("2015"), 0).layout_imageD.getVisibility());
        // Requests arrive asynchronously, so this waits up to 100 × 50 ms = 5 s for the first one.
        for (int i = 0; i < 100 && fetched.isEmpty(); i++) {
            Thread.sleep(50);
        }
        images.stop(0);
        assertTrue(fetched.contains("/d.png"));
        assertFalse(fetched.contains("/a.png"));
    }

    @Test
    public void reviewPaintsEveryCorrectOptionRestoresTheSavedChoiceAndLocksTheBoxes() {
        // Answer "2,4" marks B and D correct. The saved row, inserted before opening, holds choice
        // "3", so NecoQuestion reads it instead of adding a "0" row.
        db().insertPhysicsWAEC(question("2015", "1", "2,4", false));
        ContentValues saved = new ContentValues();
        saved.put("year", "2015");
        saved.put("question_no", "1");
        saved.put("option_code_answer", "2,4");
        saved.put("option_code_answer_selected", "3");
        db().getWritableDatabase().insert("All_table_answer_waec", null, saved);

        ShowAnswerFragment review = page(open("2015"), 0);

        assertEquals(Color.RED, shadowOf(review.option_b).getBackgroundColor());
        assertEquals(Color.RED, shadowOf(review.option_d).getBackgroundColor());
        assertNotEquals(Color.RED, shadowOf(review.option_a).getBackgroundColor());
        assertNotEquals(Color.RED, shadowOf(review.option_c).getBackgroundColor());
        assertTrue(review.option_c_btn.isChecked());
        assertFalse(review.option_a_btn.isChecked() || review.option_b_btn.isChecked() || review.option_d_btn.isChecked());
        assertFalse(review.option_a_btn.isEnabled() || review.option_b_btn.isEnabled()
                || review.option_c_btn.isEnabled() || review.option_d_btn.isEnabled());
    }

    @Test
    public void aBoxCheckedFromCodeGradesTheChoiceIntoTheAnswerRow() {
        db().insertPhysicsWAEC(question("2015", "1", "2", false));
        ShowAnswerFragment review = page(open("2015"), 0);
        Cursor fresh = answerRow("1");
        // The first visit has added an answer row with choice "0".
        assertEquals("0", fresh.getString(fresh.getColumnIndex("option_code_answer_selected")));

        // Calling setChecked from code fires the same grading as a tap. B is code 2, equal to the
        // answer "2", so the row turns Correct and stores the option's HTML and code.
        review.option_b_btn.setChecked(true);
        Cursor right = answerRow("1");
        assertEquals("Correct", right.getString(right.getColumnIndex("remark")));
        assertEquals("2", right.getString(right.getColumnIndex("score")));
        assertEquals("<p>B1</p>", right.getString(right.getColumnIndex("answer_selected")));
        assertEquals("2", right.getString(right.getColumnIndex("option_code_answer_selected")));

        // Checking D unchecks B and grades again: code 4 differs from "2", so the row becomes
        // Wrong with score "0".
        review.option_d_btn.setChecked(true);
        assertFalse(review.option_b_btn.isChecked());
        Cursor wrong = answerRow("1");
        assertEquals("Wrong", wrong.getString(wrong.getColumnIndex("remark")));
        assertEquals("0", wrong.getString(wrong.getColumnIndex("score")));
        assertEquals("<p>D1</p>", wrong.getString(wrong.getColumnIndex("answer_selected")));
        assertEquals("4", wrong.getString(wrong.getColumnIndex("option_code_answer_selected")));

        // Reopened, the review checks the saved choice.
        assertTrue(page(open("2015"), 0).option_d_btn.isChecked());
    }

    @Test
    public void doubleEscapeTeXEscapesApostrophesAndBackslashesAndDropsNewlines() {
        // The input it's a\b, a newline, then " c" becomes it\'s a\\b c. The apostrophe is
        // escaped, the backslash doubled and the newline dropped, while the space before c stays.
        assertEquals("it\\'s a\\\\b c", new ShowAnswerFragment().doubleEscapeTeX("it's a\\b\n c"));
    }
}

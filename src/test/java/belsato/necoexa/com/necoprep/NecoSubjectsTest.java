/*
 * Robolectric tests of the subject screen, run against QuestionServer, which is started once for
 * the class on a free port. Before each test the system property necoprep.server is pointed at the
 * server, and NecoSubjects is launched from the package's launcher intent. Helpers choose spinner
 * positions and press Objective, and wait for asynchronous results while running the main looper.
 * Others count the stored rows for a table and year, and check that NecoQuestion was started for
 * physics.
 */
package belsato.necoexa.com.necoprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import questionserver.QuestionServer;

@RunWith(RobolectricTestRunner.class)
public class NecoSubjectsTest {

    private static HttpServer server;
    private NecoSubjects activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose, and launch reads the real port from the server's address.
        server = QuestionServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void launch() {
        // This is set before every launch because two tests overwrite it with a bad address, and a
        // system property stays set across tests.
        System.setProperty("necoprep.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("belsato.necoexa.com.necoprep");
        // Also checks that the manifest's launcher entry is NecoSubjects.
        assertEquals(NecoSubjects.class.getName(), launcher.getComponent().getClassName());
        activity = Robolectric.buildActivity(NecoSubjects.class, launcher).setup().get();
    }

    /**
     * Positions count the placeholder as 0: year 2 is 2015, 3 is 2016 and 4 is 2017, and subject 4
     * is Physics, as the tests below show.
     */
    private void objective(int year, int subject) {
        activity.year.setSelection(year);
        activity.subject.setSelection(subject);
        activity.obj_btn_waec.performClick();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 400 × 50 ms = 20 s. Idling the main looper each round lets the callbacks
        // posted by the download run, and the final assert fails the test on timeout.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private void awaitToast() throws InterruptedException {
        // The progress dialog must be up while the request runs and gone once the toast appears.
        assertTrue(activity.prgDialog.isShowing());
        await(() -> ShadowToast.getLatestToast() != null);
        assertFalse(activity.prgDialog.isShowing());
    }

    private int stored(String table, String year) {
        // Reads through a fresh helper on the same NECODB file that the app writes.
        Cursor cursor = new MyDBHandler(activity, "NECODB", null, 1).getReadableDatabase()
                .rawQuery("Select * FROM " + table + " WHERE year = ?", new String[]{year});
        return cursor.getCount();
    }

    private Intent nextStarted() {
        // Takes the next started intent off the queue, or null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void assertQuestionsOpened(String year) {
        Intent questions = nextStarted();
        assertEquals(NecoQuestion.class.getName(), questions.getComponent().getClassName());
        assertEquals(year, questions.getStringExtra("Year"));
        assertEquals("physics", questions.getStringExtra("subject"));
    }

    @Test
    public void startsWithBothSpinnersTheButtonsAndTheBanner() {
        // One placeholder plus five years, and one placeholder plus the thirteen subjects of
        // MyDBHandler.
        assertEquals(6, activity.year.getCount());
        assertEquals("Choose Year Here", activity.year.getSelectedItem());
        assertEquals(14, activity.subject.getCount());
        assertEquals("Choose Subject Here", activity.subject.getSelectedItem());
        assertEquals("Geography", activity.subject.getItemAtPosition(13));
        assertEquals("Objective", activity.obj_btn_waec.getText().toString());
        assertEquals("Theory", activity.theory_btn_waec.getText().toString());
        String banner = ((TextView) activity.findViewById(R.id.adView)).getText().toString();
        assertTrue(banner.contains("android_studio:ad_template"));
    }

    @Test
    public void theoryShowsTheNoticeAndOkClosesIt() {
        activity.theory_btn_waec.performClick();
        MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("OOPS ! Check Later!", notice.getTitleView().getText().toString());
        assertEquals("We are working on theory questions! Thanks", notice.getContentView().getText().toString());
        // The positive button dismisses the notice, and idling lets the dismissal finish.
        notice.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
    }

    @Test
    public void aPlaceholderLeftAsksForItAndRequestsNothing() {
        // First the year is left at its placeholder with Physics chosen, then the subject is left
        // at its placeholder with 2015. Each case only toasts, with no request made and no
        // activity started.
        objective(0, 4);
        assertEquals("Pls Choose Exam Year", ShadowToast.getTextOfLatestToast());
        objective(2, 0);
        assertEquals("Pls Choose Subject", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.prgDialog.isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void downloadStoresTheQuestionsAndYesOpensThem() throws Exception {
        // The server holds three 2015 Physics questions, and the 2016 count confirms that only the
        // requested year was stored.
        objective(2, 4);
        assertTrue(activity.prgDialog.isShowing());
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        assertEquals(3, stored("physics_table_Waec", "2015"));
        assertEquals(0, stored("physics_table_Waec", "2016"));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = prompt.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("You can now study Physics   2015!"));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertQuestionsOpened("2015");
    }

    @Test
    public void anEmptyAnswerSaysCheckLaterAndStoresNothing() throws Exception {
        // The server has no 2017 physics questions, so it answers [] and the screen shows a
        // MaterialDialog instead of storing anything.
        objective(4, 4);
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog oops = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("O0PS ! Check Later", oops.getTitleView().getText().toString());
        assertEquals(0, stored("physics_table_Waec", "2017"));
    }

    @Test
    public void aFailedRequestToastsByStatus() throws Exception {
        // The extra path segment makes every request miss the server's one path, so it answers
        // 404, which the app toasts as not found.
        System.setProperty("necoprep.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/wrong");
        objective(2, 4);
        awaitToast();
        assertEquals("Requested resource not found", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        int closed;
        // Binds a free port and closes it at once, so nothing listens there and the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("necoprep.server", "http://127.0.0.1:" + closed);
        // The selections from the first request are still set, so a click alone asks for 2015
        // Physics again.
        activity.obj_btn_waec.performClick();
        awaitToast();
        assertEquals(" Connect to the Internet or poor network", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored("physics_table_Waec", "2015"));
    }

    @Test
    public void aServerWithAnUntrustedCertificateIsRefused() throws Exception {
        Path store = Files.createTempDirectory("tls").resolve("server.p12");
        // keytool makes a new self-signed RSA key for the loopback host in a temporary PKCS12
        // store; the test fails if it exits with a nonzero code.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.toString(), "-storepass", "secret", "-alias", "server", "-keyalg", "RSA",
                "-dname", "CN=127.0.0.1").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(Files.newInputStream(store), "secret".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer forged = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        forged.setHttpsConfigurator(new HttpsConfigurator(tls));
        forged.createContext("/", exchange -> {
            // Serves a well-formed one-question array, so refusing the certificate is the only
            // reason for nothing to be stored.
            byte[] body = ("[" + new JSONObject(NecoQuestionTest.question("2015", "1", "2", false)) + "]")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        forged.start();
        System.setProperty("necoprep.server", "https://127.0.0.1:" + forged.getAddress().getPort());
        try {
            objective(2, 4);
            // Waits for the progress dialog to close, since the failure toast is checked only
            // after the server stops.
            await(() -> !activity.prgDialog.isShowing());
        } finally {
            forged.stop(0);
        }
        assertEquals(" Connect to the Internet or poor network", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored("physics_table_Waec", "2015"));
    }

    @Test
    public void storedQuestionsOpenAtOnceWithNoRequest() {
        // A stored 2016 row makes Objective open the questions directly, with no progress dialog.
        new MyDBHandler(activity, "NECODB", null, 1).insertPhysicsWAEC(NecoQuestionTest.question("2016", "1", "2", false));
        objective(3, 4);
        assertFalse(activity.prgDialog.isShowing());
        assertQuestionsOpened("2016");
    }

    @Test
    public void everySubjectIsStoredInItsOwnTable() throws Exception {
        activity.year.setSelection(2);
        for (int i = 1; i < activity.subject.getCount(); i++) {
            activity.subject.setSelection(i);
            String subject = activity.subject.getSelectedItem().toString().toLowerCase();
            // updateSQLite is called directly with a question whose own subject is empty, so the
            // table can only come from the spinner's selection.
            activity.updateSQLite(new JSONArray().put(new JSONObject(NecoQuestionTest.question("2015", "1", "2", false))).toString());
            // The subject name serves as the assertion message and names the table that failed.
            assertEquals(subject, 1, stored(subject + "_table_Waec", "2015"));
        }
    }
}

package qualalia.weare.com.qualalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * The default active network, captured once per test instance, so that online(true) can
     * restore it after online(false) has cleared it.
     */
    private final NetworkInfo network = cm.getActiveNetworkInfo();

    private void online(boolean on) {
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("MyBookPrefs", Context.MODE_PRIVATE);
    }

    private static MainActivity launch() {
        // setup() takes the activity from creation through to resumed and visible, so the book has
        // loaded and any launch dialog is showing when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static PDFView viewer(MainActivity activity) {
        return activity.findViewById(R.id.pdfView);
    }

    private static void swipeTo(MainActivity activity, int page) {
        viewer(activity).jumpTo(page);
    }

    private static AlertDialog dialog(String title) {
        // Fails the test when the newest dialog has a different title, so every caller also proves
        // which dialog is on screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the click posted to the main thread, such as a reload or a
        // follow-up dialog, before the test checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertPage(String page, MainActivity activity) {
        // An empty suffix means no page has been shown. Otherwise the suffix reads "    Page: n /
        // total" with n one-based, so jumpTo(2) in a three-page book reads "    Page: 3 / 3".
        assertEquals("World GK 10000" + page, activity.getTitle().toString());
    }

    @Test
    public void firstLaunchOpensTheBookAtItsFirstPage() {
        MainActivity activity = launch();
        assertPage("    Page: 1 / 3", activity);
        assertEquals("ca-app-pub-0000000000000000~0000000000", MobileAds.applicationId);
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).request);
        // A first launch saves page "0" and the "done" marker straight away, and it offers no
        // resume dialog.
        assertEquals("0", prefs().getString("Book", null));
        assertEquals("done", prefs().getString("notset", null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", viewer(activity).password);
    }

    @Test
    public void aPageChangeSetsThePagesAndTheTitle() {
        MainActivity activity = launch();
        swipeTo(activity, 2);
        assertPage("    Page: 3 / 3", activity);
        assertEquals(2, (int) activity.lastPage);
        assertEquals(2, (int) activity.currentPage);
    }

    @Test
    public void anOfflinePageChangeKeepsLastPageAndReloadsItOnceOnline() {
        MainActivity activity = launch();
        online(false);
        swipeTo(activity, 1);
        // Offline, the new page is kept in lastPage, but currentPage stays 0 and the connectivity
        // dialog opens.
        assertEquals(1, (int) activity.lastPage);
        assertEquals(0, (int) activity.currentPage);
        online(true);
        // Once the device is online, the positive button reloads the book at lastPage with an
        // empty password.
        click(dialog("Internet Connectivity !"), AlertDialog.BUTTON_POSITIVE);
        assertPage("    Page: 2 / 3", activity);
        assertEquals("", viewer(activity).password);

        online(false);
        swipeTo(activity, 2);
        // Still offline at the first Close: it shows the dialog again, whose Close reopens at lastPage.
        click(dialog("Internet Connectivity !"), AlertDialog.BUTTON_POSITIVE);
        online(true);
        click(dialog("Internet Connectivity !"), AlertDialog.BUTTON_POSITIVE);
        assertPage("    Page: 3 / 3", activity);
        assertEquals(2, (int) activity.currentPage);
    }

    @Test
    public void eachExitSavesLastPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        swipeTo(activity, 2);
        List<Runnable> exits = List.of(controller::pause, controller::stop, activity::onBackPressed, controller::destroy);
        for (Runnable exit : exits) {
            // Clearing the file first means the values checked after each exit can only have been
            // written by that exit.
            prefs().edit().clear().commit();
            exit.run();
            assertEquals("2", prefs().getString("Book", null));
            assertEquals("done", prefs().getString("notset", null));
        }
    }

    @Test
    public void aLaterLaunchOffersToResumeAtTheSavedPage() {
        prefs().edit().putString("Book", "2").putString("notset", "done").commit();
        MainActivity activity = launch();
        assertEquals(2, (int) activity.savedPage);
        click(dialog("Start from where you left!"), AlertDialog.BUTTON_POSITIVE);
        assertPage("    Page: 3 / 3", activity);
        assertEquals("", viewer(activity).password);

        activity = launch();
        // The negative button is expected to open at currentPage, set here to 1, which shows as
        // page 2.
        activity.currentPage = 1;
        click(dialog("Start from where you left!"), AlertDialog.BUTTON_NEGATIVE);
        assertPage("    Page: 2 / 3", activity);

        launch();
        AlertDialog resume = dialog("Start from where you left!");
        online(false);
        click(resume, AlertDialog.BUTTON_POSITIVE);
        dialog("Internet Connectivity !");
        // A fresh launch that still shows its resume dialog must save the saved page on pause, not
        // overwrite it with 0.
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        assertEquals("2", prefs().getString("Book", null));
    }

    @Test
    public void anOfflineLaunchWaitsForTheInternet() {
        online(false);
        MainActivity activity = launch();
        assertPage("", activity);
        AlertDialog first = dialog("Internet Connectivity !");
        click(first, AlertDialog.BUTTON_POSITIVE);
        AlertDialog second = dialog("Internet Connectivity !");
        // Closing while still offline builds a new dialog instead of showing the old one again.
        assertNotSame(first, second);
        assertPage("", activity);
        online(true);
        click(second, AlertDialog.BUTTON_POSITIVE);
        assertPage("    Page: 1 / 3", activity);
    }

    @Test
    public void loadCompleteLogsTheOutline() {
        MainActivity activity = launch();
        List<String> lines = new ArrayList<>();
        // The activity logs one line per outline entry: one dash per level of depth, followed by
        // the title and the zero-based page.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            lines.add(item.msg);
        }
        assertEquals(List.of("- Geography, p 0", "-- Rivers, p 1", "- History, p 2"), lines);
        online(false);
        // Running the load callback again while offline brings up the connectivity dialog.
        activity.loadComplete(3);
        dialog("Internet Connectivity !");
    }

    @Test
    public void theMenuOpensTheStoreOrItsWebSite() {
        MainActivity activity = launch();
        for (int id : new int[] {R.id.action_more, R.id.action_rate}) {
            shadowOf(activity).clickMenuItem(id);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market://dev?id=1234567890123456789&hl=en", intent.getDataString());
        }
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789&hl=en"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // With activity checking on, starting an intent that no activity resolves throws an error.
        // Only the web URL has a resolver, so the rate item is expected to fall back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}

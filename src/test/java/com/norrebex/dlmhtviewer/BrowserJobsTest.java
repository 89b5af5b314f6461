/*
 * Drives the browser screen and the saved-files list under Robolectric, checking what the web view
 * loads, which dialogs and toasts appear, and what reaches the web engine and the print service.
 * Two shadows take over WebView's archive save and PrintManager's print, keeping the file path and
 * job name in static fields for the asserts. Screens are found through the manifest by intent, so
 * the tests also check which activity answers a launch or shared text.
 */
package com.norrebex.dlmhtviewer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.print.*;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.norrebex.dlmhtviewer.mvcpc_activity.MVCPC_MyCreation;
import com.norrebex.dlmhtviewer.mvcpc_creator.MVCPC_SreachengineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BrowserJobsTest.ArchiveWebView.class, BrowserJobsTest.RecordingPrintManager.class})
public class BrowserJobsTest {

    // HOME is what a plain launch loads; SEARCH is the prefix that free text gets, followed by the
    // percent-encoded query.
    static final String HOME = "https://www.google.com";
    static final String SEARCH = "https://www.google.com/search?q=";

    // records where the web engine is asked to write the archive
    @Implements(WebView.class)
    public static class ArchiveWebView extends ShadowWebView {
        /**
         * Static and never reset, so a value can outlast its test; each save test reads it only
         * after its own save.
         */
        static String archive;

        @Implementation
        protected void saveWebArchive(String filename) {
            archive = filename;
        }
    }

    // records the job that the system print service is handed
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        static String job;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            job = printJobName;
            // Returns no job, so a caller that used the result would get a NullPointerException.
            return null;
        }
    }

    @Before
    public void loadHostsAtOnce() {
        // Runs each AsyncTask's background work on the calling thread at once, so the ad host set
        // is already filled when a launched screen is checked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // builds the screen that the manifest resolves for the intent
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Asks the manifest which activity handles the intent; no match gives null and a
        // NullPointerException here.
        String name = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
        // setClassName makes the intent explicit, and setup() runs the screen through create,
        // start and resume; with the unchecked cast a wrong expected type fails only where the
        // result is assigned.
        return Robolectric.buildActivity((Class<T>) Class.forName(name), intent.setClassName(app, name)).setup().get();
    }

    static MVCPC_SreachengineActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Uses the launcher's intent, so the launch tests also prove that the launcher entry is
        // the browser screen.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static String share(String text) throws Exception {
        // Returns the URL loaded after the screen handles the shared text; ACTION_SEND with
        // text/plain must resolve to the browser screen or the cast fails.
        return loaded(start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)));
    }

    static String loaded(MVCPC_SreachengineActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    static void idle() {
        // Runs the tasks queued on the paused main looper, such as the message a dialog button
        // posts when clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchLoadsHomeAndPreparesFolderAndHosts() throws Exception {
        MVCPC_SreachengineActivity activity = launch();
        assertEquals(HOME, loaded(activity));
        assertEquals(HOME, activity.searchField.getText().toString());
        assertTrue(activity.saveFolder.isDirectory());
        assertTrue(lib.web.adblock.hosts.AdHosts.hosts.contains("doubleclick.net"));
        // No ad is kept, because InterstitialAd.load here always reports a failure.
        assertNull(activity.interstitialAd);
    }

    @Test
    public void sharedTextOpensUrlOrSearches() throws Exception {
        assertEquals("https://example.com/a", share("https://example.com/a"));
        // Text not taken as a URL becomes a search: cute cats gives the prefix plus cute%20cats.
        assertEquals(SEARCH + "cute%20cats", share("cute cats"));
        // With no EXTRA_TEXT the screen falls back to the home page.
        assertEquals(HOME, loaded(start(new Intent(Intent.ACTION_SEND).setType("text/plain"))));
    }

    @Test
    public void fieldOpensUrlOrSearchesAndRefusesEmpty() throws Exception {
        MVCPC_SreachengineActivity activity = launch();
        activity.searchField.setText("example.com/b");
        activity.searchButton.performClick();
        // The field text is loaded as typed; no scheme is added to example.com/b.
        assertEquals("example.com/b", loaded(activity));
        activity.searchField.setText("cute cats");
        activity.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(SEARCH + "cute%20cats", loaded(activity));
        activity.searchField.setText("");
        activity.searchButton.performClick();
        assertEquals("Please enter url", ShadowToast.getTextOfLatestToast());
        assertFalse(MVCPC_SreachengineActivity.isValidUrl(""));
    }

    @Test
    public void historyButtonsAndBackKey() throws Exception {
        MVCPC_SreachengineActivity activity = launch();
        ShadowWebView web = shadowOf(activity.webView);
        for (String url : new String[]{HOME, "https://example.com/1", "https://example.com/2"}) web.pushEntryToHistory(url);
        // Back, forward, back, then the back key leave the shadow on the first of the three
        // entries with three back calls and one forward; the next back key finds no history and
        // finishes the screen.
        activity.findViewById(R.id.backIcon).performClick();
        activity.findViewById(R.id.forwordIcon).performClick();
        activity.backButton.performClick();
        activity.onBackPressed();
        assertEquals(3, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        MVCPC_SreachengineActivity other = launch();
        // A fresh screen has no pushed history, so its back button finishes it instead.
        other.backButton.performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void clientShowsFinishedPageAndFollowedLink() throws Exception {
        MVCPC_SreachengineActivity activity = launch();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // Client callbacks are called directly, as the web engine would; the title view then shows
        // the finished URL.
        client.onPageFinished(activity.webView, HOME);
        assertEquals(HOME, activity.titleView.getText().toString());
        // True means the screen loads the link itself, and it copies the URL into the URL view and
        // the search field.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://example.com/c"));
        assertEquals("https://example.com/c", loaded(activity));
        assertEquals("https://example.com/c", activity.urlView.getText().toString());
        assertEquals("https://example.com/c", activity.searchField.getText().toString());
    }

    @Test
    public void clientBlocksListedHostsAndDomainsUnderThem() throws Exception {
        MVCPC_SreachengineActivity activity = launch();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        for (String ad : new String[]{"https://doubleclick.net/a.js", "https://stats.g.doubleclick.net/b"}) {
            WebResourceResponse response = client.shouldInterceptRequest(activity.webView, ad);
            assertEquals("text/plain", response.getMimeType());
            // Each blocked request gets an empty text/plain body: the first read already returns
            // -1.
            assertEquals(-1, response.getData().read());
        }
        // Not blocked: only whole leading labels are dropped, so notdoubleclick.net never becomes
        // doubleclick.net.
        assertNull(client.shouldInterceptRequest(activity.webView, "https://notdoubleclick.net/a.js"));
        // A data: URL has no host, so its contents are never matched; null lets the engine load it
        // as usual.
        assertNull(client.shouldInterceptRequest(activity.webView, "data:text/html,doubleclick.net"));
    }

    @Test
    public void saveWritesArchiveThenOpensMyCreation() throws Exception {
        MVCPC_SreachengineActivity activity = launch();
        activity.findViewById(R.id.fabbutton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.entertitle_update);
        assertEquals(HOME, title.getText().toString());
        assertEquals(HOME, ((EditText) dialog.findViewById(R.id.enterurl_update)).getText().toString());
        title.setText("Page");
        dialog.getButton(BUTTON_POSITIVE).performClick();
        // The positive click is posted to the looper, so the save runs only once the looper idles.
        idle();
        // The archive goes to the save folder under the typed title plus .mht: Page becomes
        // Page.mht.
        assertEquals(new File(activity.saveFolder, "Page.mht").getPath(), ArchiveWebView.archive);
        assertEquals("Please wait", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        // Advances the looper clock two seconds so delayed tasks run; the success toast and the
        // list screen come only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Mht file created successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(MVCPC_MyCreation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveBeforeAnyPageKeepsNameInFolder() throws Exception {
        MVCPC_SreachengineActivity activity = start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "empty"));
        activity.findViewById(R.id.fabbutton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.entertitle_update);
        // Opened from shared text, the screen offers an empty title in the save dialog.
        assertEquals("", title.getText().toString());
        title.setText("a/b:c");
        dialog.getButton(BUTTON_POSITIVE).performClick();
        idle();
        // Slash and colon become underscores, so a/b:c stays one file, a_b_c.mht, directly in the
        // folder.
        assertEquals(new File(activity.saveFolder, "a_b_c.mht").getPath(), ArchiveWebView.archive);
    }

    @Test
    public void saveRefusesEmptyFieldAndCancelCloses() throws Exception {
        MVCPC_SreachengineActivity activity = launch();
        activity.searchField.setText("");
        activity.findViewById(R.id.mhtIcon).performClick();
        assertEquals("Please enter url", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        activity.searchField.setText(HOME);
        activity.findViewById(R.id.mhtIcon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        // The cancel click is posted too, so the dialog closes only after the looper idles.
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void myCreationListsSavedFiles() throws Exception {
        MVCPC_SreachengineActivity activity = launch();
        // Creates an empty file straight in the browser's save folder; the list screen must then
        // show exactly that one name.
        assertTrue(new File(activity.saveFolder, "Page.mht").createNewFile());
        MVCPC_MyCreation creation = start(new Intent(activity, MVCPC_MyCreation.class));
        assertEquals(1, creation.listView.getAdapter().getCount());
        assertEquals("Page.mht", creation.listView.getAdapter().getItem(0));
    }

    @Test
    public void pdfIconHandsPageToPrintService() throws Exception {
        launch().findViewById(R.id.pdfIcon).performClick();
        // The page goes to the print service under a fixed job name, which the recording shadow
        // keeps without printing.
        assertEquals("MHT Web Saver Document", RecordingPrintManager.job);
    }
}

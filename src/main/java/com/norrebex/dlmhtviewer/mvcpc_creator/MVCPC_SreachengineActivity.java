/*
 * A browser screen that opens a typed, shared or default address in a WebView and saves the
 * current page as an MHT web archive in an app folder, or as a PDF through the system print
 * service. onCreate works out the start address, prepares the save folder, sets up the WebView and
 * wires the search field and buttons. Every entry path uses isValidUrl to choose between loading
 * the text directly and sending it as a search query. The search field, WebView and the title and
 * address labels are shared with ProgressWebViewClient, which blanks ad requests and refreshes
 * those labels after navigation. Both save paths show a loaded interstitial ad instead of saving,
 * and otherwise save directly.
 */
package com.norrebex.dlmhtviewer.mvcpc_creator;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norrebex.dlmhtviewer.R;
import com.norrebex.dlmhtviewer.mvcpc_activity.MVCPC_MyCreation;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import lib.app.util.ads.AdContentCallback;
import lib.app.util.storage.StorageHelper;
import lib.web.adblock.AdBlocker;
import lib.web.adblock.hosts.AdHosts;
import lib.web.adblock.hosts.AdHostsLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.util.Set;

/**
 * The class listens to editor actions so that the keyboard's search key on searchField is routed
 * to onEditorAction.
 */
public class MVCPC_SreachengineActivity extends AppCompatActivity implements TextView.OnEditorActionListener {

    /**
     * Set to 0 by the MHT save path and 1 by the PDF path before a loaded ad is shown in their
     * place.
     */
    public int saveMode;
    public String logTag = "MVCPC_SreachengineActivity";
    public Context context;
    /**
     * Folder where MHT archives are written; onCreate picks its location according to the SDK
     * version.
     */
    public File saveFolder;
    public EditText searchField;
    public ImageView searchButton;
    public WebView webView;
    public Handler handler;
    /**
     * handler and completionTask stay null until the first MHT save, so onPause may run with them
     * unset.
     */
    public Runnable completionTask;
    public StorageHelper storageHelper;
    /**
     * Default start address; onCreate replaces it with shared plain text, and the value "empty"
     * makes it load nothing.
     */
    public String initialUrl = "https://www.google.com";
    public ProgressBar progressBar;

    public ImageView backButton;
    public TextView titleView, urlView;

    /**
     * Null until an ad loads and set back to null on a failed load; the save paths test it to
     * decide whether to show the ad.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        // The hardware back key steps back through WebView history first and leaves the screen
        // only when there is no page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mvcpc_activity_sreachengine);
        context = this;
        // The ad request starts before anything else, so it has the most time to finish before the
        // user taps a save button.
        loadInterstitialAd();
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only an ACTION_SEND with type text/plain and a non-null EXTRA_TEXT replaces the start
        // address. Any other launch or shared type keeps the default.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type) && intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
                initialUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
            }
        }
        storageHelper = new StorageHelper(this);
        // Above Q, which means API 30 and later, the folder comes from StorageHelper under the
        // Documents directory. Older versions use a folder directly under the external storage
        // root. Appending "" turns the returned value into a String for the File constructor.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            saveFolder = new File(storageHelper.getDirectory(getResources().getString(R.string.folderName), Environment.DIRECTORY_DOCUMENTS) + "");
        } else {
            saveFolder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folderName));
        }
        // mkdirs also creates missing parent directories; its boolean result is not checked.
        if (!saveFolder.exists()) saveFolder.mkdirs();
        searchField = findViewById(R.id.edittext);
        searchButton = findViewById(R.id.searchView);
        ImageView backIconButton = findViewById(R.id.backIcon);
        ImageView forwardButton = findViewById(R.id.forwordIcon);
        ImageView pdfButton = findViewById(R.id.pdfIcon);
        ImageView browserButton = findViewById(R.id.mhtIcon);
        searchField.setOnEditorActionListener(this);
        webView = findViewById(R.id.webview);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field only shows a toast. Text that passes isValidUrl is loaded as
                // typed, and anything else becomes an encoded search query, so "cats and dogs" is
                // sent as q=cats%20and%20dogs.
                if (searchField.getText().toString().length() > 0) {
                    if (isValidUrl(searchField.getText().toString())) {
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                        webView.getSettings().setLoadsImagesAutomatically(true);
                        webView.loadUrl(searchField.getText().toString());
                        webView.getSettings().setSupportMultipleWindows(true);
                        webView.getSettings().setSupportZoom(true);

                    } else {
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                        webView.getSettings().setLoadsImagesAutomatically(true);
                        webView.loadUrl("https://www.google.com/search?q=" + Uri.encode(searchField.getText().toString()));
                        webView.getSettings().setSupportMultipleWindows(true);
                        webView.getSettings().setSupportZoom(true);

                    }
                } else {
                    Toast.makeText(context, "Please enter url", Toast.LENGTH_SHORT).show();
                }
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        Set<String> blockAd = AdHosts.hosts;
        // Starts the ad-host loader with execute().
        AdHostsLoader adBlockerWebView = new AdHostsLoader(this);
        adBlockerWebView.execute();

        WebSettings wSettings = this.webView.getSettings();
        wSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network and ignore cached copies.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wSettings.setDisplayZoomControls(false);
        wSettings.setBuiltInZoomControls(true);
        wSettings.setSupportZoom(true);
        wSettings.setDomStorageEnabled(true);

        // The client is attached before the first loadUrl below, so ad interception and label
        // updates also apply to the start page.
        this.webView.setWebViewClient(new ProgressWebViewClient(progressBar));
        this.webView.getSettings().setAllowFileAccess(true);
        // The field shows the start address even when it is the "empty" value, which is never
        // loaded.
        searchField.setText(initialUrl);
        // "empty" is checked by exact string match. It only applies the display settings and
        // leaves the WebView blank.
        if (initialUrl.equals("empty")) {
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            this.webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            String url = initialUrl;
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            this.webView.getSettings().setLoadsImagesAutomatically(true);
            // Uses the same choice as the search button, so a shared word such as recipes becomes
            // a search query instead of being loaded as an address.
            if (isValidUrl(url)) {
                this.webView.loadUrl(url);
            } else {
                this.webView.loadUrl("https://www.google.com/search?q=" + Uri.encode(url));
            }
        }
        this.webView.getSettings().setSupportMultipleWindows(true);
        this.webView.getSettings().setSupportZoom(true);

        FloatingActionButton fab = findViewById(R.id.fabbutton);
        // back
        backButton = findViewById(R.id.back);
        // title and url
        titleView = findViewById(R.id.title);
        urlView = findViewById(R.id.url);
        // The on-screen back icon either steps back in history or finishes the activity, unlike
        // backword, which does nothing once history is used up.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Builds a dialog prefilled with the page title and original URL. Pressing OK writes the
     * archive and then opens MVCPC_MyCreation after a delay.
     */
    public void showSaveDialog() {
        final View dialogView;
        final AlertDialog.Builder saveDialog = new AlertDialog.Builder(MVCPC_SreachengineActivity.this);
        LayoutInflater inflater = LayoutInflater.from(MVCPC_SreachengineActivity.this);
        dialogView = inflater.inflate(R.layout.mvcpc_enter_url_dialog, null);
        saveDialog.setView(dialogView);
        EditText editText = (EditText) dialogView.findViewById(R.id.entertitle_update);
        editText.setText(webView.getTitle());
        EditText editText1 = (EditText) dialogView.findViewById(R.id.enterurl_update);
        // The URL field is prefilled for display, but OK reads only the title field when naming
        // the file.
        editText1.setText(webView.getOriginalUrl());
        saveDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final ProgressDialog mProgressDialog = new ProgressDialog(MVCPC_SreachengineActivity.this);
                mProgressDialog.setMessage("Please wait");
                mProgressDialog.show();
                File file = new File(saveFolder + "/");
                String fileName = "";
                // If reading the title field throws, the WebView's own title is used as the file
                // name.
                try {
                    fileName += ((EditText) dialogView.findViewById(R.id.entertitle_update)).getText().toString().trim();
                } catch (Exception e) {
                    fileName += webView.getTitle().toString().trim();
                }
                // Characters that file systems reserve are each replaced with an underscore before
                // the extension is added, so "News: Today?" becomes "News_ Today_.mht". An empty
                // title gives just ".mht".
                fileName = fileName.replaceAll("[\\\\/:*?\"<>|]", "_") + ".mht";
                // No completion callback is used for the archive write; the success toast and
                // navigation are tied to the fixed delay posted below.
                webView.saveWebArchive(file + File.separator + fileName);
                try {
                    // Each save creates a new Handler and task and overwrites the previous ones,
                    // so onPause can cancel only the most recent pending task.
                    handler = new Handler();
                    completionTask = new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            Toast.makeText(context, "Mht file created successfully", Toast.LENGTH_SHORT).show();
                            Intent UI = new Intent(MVCPC_SreachengineActivity.this, MVCPC_MyCreation.class);
                            startActivity(UI);
                        }
                    };
                } catch (Exception e) {
                }

                try {
                    // The task runs 2000 ms after being posted, which means the progress dialog
                    // stays up for two seconds before the toast and the switch to
                    // MVCPC_MyCreation.
                    handler.postDelayed(completionTask, 2000);
                } catch (Exception exp) {
                }
            }
        });
        saveDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        saveDialog.create().show();
    }

    /**
     * Loads one interstitial ad asynchronously and stores it in interstitialAd. A failure logs the
     * error message and clears the field so the save paths skip the ad.
     */
    public void loadInterstitialAd() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(logTag, loadAdError.getMessage());
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                Log.i(logTag, "onAdLoaded");

                // Inside the anonymous callback, this refers to the InterstitialAdLoadCallback
                // instance, not the activity.
                ad.setFullScreenContentCallback(new AdContentCallback(this));
            }

        });
    }

    /**
     * Returns false for null or empty text. Otherwise it accepts a match of Patterns.WEB_URL, or
     * failing that, an http or https string that java.net.URL can parse. A lone word such as cats
     * fails both checks and is searched.
     */
    public static boolean isValidUrl(CharSequence url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean isValid = Patterns.WEB_URL.matcher(url).matches();
        if (!isValid) {
            String urlString = url + "";
            if (URLUtil.isNetworkUrl(urlString)) {
                try {
                    new URL(urlString);
                    isValid = true;
                } catch (Exception ignored) {
                }
            }
        }
        return isValid;
    }

    /**
     * Needs non-empty text in the search field. When an ad has loaded, the ad is shown in place of
     * the save dialog; otherwise the dialog opens at once.
     */
    public void Fabbuttonweb(View v) {
        if (searchField.getText().toString().length() > 0) {
            saveMode = 0;
            if (interstitialAd != null) {
                interstitialAd.show(MVCPC_SreachengineActivity.this);
            } else {
                showSaveDialog();
            }
        } else {
            Toast.makeText(context, "Please enter url", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Does nothing at the start of history, unlike the back key, which would leave the screen.
     */
    public void backword(View view) {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * Does nothing when there is no forward history.
     */
    public void forword(View view) {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is handled, and returning true consumes it. Any other action
        // returns false so the default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (isValidUrl(v.getText().toString())) {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.loadUrl(v.getText().toString());
                webView.getSettings().setSupportMultipleWindows(true);
                webView.getSettings().setSupportZoom(true);
            } else {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.loadUrl("https://www.google.com/search?q=" + Uri.encode(v.getText().toString()));
                webView.getSettings().setSupportMultipleWindows(true);
                webView.getSettings().setSupportZoom(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Removing the pending task keeps the toast and the MVCPC_MyCreation launch from firing
        // while paused. Before any save, handler is null and the resulting exception is swallowed.
        try {
            handler.removeCallbacks(completionTask);
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * Mirrors the MHT path: a loaded ad is shown instead, and otherwise the page goes straight to
     * printing.
     */
    public void onPdfCreate(View v) {
        saveMode = 1;
        if (interstitialAd != null) {
            interstitialAd.show(MVCPC_SreachengineActivity.this);
        } else {
            printPage(webView);
        }
    }//print pdf

    public void printPage(WebView webView) {
        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);
        // The WebView supplies the print adapter, and the job is named after the app with "
        // Document" appended. Default print attributes let the user pick the output, such as
        // saving as PDF.
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        String jobName = getString(R.string.app_name) + " Document";
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }

    /**
     * A non-static inner class, so it can update the activity's titleView, urlView and searchField
     * directly.
     */
    public class ProgressWebViewClient extends WebViewClient {
        public ProgressBar progressBar;

        public ProgressWebViewClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
            // The bar is hidden as soon as the client is created, and onPageFinished hides it
            // again.
            progressBar.setVisibility(ProgressBar.GONE);
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // URLs that AdBlocker reports as ads get an empty text/plain response instead of a
            // network fetch. All other URLs fall through to default loading.
            if (AdBlocker.isAd(url)) {
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            progressBar.setVisibility(ProgressBar.GONE);
            // Copies the finished page's title and final URL into the labels and the search field,
            // so after redirects the field shows where the page actually ended up.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleView.setText(view.getTitle().toString());
                    urlView.setText(view.getUrl().toString());
                    searchField.setText(view.getUrl().toString());
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView, and returning true stops the default
            // handling. The labels set here are overwritten by onPageFinished once the new page
            // loads.
            view.loadUrl(url);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleView.setText(view.getTitle().toString());
                    urlView.setText(view.getUrl().toString());
                    searchField.setText(view.getUrl().toString());
                }
            });
            return true;
        }
    }
}

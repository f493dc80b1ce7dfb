/*
 * Shows a bundled PDF asset in a PDFView and remembers the reading position across launches in
 * private shared preferences. onCreate reads the stored page and offers to resume through a
 * dialog. When a network is connected, it also requests a banner ad and loads the document at
 * currentPage; the three load helpers build the same view chain and differ only in the start page.
 * Page-change and load callbacks update lastPage and the title, and when no network is connected
 * they open a non-cancelable dialog whose Close button retries the load. The back, pause, stop and
 * destroy paths each write lastPage back to the preferences.
 */
package qualalia.weare.com.qualalia;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

public class MainActivity extends AppCompatActivity implements OnLoadCompleteListener, OnPageChangeListener {

    static {
        // Runs once when the class is initialised, before any instance exists, so the native
        // stringFromJNI can be bound; if the library cannot be found, class initialisation fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }
    private static final String TAG = MainActivity.class.getSimpleName();
    PDFView pdfView;
    String currentFileName;
    /**
     * Zero-based page last shown while a network was connected; loadPdfAtCurrentPage and the retry
     * dialogs start here.
     */
    Integer currentPage = 0;
    /**
     * Zero-based page last reported by onPageChanged, online or not; every save path writes this
     * value under the "Book" key.
     */
    Integer lastPage = 0;
    /**
     * Page parsed from the "Book" preference in onCreate, used only when the user accepts the
     * resume dialog.
     */
    Integer savedPage = 0;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private AdView adView;
    /**
     * Kept so onPageChanged can tell whether this dialog is already on screen and not open another
     * one on each page change.
     */
    private AlertDialog lastPageDialog;
    /**
     * Implemented in the native library loaded above; its result is fetched anew for every load
     * and passed into the builder chain.
     */
    public native String stringFromJNI();

    /**
     * Records the name in currentFileName, then opens the asset from currentPage and registers
     * this activity for page-change and load-complete callbacks, so onPageChanged and loadComplete
     * run for the new document.
     */
    private void loadPdfAtCurrentPage(String fileName) {
        currentFileName = fileName;
        pdfView.fromAsset("gkeng.pdf")
                .a(currentPage) //start from the current page
                .a(true)
                .b(true)
                .d(false)
                .a(stringFromJNI())
                .e(true)
                .a((OnPageChangeListener) this)
                .c(true)
                .a((OnLoadCompleteListener) this)
                .a(new DefaultScrollHandle(this))
                .a();
    }

    /**
     * Same chain but starts at lastPage, so an offline interruption resumes at the page the user
     * had reached even though currentPage stopped updating.
     */
    private void loadPdfAtLastPage(String fileName) {
        currentFileName = fileName;
        pdfView.fromAsset("gkeng.pdf")
                .a(lastPage) //start from the last page seen
                .a(true)
                .b(true)
                .d(false)
                .a(stringFromJNI())
                .a((OnPageChangeListener) this)
                .c(true)
                .e(true)
                .a((OnLoadCompleteListener) this)
                .a(new DefaultScrollHandle(this))
                .a();
    }

    /**
     * Starts at savedPage, the position restored from preferences; only the resume dialog's Yes
     * button calls this.
     */
    private void loadPdfAtSavedPage(String fileName) {
        currentFileName = fileName;
        pdfView
                .fromAsset("gkeng.pdf")
                .a(savedPage) //start from the page stored in the preferences
                .a(true)
                .b(true)
                .d(false)
                .a((OnPageChangeListener) this)
                .c(true)
                .a(stringFromJNI())
                .e(true)
                .a((OnLoadCompleteListener) this)
                .a(new DefaultScrollHandle(this))
                .a();
    }

    /**
     * Not cancelable, so the user can leave only through Close. Close rechecks the network: if
     * connected it looks up pdfView again, since onCreate skips that lookup when it starts
     * offline, and reloads at currentPage; otherwise it builds and shows a fresh copy of this
     * dialog.
     */
    private void showNoInternetDialog(){
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setCancelable(false);
        b.setTitle("Internet Connectivity !");
        b.setMessage("Switch on internet to download contents and click Close!").setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isNetworkAvailable()) {
                    dialog.dismiss();
                    pdfView = findViewById(R.id.pdfView);
                    loadPdfAtCurrentPage("gkeng.pdf");
                } else {
                    showNoInternetDialog();
                }
            }
        });
        b.create().show();
    }

    /**
     * Shown in onCreate before the document loads at currentPage, so choosing Yes replaces that
     * load with one at savedPage. Yes still needs a network and falls back to the no-internet
     * dialog; No reloads at currentPage without checking.
     */
    private void showResumeDialog(){
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setCancelable(false);
        b.setTitle("Start from where you left!");
        b.setMessage("Do you want to resume from where you left?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isNetworkAvailable()) {
                    dialog.dismiss();
                    pdfView = findViewById(R.id.pdfView);
                    loadPdfAtSavedPage("gkeng.pdf");
                } else {
                    showNoInternetDialog();
                }
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                pdfView = findViewById(R.id.pdfView);
                loadPdfAtCurrentPage("gkeng.pdf");
            }
        });
        b.create().show();
    }
    

    /**
     * Retries from lastPage instead of currentPage, and keeps the dialog in lastPageDialog so its
     * showing state can be checked.
     */
    private void showNoInternetDialogForLastPage(){
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setCancelable(false);
        b.setTitle("Internet Connectivity !");
        b.setMessage("Switch on internet to download contents and click Close!").setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isNetworkAvailable()) {
                    dialog.dismiss();
                    pdfView = findViewById(R.id.pdfView);
                    loadPdfAtLastPage("gkeng.pdf");
                } else {
                    // A failed check shows this dialog again, so the retry still reopens at lastPage.
                    showNoInternetDialogForLastPage();
                }
            }
        });
        lastPageDialog = b.create();
        lastPageDialog.show();
    }

    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * returns null when there is none.
     */
    private boolean isNetworkAvailable (){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Set before the network check so the saved position follows the reader even while
        // offline.
        lastPage = page;
        if (isNetworkAvailable()){
        currentPage = page;
        // The page is zero-based, so page 4 of a 120-page document shows as Page: 5 / 120.
        setTitle(String.format("%s    Page: %s / %s", "World GK 10000", page + 1, pageCount));
        } else if (lastPageDialog == null || !lastPageDialog.isShowing()) {
            // The retry dialog opens only if none is showing, since this callback fires on each
            // page change and would otherwise stack dialogs.
            showNoInternetDialogForLastPage();
        }
    }

    /**
     * Walks the bookmark tree depth first and logs each title with its zero-based page index at
     * error level. Each nesting level adds one dash, so a top-level entry gets "-" and its child
     * gets "--". The network check is repeated at every level, and an offline check skips that
     * whole subtree.
     */
    public void addOutlineItems(List<PdfDocument.Bookmark> list, String indentStr) {
        if (isNetworkAvailable()) {
            for (PdfDocument.Bookmark item : list) {
                Log.e(TAG, String.format("%s %s, p %d", indentStr, item.getTitle(), item.getPageIdx()));
                if (item.hasChildren()) {
                    addOutlineItems(item.getChildren(), indentStr + "-");
                }

            }
        }
    }

    @Override
    public void loadComplete(int numberOfPages) {
        // Online, the outline is logged after loading; offline, the no-internet dialog opens, and
        // its retry reloads at currentPage.
        if (isNetworkAvailable()) {
            pdfView.getDocumentMeta();
            addOutlineItems(pdfView.getTableOfContents(), "-");
        } else {
            showNoInternetDialog();
        }
    }

    @Override
    public void onBackPressed()
    {
        // commit writes synchronously before the activity finishes; setting "notset" to done makes
        // the next launch offer to resume.
        prefsEditor = prefs.edit();
        prefsEditor.putString("Book", lastPage.toString());
        prefsEditor.putString("notset", "done");
        prefsEditor.commit();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = getSharedPreferences("MyBookPrefs", MODE_PRIVATE);
        // No stored page means a fresh install, so the page is seeded at 0 and the preferences are
        // flagged as not yet set.
        if(prefs.getString("Book", null) == null){
            prefsEditor = prefs.edit();
            prefsEditor.putString("Book", "0");
            prefsEditor.putString("notset", "notset");
            prefsEditor.apply();
            prefsEditor.commit();
        }
        // On the first launch only mark the preferences as set; later launches offer to resume
        if(prefs.getString("notset", null).equalsIgnoreCase("notset")){
            prefsEditor = prefs.edit();
            prefsEditor.putString("Book", "0");
            prefsEditor.putString("notset", "done");
            prefsEditor.commit();
        }
        else{
            // Book holds the page as a decimal string, for example "37", which is parsed back to
            // 37 here.
            savedPage = Integer.parseInt(prefs.getString("Book", null));
            // Until a page is shown, an exit saves the stored page back.
            lastPage = savedPage;
            showResumeDialog();
        }

        // Ads and the document load only when a network is connected; otherwise pdfView stays
        // unassigned until a dialog's Close, Yes or No handler looks it up.
        if (isNetworkAvailable()) {

            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);


            pdfView = findViewById(R.id.pdfView);
            loadPdfAtCurrentPage("gkeng.pdf");
        } else {
            showNoInternetDialog();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }


    @Override
    protected void onDestroy() {


        // Writes the same two keys as onBackPressed, onPause and onStop, so the latest lastPage is
        // stored whichever lifecycle step runs last.
        prefsEditor = prefs.edit();
        prefsEditor.putString("Book", lastPage.toString());
        prefsEditor.putString("notset", "done");

        prefsEditor.commit();
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each item first tries the market: scheme. When no installed app handles it,
        // startActivity throws ActivityNotFoundException and the same page opens as a web URL
        // instead.
        if (id == R.id.action_more) {

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=1234567890123456789&hl=en")));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789&hl=en")));
            }
        }
        if (id == R.id.action_rate) {

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=1234567890123456789&hl=en")));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789&hl=en")));
            }
        }
        // Neither item is consumed here; the result always comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        // onPause runs first when the activity leaves the foreground, so the position is stored
        // here too; commit blocks until the write finishes.
        prefsEditor = prefs.edit();
        prefsEditor.putString("Book", lastPage.toString());
        prefsEditor.putString("notset", "done");

        prefsEditor.commit();
        super.onPause();

    }

    @Override
    protected void onStop() {
        // Each save overwrites the previous one, so the stored value is always the latest
        // lastPage.
        prefsEditor = prefs.edit();
        prefsEditor.putString("Book", lastPage.toString());
        prefsEditor.putString("notset", "done");

        prefsEditor.commit();
        super.onStop();
    }
}

/*
 * Sets up the full-screen home screen, loads a banner and an interstitial ad, and starts a
 * background Scanner when either scan button is tapped. onCreate binds the views, resolves theme
 * colours, loads two fonts and picks the output folder. onResume attaches the click listeners and
 * picks the folder again, so a path saved through SessionManagement while another screen was open
 * is picked up on return. Both scan listeners hide the home controls, reset the counter text,
 * start the progress bar and hand those same views to a Scanner, which updates them as it runs.
 * The two listeners differ only in the image limit they pass and in whether scan_icon is hidden.
 */
package com.dravavan.photo;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cleveroad.androidmanimation.LoadingAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBarUtils;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.util.Random;

public class MainActivity extends AppCompatActivity {


    public static String PKG;
    /**
     * Output folder for restored images: the path saved in SessionManagement when its flag is set,
     * otherwise a folder under the external storage root. Being static, it holds whatever the most
     * recent onCreate or onResume assigned.
     */
    public static String RESTORE_DIR;

    InterstitialAd mInterstitialAd;
    LinearLayout images_layout;
    LinearLayout images_text_layout;
    TextView tv1;
    TextView tv2;
    ImageView icon_rate;
    ImageView icon_share;
    ImageView icon_more;
    ImageView icon_about;
    ImageView icon_setting;
    private Toolbar toolbar;
    public Typeface mTypefaceLight;
    public Typeface mTypefaceBold;
    private Random mRandom;
    /**
     * Theme colours resolved by getResColor; each is 0 when the attribute cannot be resolved in
     * the current theme.
     */
    public int mBgColor;
    public int mAccentColor;
    /**
     * One request is reused for the banner and for every interstitial load and reload in this
     * activity.
     */
    AdRequest adRequest;
    public int mTextColor;


    private RelativeLayout loadingPanel;
    private TextView number_text;
    private ImageView show_button;
    private ImageView show_Quickbutton;
    private ImageView scan_icon;
    private LoadingAnimationView progressBar;
    private TextView show_text;
    private NativeAd nativeAd;
    private NativeAd nativeAd2;

    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdContainer2;
    private SmoothProgressBar smoothProgressBar;

    private AdView mAdView;
    private LinearLayout buttons_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, because requesting a window feature after
        // the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        smoothProgressBar = (SmoothProgressBar) findViewById(R.id.pocket);

        int[] colors = getResources().getIntArray(R.array.pocket_background_colors);
        // The background drawable is built with the same stroke width as the bar's indeterminate
        // drawable, so both draw at the same thickness. The cast assumes that drawable is a
        // SmoothProgressDrawable.
        smoothProgressBar.setSmoothProgressDrawableBackgroundDrawable(
                SmoothProgressBarUtils.generateDrawableWithColors(
                        colors,
                        ((SmoothProgressDrawable) smoothProgressBar.getIndeterminateDrawable()).getStrokeWidth()
                )
        );


        mAdView = (AdView) findViewById(R.id.adView);

        mTextColor = getResColor(android.R.attr.textColor);
        mBgColor = getResColor(android.R.attr.windowBackground);
        mAccentColor = getResColor(R.attr.colorAccent);
        mTypefaceLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        mTypefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");


        PKG = "example.restoreimage";
        mRandom = new Random();

        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Loading starts here so the interstitial has time to be ready before the first click that
        // shows it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(adRequest);


        icon_about = (ImageView) findViewById(R.id.icon_about);
        icon_more = (ImageView) findViewById(R.id.icon_more);
        icon_share = (ImageView) findViewById(R.id.icon_share);
        icon_rate = (ImageView) findViewById(R.id.icon_rate);
        icon_setting = (ImageView) findViewById(R.id.icon_setting);

        buttons_layout = (LinearLayout) findViewById(R.id.buttons_layout);
        images_text_layout = (LinearLayout) findViewById(R.id.images_text_layout);
        images_layout = (LinearLayout) findViewById(R.id.images_layout);
        loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
        number_text = (TextView) findViewById(R.id.number_text);
        show_text = (TextView) findViewById(R.id.show_text);
        scan_icon = (ImageView) findViewById(R.id.scan_icon);
        show_button = (ImageView) findViewById(R.id.show_button);
        show_Quickbutton = (ImageView) findViewById(R.id.show_Quickbutton);
        tv1 = (TextView) findViewById(R.id.text1);
        tv2 = (TextView) findViewById(R.id.text2);
        progressBar = (LoadingAnimationView) findViewById(R.id.progress_bar);


        SessionManagement session = new SessionManagement(getApplicationContext());
        number_text.setVisibility(View.VISIBLE);


        // Same selection as in onResume. When the flag is off the default ends with a slash, e.g.
        // a root of /storage/emulated/0 gives /storage/emulated/0/Restored Photos/.
        if (session.isChecked()) {
            RESTORE_DIR = session.getPath();
        } else {
            RESTORE_DIR = Environment.getExternalStorageDirectory().toString() + "/Restored Photos/";
        }

    }

    /**
     * Listeners are attached here rather than in onCreate, so they are set again each time the
     * screen comes back to the front. The progress bar is also hidden again on every resume.
     */
    @Override
    protected void onResume() {

        number_text.setVisibility(View.VISIBLE);
        icon_about.setOnClickListener(new AboutClick());
        icon_more.setOnClickListener(new MoreClick());
        icon_rate.setOnClickListener(new RateClick());
        icon_share.setOnClickListener(new ShareClick());
        icon_setting.setOnClickListener(new SettingClick());
        smoothProgressBar.setVisibility(View.INVISIBLE);


        scan_icon.setOnClickListener(new ScanClick());
        show_Quickbutton.setOnClickListener(new ScanQuick());
        SessionManagement session = new SessionManagement(getApplicationContext());


        // Read again on every resume, so a flag or path changed on another screen is used from the
        // next time this screen is shown.
        if (session.isChecked()) {
            RESTORE_DIR = session.getPath();
        } else {
            RESTORE_DIR = Environment.getExternalStorageDirectory().toString() + "/Restored Photos/";
        }
        super.onResume();
    }

    /**
     * Resolves a theme attribute to its raw data value, following references because resolveRefs
     * is true. It returns 0 both when the attribute is not found and when resolution throws.
     */
    private int getResColor(int attId) {
        try {
            TypedValue typedValue = new TypedValue();
            boolean found = getTheme().resolveAttribute(attId, typedValue, true);
            if (found) {
                return typedValue.data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Opens the about screen, shows the interstitial over it, then starts loading the next
     * interstitial with the shared request.
     */
    class AboutClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MainActivity.this, AboutActivity.class);
            startActivity(intent);
            mInterstitialAd.show();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Shares plain text holding a store link built from this app's package name, so the link
     * always follows the installed package.
     */
    class ShareClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent sendIntent = new Intent();

            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Restore deleted photo");
            sendIntent.setType("text/plain");

            startActivity(sendIntent);
        }
    }

    /**
     * Opens the store page for this app's package name with ACTION_VIEW, leaving the choice of
     * handler to the system.
     */
    class RateClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")));
        }
    }

    /**
     * Opens a developer listing page with ACTION_VIEW.
     */
    class MoreClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
        }
    }


    /**
     * Same sequence as AboutClick, but opens the Settings screen.
     */
    class SettingClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MainActivity.this, Settings.class);
            startActivity(intent);
            mInterstitialAd.show();
            mInterstitialAd.loadAd(adRequest);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return true;
    }

    /**
     * Back is always consumed. If an interstitial is loaded it is shown and a new one is
     * requested, and returning true skips the default Back handling, so this key does not finish
     * the activity. Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean mReturn;

        switch (keyCode) {


            case KeyEvent.KEYCODE_BACK:

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.loadAd(adRequest);
                }

                mReturn = true;
                break;

            default:
                mReturn = super.onKeyDown(keyCode, event);

        }

        return mReturn;


    }

    /**
     * Quick scan. It resets the same views as ScanClick but leaves scan_icon enabled and visible,
     * and passes a limit of 100, so the Scanner stops once it has counted its hundredth image.
     */
    class ScanQuick implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            show_button.setEnabled(false);
            show_button.setVisibility(View.INVISIBLE);

            show_Quickbutton.setEnabled(false);
            show_Quickbutton.setVisibility(View.INVISIBLE);


            images_layout.setVisibility(View.INVISIBLE);
            buttons_layout.setVisibility(View.GONE);
            tv1.setVisibility(View.GONE);
            images_text_layout.setVisibility(View.INVISIBLE);
            number_text.setVisibility(View.VISIBLE);
            // Reset here because Scanner rewrites this text only after it publishes its first
            // folder or finishes with nothing found.
            number_text.setText("Detected images: 0 Picture (0 B)");
            smoothProgressBar.setVisibility(View.VISIBLE);
            // The bar is stopped in Scanner.onPostExecute when the scan ends.
            smoothProgressBar.progressiveStart();

            // Scanner keeps these view references and changes them from its main-thread callbacks.
            // show_button gets its click listener only there, after a scan that found images.
            Scanner scn = new Scanner(MainActivity.this, number_text, show_button, show_Quickbutton, progressBar, show_text, tv2, 100, smoothProgressBar);
            scn.execute();

        }
    }

    /**
     * Full scan. Unlike ScanQuick, it also disables and hides scan_icon, and it passes a limit of
     * 0, which Scanner treats as no limit.
     */
    class ScanClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {


            scan_icon.setEnabled(false);
            show_button.setEnabled(false);
            show_button.setVisibility(View.INVISIBLE);
            show_Quickbutton.setEnabled(false);
            show_Quickbutton.setVisibility(View.INVISIBLE);
            scan_icon.setVisibility(View.INVISIBLE);
            images_layout.setVisibility(View.INVISIBLE);
            images_text_layout.setVisibility(View.INVISIBLE);
            buttons_layout.setVisibility(View.GONE);
            tv1.setVisibility(View.GONE);


            number_text.setVisibility(View.VISIBLE);
            number_text.setText("Detected images: 0 Picture (0 B)");
            smoothProgressBar.setVisibility(View.VISIBLE);
            smoothProgressBar.progressiveStart();

            Scanner scn = new Scanner(MainActivity.this, number_text, show_button, show_Quickbutton, progressBar, show_text, tv2, 0, smoothProgressBar);
            scn.execute();

        }
    }


}

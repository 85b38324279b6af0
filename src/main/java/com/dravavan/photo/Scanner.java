/*
 * Walks the external storage mounts on a background thread, collecting image files found in hidden
 * folders, and reports progress to views owned by the calling activity. doInBackground seeds a
 * stack with the top-level entries of every mount from Utils.getExternalMounts. It then pops paths
 * depth-first, pushes subfolders, and records each folder's images in the static folderImage map.
 * count and total_size are written by the worker and read on the main thread in onProgressUpdate
 * and onPostExecute. When any image was counted, onPostExecute reveals the show buttons and wires
 * show_button to open ListActivity with the count, showing an interstitial loaded in the
 * constructor.
 */
package com.dravavan.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cleveroad.androidmanimation.LoadingAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Stack;

public class Scanner extends AsyncTask<Void, HashMap<String, ArrayList<String>>, Void> {


    /**
     * Static, so it outlives this task and is read elsewhere. Each scan clears it and adds its
     * folders, keyed by folder path.
     */
    public static HashMap<String, ArrayList<String>> folderImage = new HashMap<String, ArrayList<String>>();
    /**
     * Images counted so far. It is volatile because the worker thread writes it and the
     * main-thread callbacks read it, and it is reset here so each task reports only its own scan.
     */
    volatile int count = 0;
    /**
     * The scan stops once count reaches this value; 0 means no limit.
     */
    int limit = 0;
    /**
     * Sum of file.length() in bytes over counted images, formatted by convertStorage for display.
     */
    volatile long total_size = 0;
    private ImageView show_button;
    private ImageView quick_show_btn;
    private Activity activity;
    private TextView number_text;
    private TextView tv2;
    private LoadingAnimationView progressBar;
    private TextView show_text;
    AdRequest adRequest;
    InterstitialAd mInterstitialAd;
    private SmoothProgressBar smoothProgressBar;

    public Scanner(Activity activity, TextView num_text, ImageView show_btn, ImageView quick_show_btn, LoadingAnimationView proBar, TextView show_text, TextView tv2, int limit, SmoothProgressBar smoothProgressBar) {
        this.activity = activity;
        this.number_text = num_text;
        this.tv2 = tv2;
        this.show_button = show_btn;
        this.progressBar = proBar;
        this.show_text = show_text;
        this.quick_show_btn = quick_show_btn;
        this.smoothProgressBar = smoothProgressBar;
        count = 0;
        this.limit = limit;
        adRequest = new AdRequest.Builder().build();

        // Created with the application context. Its listener reloads it after each close, so it is
        // ready again for the next show.
        mInterstitialAd = new InterstitialAd(activity.getApplicationContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new InterstitialCloseListener());
        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }


    @Override
    protected Void doInBackground(Void... params) {
        Stack<String> stack = new Stack<String>();
        folderImage.clear();
        HashSet<String> storages = Utils.getExternalMounts();
        // A null or empty mount set leaves the stack empty, so the loop below does nothing and
        // count stays 0.
        if (storages != null && storages.size() > 0) {
            for (String parent : storages) {
                File extStorageFolder = new File(parent);
                File[] folders = extStorageFolder.listFiles();
                // Top-level entries are pushed whether they are files or folders; files are
                // skipped when popped.
                if (folders != null && folders.length >= 1) {
                    for (File file : folders) {
                        stack.push(file.getAbsolutePath());
                    }
                }
            }
        }
        // Last-in first-out popping gives a depth-first walk without recursion, so deep folder
        // trees use heap rather than call stack.
        while (!stack.isEmpty()) {
            String currentPath = stack.pop();
            File currentFolder = new File(currentPath);

            if (currentFolder.isFile()) {
                continue;
            }
            File[] allFiles = currentFolder.listFiles();
            // listFiles returns null for unreadable folders; those and empty folders are skipped.
            if (allFiles == null || allFiles.length < 1) {
                continue;
            }
            // Created only when a qualifying image turns up, so folders without one never enter
            // the map.
            ArrayList<String> listImage = null;
            for (File file : allFiles) {
                // Entries that are not folders are tested as images, and folders are pushed for
                // later. The hidden test checks the folder path, so an image in /sdcard/.cache/sub
                // also counts, because that path still contains "/.".
                if (!file.isDirectory()) {
                    // Only images inside hidden folders are counted
                    if (currentPath.contains("/.") && Utils.isImageFile(file)) {
                        if (listImage == null) {
                            listImage = new ArrayList<String>();
                        }
                        listImage.add(file.getAbsolutePath());
                        total_size = total_size + file.length();
                        count = count + 1;
                        // With a limit of 100, the hundredth image is added to the list and totals
                        // first. Then the stack is cleared and the loop breaks, so this folder is
                        // still stored before the walk ends.
                        if (limit != 0 && count >= limit) {
                            stack.clear();
                            break;
                        }
                        Log.e("Restore Image", file.getName());
                    }
                } else {
                    stack.push(file.getAbsolutePath());
                }
            }
            if (listImage != null && listImage.size() > 0) {
                folderImage.put(currentPath, listImage);
                // Called once per folder with images. onProgressUpdate ignores the map passed in
                // and reads count and total_size instead.
                publishProgress(folderImage);

            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(HashMap<String, ArrayList<String>>... values) {
        super.onProgressUpdate(values);
        // With count 3 and 2,621,440 bytes the text reads "Detected images: 3 Picture (2.5 MB)".
        if (count != 0)
            number_text.setText("Detected images: " + count + " Picture (" + convertStorage(total_size) + ")");
        else
            number_text.setText("No image found!");
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Buttons and their listener are set up only when something was found. Otherwise the bar
        // is stopped but left visible beside the empty message.
        if (count != 0) {
            smoothProgressBar.progressiveStop();
            show_button.setEnabled(true);
            quick_show_btn.setEnabled(true);
            tv2.setVisibility(View.VISIBLE);
            show_button.setVisibility(View.VISIBLE);
            quick_show_btn.setVisibility(View.VISIBLE);
            smoothProgressBar.setVisibility(View.INVISIBLE);
            show_text.setVisibility(View.VISIBLE);
            show_button.setOnClickListener(new ShowListClick());


        } else {
            smoothProgressBar.progressiveStop();
            number_text.setText("No image found!");
        }

    }

    /**
     * Passes only the final count, as the "size" extra; the image paths are not put in the intent
     * and stay in the static folderImage.
     */
    class ShowListClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, ListActivity.class);
            intent.putExtra("size", count);
            activity.startActivity(intent);
            mInterstitialAd.show();
            mInterstitialAd.loadAd(adRequest);


        }
    }

    /**
     * Uses binary steps of 1024 and drops the decimal when the MB or KB value is over 100. For
     * example, 500 gives "500 B", 1536 gives "1.5 KB", 157286400 gives "150 MB" and 1610612736
     * gives "1.5 GB". String.format uses the default locale, so the decimal separator can differ.
     */
    public static String convertStorage(long size) {
        long oneKb = 1024;
        long oneMb = oneKb * 1024;
        long oneGb = oneMb * 1024;
        String value;
        if (size >= oneGb) {
            value = String.format("%.1f GB", (float) size / oneGb);
        } else if (size >= oneMb) {
            float f = (float) size / oneMb;
            value = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= oneKb) {
            float f = (float) size / oneKb;
            value = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else {
            value = String.format("%d B", size);
        }
        return value;
    }

    /**
     * Requests a fresh ad after each close, so the next show has one to display.
     */
    class InterstitialCloseListener extends AdListener {
        @Override
        public void onAdClosed() {
            mInterstitialAd.loadAd(adRequest);
            super.onAdClosed();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    }
}

/*
 * Runs MainActivity and the screens it opens under Robolectric. The tests click its icons and
 * check the intents started, the back key with the interstitial stub, the about label, and the
 * settings round trip. That round trip goes from Settings through SessionManagement to
 * MainActivity.RESTORE_DIR, which MainActivity sets again on resume.
 */
package com.dravavan.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This is the restore folder expected when no saved choice applies. It is built from the
     * external storage root and ends with a slash.
     */
    static String defaultDir() {
        return Environment.getExternalStorageDirectory() + "/Restored Photos/";
    }

    /** The start: the launcher intent opens the main screen, which is saved as a PNG. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherOpensMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher intent comes from the manifest's launcher entry, so this fails if another
        // activity holds it.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(defaultDir(), MainActivity.RESTORE_DIR);
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));

        View screen = activity.getWindow().getDecorView();
        // The bitmap uses the decor view's size after setup() has laid it out. NATIVE graphics
        // mode makes draw() put real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        // The path is relative to the working directory, so the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen saved to " + png.getAbsolutePath());
    }

    @Test
    public void shareRateAndMoreStartTheirIntents() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both the share text and the rate link are expected to carry exactly this store address.
        String store = "https://play.google.com/store/apps/details?id=com.dravavan.photo&hl=en";

        activity.findViewById(R.id.icon_share).performClick();
        // getNextStartedActivity removes intents from the queue in start order, so each click is
        // checked before the next one.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

        activity.findViewById(R.id.icon_rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        activity.findViewById(R.id.icon_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void backIsConsumedAndShowsTheLoadedInterstitial() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-slot array lets the anonymous listener raise a counter that the test reads
        // afterwards.
        final int[] closed = {0};
        activity.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closed[0]++;
            }
        });
        // With the stub, show() closes the ad at once, so one back press gives one onAdClosed.
        // Because show() clears the loaded flag, isLoaded being true afterwards means a new load
        // followed the show.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, closed[0]);
        assertTrue(activity.mInterstitialAd.isLoaded());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.icon_about).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The expected text depends on the versionName given to the app at build time.
        assertEquals("Version 1.0", ((TextView) screen.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void settingsSavesTheFolderThatMainScreenUses() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.icon_setting).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();

        // The settings screen is built from the very intent the settings icon started.
        Settings settings = Robolectric.buildActivity(Settings.class, open).setup().get();
        CheckBox useFolder = settings.findViewById(R.id.use_folder);
        EditText folder = settings.findViewById(R.id.folder_path);
        assertEquals(defaultDir(), folder.getText().toString());
        useFolder.setChecked(true);
        folder.setText("");
        settings.findViewById(R.id.save_button).performClick();
        // A ticked box with an empty path must show an error, leave the screen open and store
        // nothing, so isChecked stays false.
        assertNotNull(folder.getError());
        assertFalse(settings.isFinishing());
        assertFalse(new SessionManagement(settings).isChecked());

        folder.setText("/sdcard/Saved");
        settings.findViewById(R.id.save_button).performClick();
        assertTrue(settings.isFinishing());
        // Pausing and resuming runs MainActivity's onResume, where the saved choice is applied to
        // RESTORE_DIR.
        main.pause().resume();
        assertEquals("/sdcard/Saved", MainActivity.RESTORE_DIR);

        // A new instance reads the stored choice, so the box comes back ticked.
        settings = Robolectric.buildActivity(Settings.class, open).setup().get();
        assertTrue(((CheckBox) settings.findViewById(R.id.use_folder)).isChecked());
        ((CheckBox) settings.findViewById(R.id.use_folder)).setChecked(false);
        settings.findViewById(R.id.save_button).performClick();
        main.pause().resume();
        // Unticking brings back the default folder even though the path "/sdcard/Saved" is still
        // stored.
        assertEquals(defaultDir(), MainActivity.RESTORE_DIR);
    }
}

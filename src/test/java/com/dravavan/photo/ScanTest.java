/*
 * Runs the full and quick scans on a fake external storage filled with zero-filled files. It
 * checks the summary text, the folder map, the byte-size formatting, and the restore done by
 * ListActivity. Each test builds its own files, and the scan work runs inline so that results are
 * ready once the main looper is idle.
 */
package com.dravavan.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    File storage;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The inline executor runs AsyncTask work on the calling thread. Without it, the scan
        // would still be pending when the test asserts.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        storage = Environment.getExternalStorageDirectory();
    }

    /**
     * The file's size in zero bytes is all the scan measures. Parent folders are created as
     * needed.
     */
    File image(String path, int size) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    MainActivity scan(int button) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(button).performClick();
        // Idling the main looper delivers the posted UI updates, so the views hold the result
        // before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    String number(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.number_text)).getText().toString();
    }

    @Test
    public void fullScanCountsOnlyImagesInHiddenFolders() throws Exception {
        // Only files under a dot-named folder count, at any depth. "b.PNG" counts despite its
        // case, while "DCIM/c.jpg" and "notes.txt" do not. So 1024 + 512 gives 2 images and 1536
        // bytes.
        image(".thumbnails/a.jpg", 1024);
        image("DCIM/.cache/b.PNG", 512);
        image("DCIM/c.jpg", 4096);
        image(".thumbnails/notes.txt", 4096);

        MainActivity activity = scan(R.id.scan_icon);
        assertEquals("Detected images: 2 Picture (" + Scanner.convertStorage(1536) + ")", number(activity));
        for (int id : new int[] {R.id.show_button, R.id.show_Quickbutton, R.id.show_text, R.id.text2}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(2, Scanner.folderImage.size());
        // The map keys are absolute folder paths under the storage root, with no trailing slash.
        assertEquals(1, Scanner.folderImage.get(storage + "/DCIM/.cache").size());
    }

    @Test
    public void quickScanStopsAtOneHundred() throws Exception {
        // There are 120 one-byte images, and the quick scan stops at 100, so the total size is 100
        // bytes.
        for (int i = 0; i < 120; i++) {
            image(".cache/" + i + ".jpg", 1);
        }
        assertEquals("Detected images: 100 Picture (100 B)", number(scan(R.id.show_Quickbutton)));
    }

    @Test
    public void storageWithoutImagesSaysNoneFound() throws Exception {
        image(".cache/readme.txt", 10);
        assertEquals("No image found!", number(scan(R.id.scan_icon)));
    }

    @Test
    public void convertStorageUsesBinaryUnits() {
        // Fixing the locale keeps the decimal separator a dot in the expected strings.
        Locale.setDefault(Locale.US);
        assertEquals("512 B", Scanner.convertStorage(512));
        assertEquals("1.5 KB", Scanner.convertStorage(1536));
        // The expected strings show one decimal for 1.5 KB, 100.0 MB and 2.0 GB, but none for 512
        // B and 150 MB.
        assertEquals("100.0 MB", Scanner.convertStorage(100L * 1024 * 1024));
        assertEquals("150 MB", Scanner.convertStorage(150L * 1024 * 1024));
        assertEquals("2.0 GB", Scanner.convertStorage(2L * 1024 * 1024 * 1024));
    }

    ListActivity showList(MainActivity activity) {
        activity.findViewById(R.id.show_button).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        // Every caller must have scanned exactly two images, since the "size" extra is checked
        // here.
        assertEquals(2, show.getIntExtra("size", 0));
        return Robolectric.buildActivity(ListActivity.class, show).setup().get();
    }

    void tapFolder(ListActivity list, String folder) {
        ListView rows = list.findViewById(R.id.folder_list);
        for (int i = 0; i < rows.getCount(); i++) {
            // Matching on the folder plus "\n" stops "/x/.thumbnails" from also hitting a row for
            // "/x/.thumbnails2".
            if (((String) rows.getItemAtPosition(i)).startsWith(folder + "\n")) {
                rows.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void showRestoresTheTappedFolder() throws Exception {
        File a = image(".thumbnails/a.jpg", 300);
        image(".thumbnails/b.jpg", 200);
        ListActivity list = showList(scan(R.id.scan_icon));
        assertEquals("2 images found", ((TextView) list.findViewById(R.id.found_text)).getText().toString());

        tapFolder(list, storage + "/.thumbnails");
        // With no saved choice, the copy goes to the default RESTORE_DIR and must keep the
        // original bytes.
        File copy = new File(MainActivity.RESTORE_DIR, "a.jpg");
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals("Restored 2 images to " + MainActivity.RESTORE_DIR, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showRestoresIntoSavedFolderWithoutSlashAndSkipsLostFiles() throws Exception {
        // The saved path has no trailing slash. new File(saved, "a.jpg") still joins it correctly,
        // and the toast shows it exactly as stored.
        String saved = storage + "/Mine";
        SessionManagement session = new SessionManagement(RuntimeEnvironment.getApplication());
        session.setChecked(true);
        session.setPath(saved);
        File kept = image(".thumbnails/a.jpg", 300);
        File lost = image(".thumbnails/b.jpg", 200);
        ListActivity list = showList(scan(R.id.scan_icon));
        // The file is deleted after the scan, so its copy fails and is skipped, and the toast
        // counts 1.
        lost.delete();

        tapFolder(list, storage + "/.thumbnails");
        assertArrayEquals(Files.readAllBytes(kept.toPath()), Files.readAllBytes(new File(saved, "a.jpg").toPath()));
        assertEquals("Restored 1 images to " + saved, ShadowToast.getTextOfLatestToast());
    }
}

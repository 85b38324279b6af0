/*
 * Shows the result of an earlier scan, read from the static Scanner.folderImage map, as one row
 * per folder with its image count. The row order and the folders field share one order, so a
 * tapped position leads back to its map key. RestoreClick then copies every path listed under that
 * key into MainActivity.RESTORE_DIR and reports how many copies succeeded.
 */
package com.dravavan.photo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * Lists the folders that the last scan found in Scanner.folderImage. Tapping one copies its
 * images into MainActivity.RESTORE_DIR.
 */
public class ListActivity extends AppCompatActivity {

    /**
     * A copy of the map's keys taken in onCreate, in the same order as the rows. A row position is
     * an index into it, and later changes to the map's key set do not reach it.
     */
    private ArrayList<String> folders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // This is the total image count sent by the caller; it falls back to 0 when the intent has
        // no "size" extra.
        int size = getIntent().getIntExtra("size", 0);
        ((TextView) findViewById(R.id.found_text)).setText(getString(R.string.images_found, size));

        folders = new ArrayList<String>(Scanner.folderImage.keySet());
        ArrayList<String> rows = new ArrayList<String>();
        for (String folder : folders) {
            // Each row is the folder path, a newline and its count, e.g. "/storage/.thumbnails\n2
            // images". Code that finds a row by its folder prefix relies on this format.
            rows.add(folder + "\n" + Scanner.folderImage.get(folder).size() + " images");
        }
        ListView folder_list = (ListView) findViewById(R.id.folder_list);
        folder_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        folder_list.setOnItemClickListener(new RestoreClick());
    }

    class RestoreClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            File restoreDir = new File(MainActivity.RESTORE_DIR);
            // The boolean result is ignored. If the folder already exists nothing changes, and if
            // it cannot be made, each copy below fails and is skipped.
            restoreDir.mkdirs();
            int restored = 0;
            for (String path : Scanner.folderImage.get(folders.get(position))) {
                File image = new File(path);
                try {
                    // Only the file name is kept, so files with the same name land on one target.
                    // REPLACE_EXISTING makes a second tap overwrite earlier copies instead of
                    // throwing FileAlreadyExistsException.
                    Files.copy(image.toPath(), new File(restoreDir, image.getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                    restored = restored + 1;
                } catch (IOException e) {
                    // A file removed or unreadable since the scan is skipped.
                    e.printStackTrace();
                }
            }
            // The count covers successful copies only. For example, two scanned files with one
            // deleted since the scan gives "Restored 1 images to …".
            Toast.makeText(ListActivity.this, "Restored " + restored + " images to " + MainActivity.RESTORE_DIR,
                    Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Edits the saved restore-folder choice, a checkbox and a path kept through SessionManagement. The
 * screen starts with the folder currently in MainActivity.RESTORE_DIR, and the choice is written
 * only when it passes the save check.
 */
package com.dravavan.photo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Lets the user choose the restore folder. MainActivity applies the choice in onResume.
 */
public class Settings extends AppCompatActivity {

    private CheckBox use_folder;
    private EditText folder_path;
    private SessionManagement session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        use_folder = (CheckBox) findViewById(R.id.use_folder);
        folder_path = (EditText) findViewById(R.id.folder_path);

        session = new SessionManagement(getApplicationContext());
        use_folder.setChecked(session.isChecked());
        // This shows the folder in effect now, not necessarily the stored path, so an unticked box
        // still shows the default folder here.
        folder_path.setText(MainActivity.RESTORE_DIR);
        findViewById(R.id.save_button).setOnClickListener(new SaveClick());
    }

    class SaveClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String path = folder_path.getText().toString().trim();
            // An empty path is refused only when the box is ticked. With the box unticked, an
            // empty path is stored as it is.
            if (use_folder.isChecked() && path.isEmpty()) {
                folder_path.setError(getString(R.string.empty_folder));
                // On this early return nothing is stored and the screen stays open with the
                // field's error shown.
                return;
            }
            // Both values are written before finish(), so the screen that resumes next can read
            // them.
            session.setChecked(use_folder.isChecked());
            session.setPath(path);
            finish();
        }
    }
}

/*
 * Wraps a private preferences file holding a flag and a folder path. Each setter commits at once,
 * and getPath returns the literal "d_path" when no path was saved.
 */
package com.dravavan.photo;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManagement {
    SharedPreferences myPrefs;
    SharedPreferences.Editor editor;

    public SessionManagement(Context context){
        myPrefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        editor = myPrefs.edit();

    }

    /**
     * Returns false until setChecked(true) has been committed.
     */
    public boolean isChecked(){
        return myPrefs.getBoolean("isChecked", false);
    }

    public void setChecked(boolean isChecked){
       editor.putBoolean("isChecked", isChecked);
        editor.commit();
    }

    public String getPath(){
        return myPrefs.getString("d_path", "d_path");
    }

    public void setPath(String d_path){
       editor.putString("d_path", d_path);
        editor.commit();
    }
}

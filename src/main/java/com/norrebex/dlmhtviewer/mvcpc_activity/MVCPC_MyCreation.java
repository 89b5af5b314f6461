/*
 * Shows the entry names in the save folder as a full-screen ListView, built in code with no layout
 * file.
 */
package com.norrebex.dlmhtviewer.mvcpc_activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norrebex.dlmhtviewer.R;

import androidx.appcompat.app.AppCompatActivity;

import lib.app.util.storage.StorageHelper;

import java.io.File;

// lists the files saved in the browser screen's save folder
public class MVCPC_MyCreation extends AppCompatActivity {

    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String folderName = getResources().getString(R.string.folderName);
        File saveFolder;
        // Q is API 29, so only Android 11 and up take the app's own documents directory; Android
        // 10 and below read the shared storage root.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            saveFolder = new StorageHelper(this).getDirectory(folderName, Environment.DIRECTORY_DOCUMENTS);
        } else {
            saveFolder = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
        }
        // list() gives null when the folder is absent or unreadable; the empty array below keeps
        // the screen empty instead of failing.
        String[] names = saveFolder.list();
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names != null ? names : new String[0]));
        setContentView(listView);
    }
}

package com.quasarel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quasarel.model.PictureDirectory;
import com.quasarel.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The main screen: scans the pictures, shows the largest folder in a grid, and lets the user pick
 * another folder from a popup, select pictures, delete them and open them in the viewer.
 */
public class MainActivity extends Activity implements SelectListener, ItemClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
    
    /** Selected picture count per folder path; DirListAdapter ticks the folders listed here. */
    static HashMap dirCounts;
    static ImageLoader imageLoader;
    
    ArrayList directories;
    HashSet dirPaths;
    boolean noPicture;
    MainHandler handler;
    File maxDir;
    int maxCount;
    TextView selectedCountText;
    ProgressDialog progressDialog;
    PopupWindow dirPopup;
    View anchorView;
    GridView gridView;
    DirListAdapter dirListAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        anchorView = findViewById(R.id.llTop);
        selectedCountText = findViewById(R.id.tvSelectedCount);
        gridView = findViewById(R.id.gvPictures);
        findViewById(R.id.btnDir).setOnClickListener(new PopupClickListener(this));
        findViewById(R.id.btnDelete).setOnClickListener(this);
        directories = new ArrayList();
        dirPaths = new HashSet();
        dirCounts = new HashMap();
        handler = new MainHandler(this);
        imageLoader = new ImageLoader();
        loadImages();
    }
    
    /** Shows the progress dialog and scans in the background; MainHandler takes the result. */
    void loadImages() {
        progressDialog = ProgressDialog.show(this, null, getString(R.string.scanning));
        new ScanThread(this).start();
    }
    
    /** Fills the grid with the .jpg pictures of maxDir. */
    void showPictures() {
        String[] names = maxDir.list(new ImageFileFilter(this));
        PictureGridAdapter adapter = new PictureGridAdapter(this, new ArrayList(Arrays.asList(names)), maxDir.getAbsolutePath());
        adapter.setSelectListener(this);
        adapter.setItemClickListener(this);
        gridView.setAdapter(adapter);
    }
    
    void initDirPopup() {
        ListView listView = (ListView) getLayoutInflater().inflate(R.layout.popup_dir, null);
        dirListAdapter = new DirListAdapter(this, directories);
        listView.setAdapter(dirListAdapter);
        listView.setOnItemClickListener(this);
        dirPopup = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dirPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dirPopup.setOutsideTouchable(true);
        dirPopup.setOnDismissListener(new PopupDismissListener(this));
    }
    
    /**
     * Moves the directory whose folder is called name to that index of directories, or to the end
     * when the list is shorter. ignoreCase also matches "camera" for "Camera".
     */
    void moveDir(String name, int index, boolean ignoreCase) {
        for (int i = 0; i < directories.size(); i++) {
            String dirName = ((PictureDirectory) directories.get(i)).getName();
            if (ignoreCase ? dirName.equalsIgnoreCase(name) : dirName.equals(name)) {
                Object directory = directories.remove(i);
                directories.add(Math.min(index, directories.size()), directory);
                return;
            }
        }
    }
    
    /** The delete button asks first; DeleteClickListener does the deleting. */
    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.deleteConfirm)
                .setPositiveButton(android.R.string.ok, new DeleteClickListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
    
    /** A folder picked in the popup. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        maxDir = new File(dirListAdapter.getDirectory(position).getDirPath());
        showPictures();
        dirPopup.dismiss();
    }
    
    @Override
    public void onSelect(String dirPath, int delta, int position) {
        Integer count = (Integer) dirCounts.get(dirPath);
        dirCounts.put(dirPath, (count == null ? 0 : count) + delta);
        selectedCountText.setText("选中" + PictureGridAdapter.selectedPaths.size() + "张图片");
    }
    
    @Override
    public void onItemClick(List paths, int position) {
        Intent intent = new Intent(this, ViewerActivity.class);
        intent.putExtra(ViewerActivity.EXTRA_DIR, maxDir.getAbsolutePath());
        intent.putStringArrayListExtra(ViewerActivity.EXTRA_PATHS, new ArrayList(paths));
        intent.putExtra(ViewerActivity.EXTRA_POSITION, position);
        startActivity(intent);
    }
}

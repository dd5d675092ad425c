/*
 * Shows the images saved in the app's DCIM/Camera/<app_name> folder in a two-column grid, or a "no
 * work" message when that folder is missing, unreadable or empty. initViews runs once from
 * onCreate: it styles the toolbar title, reads the folder once and hands the absolute paths to
 * MyWorkAdapter.
 */
package com.jalrevik.photo.background.editor.activity;

import android.support.v7.app.AppCompatActivity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.cutout.adapter.MyWorkAdapter;
import com.jalrevik.photo.background.editor.listener.WorkCloseListener;

import com.jalrevik.photo.background.editor.R;

import java.io.File;
import java.util.ArrayList;

public class WorkActivity extends AppCompatActivity {

    public Toolbar toolbar;

    public RecyclerView recyclerView;
    public TextView noWorkView;

    public GridLayoutManager layoutManager;
    public MyWorkAdapter adapter;

    /**
     * Filled once in initViews with every entry of the folder, subfolders included, in whatever
     * order listFiles returns.
     */
    public ArrayList<String> workPaths = new ArrayList<>();

    public void initViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("My Work");

        toolbar.setNavigationOnClickListener(new WorkCloseListener(this));

        // The toolbar has no direct handle to its title view, so the first child TextView whose
        // text equals the title is taken as the title. It gets size 17 and the asset font, and the
        // search stops.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            final View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTextSize(17.0f);
                    textView.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.assests_noraml_font)));
                    break;
                }
            }
        }

        noWorkView = (TextView) findViewById(R.id.tvNoWork);
        recyclerView = (RecyclerView) findViewById(R.id.listFrame);

        layoutManager = new GridLayoutManager(getApplicationContext(), 2);

        recyclerView.setLayoutManager(layoutManager);

        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).toString()
                + "/Camera/"
                + getResources().getString(R.string.app_name);

        File directory = new File(path);

        if (directory.exists()) {
            File[] files = directory.listFiles();
            // listFiles gives null on an I/O error or when the path is not a directory. Both that
            // case and an empty folder show the no-work view.
            if(files != null && files.length > 0) {
                for (final File file : files) {
                    workPaths.add(file.getAbsolutePath());
                }

                noWorkView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                adapter = new MyWorkAdapter(WorkActivity.this, workPaths);
                recyclerView.setAdapter(adapter);
            }
            else {
                noWorkView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
        else {
            noWorkView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_work);
        initViews();
    }


}

/*
 * Shows the images found in the app's album directory as a grid and opens PreviewActivity for the
 * tapped one. onCreate sets up the toolbar, builds FrameAdapter and starts FileListTask, which
 * fills imagePaths once the directory has been listed. The adapter's count and items and the click
 * handler's lookup all read that one list, so a grid position is an index into it. A banner from
 * AdManager is added only when a network is connected or connecting.
 */
package com.draronor.bedroomhdphotoframes.vq4.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.c;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.b.a.e_2;
import com.draronor.bedroomhdphotoframes.vq4.R;
import com.draronor.bedroomhdphotoframes.vq4.ads.AdManager;
import com.draronor.bedroomhdphotoframes.picker.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends c {

    /**
     * Set in onCreate; PreviewActivity's add-new button finishes this activity through it when
     * EditActivity.instance is null.
     */
    public static Activity instance;
    /**
     * The single list behind the grid: it is appended to only in onFilesLoaded on the main thread,
     * and FrameAdapter reads it on every call.
     */
    private List<String> imagePaths = new ArrayList<>();
    FrameAdapter adapter;
    FileListTask fileLoader;



    /**
     * With no active network info the answer is false; otherwise a connection still being set up
     * also counts, unlike EditActivity's check, which needs a finished connection.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return ni.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        instance=this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        android.support.v7.app.a_2 actionBar = g();
        assert actionBar != null;
        actionBar.b(true);
        actionBar.a(true);
        actionBar.a("Album");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A fresh list is assigned before the adapter exists; the adapter reads the outer field on
        // each call, so it always sees the list in place at that moment.
        imagePaths=new ArrayList<>();
        //gridview to hold images
        final GridView gridView = (GridView) findViewById(R.id.gridview);
        //our new custom adapter
        adapter = new FrameAdapter(this);
        //set the adapter
        gridView.setAdapter(adapter);
        // The loader lists the files in the background; onPostExecute adds them to imagePaths on
        // the main thread and refreshes the adapter.
        fileLoader = new FileListTask(adapter);
        // execute runs onPreExecute on this thread first, so directory is resolved before
        // loadFiles runs in the background.
        fileLoader.execute();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
               // The position indexes imagePaths directly, because the adapter reports exactly
               // that list.
               startActivity(new Intent(AlbumActivity.this, PreviewActivity.class).putExtra("filepath", imagePaths.get(position)));
            }
        });

        if(isNetworkConnected()){
            AdManager.getInstance(this).showBannerAd((RelativeLayout)findViewById(R.id.relads));
        }

    }

    /**
     * doInBackground and onPostExecute only delegate to loadFiles and onFilesLoaded. Paths collect
     * in the task's own loadedPaths, so the background thread never touches the list the adapter
     * reads.
     */
    public class FileListTask extends AsyncTask<Void, Void, Void> {
        FrameAdapter adapter;
        /**
         * Assigned in onPreExecute on the main thread; it is null until then.
         */
        File directory;
        private final List<String> loadedPaths = new ArrayList<>();
        public FileListTask(FrameAdapter adapter) {
            this.adapter = adapter;
        }

        protected Void loadFiles(Void... params) {
            // listFiles gives null when the directory can't be listed, and every entry is taken
            // without filtering by type; on null, loadedPaths stays empty and so does the grid.
            File[] files = directory.listFiles();
            if(files != null) {
                for (File f : files) {
                    do {
                        loadedPaths.add(f.getAbsolutePath());
                    } while (isCancelled());
                }
            }
            return null;
        }

        protected void onFilesLoaded(Void result) {
            // Paths are appended, not swapped in; the task is started once, from onCreate. With an
            // empty directory the refresh is skipped, since the grid already shows nothing.
            imagePaths.addAll(loadedPaths);
            if (imagePaths.size() != 0)
                adapter.notifyDataSetChanged();
            super.onPostExecute(result);

        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadFiles(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onFilesLoaded(result);
        }

        @Override
        protected void onPreExecute() {
            // The album folder is derived from the app_name string, so it follows any change to
            // that resource.
            directory = StorageHelper.getAlbumDirectory(getString(R.string.app_name));
            super.onPreExecute();
        }
    }

    /**
     * Reads imagePaths of the enclosing activity directly rather than holding a copy; getItemId
     * returns the position because paths carry no separate id.
     */
    public class FrameAdapter extends BaseAdapter {


        private final LayoutInflater inflater;

        public FrameAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public String getPath(int index) {
            return imagePaths.get(index);
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return getPath(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only inflate a new View when there is no recycled one to reuse.
            if (convertView == null) {
                // attachToRoot is false because the GridView attaches the returned view itself.
                convertView = inflater.inflate(R.layout.frameview, parent,false);
            }

            ImageView img = (ImageView)convertView.findViewById(R.id.frameimage);
            final String path = getPath(position);
            // Runs for recycled and new views alike, so a reused cell is always rebound to this
            // position's path.
            e_2.a(AlbumActivity.this).a(path).a().c().a(img);
            return convertView;
        }

    }
}

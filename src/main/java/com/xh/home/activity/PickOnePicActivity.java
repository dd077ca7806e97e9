/*
 * Lets the user pick one image from the device's media store and returns its file path to the
 * caller. onCreate shows an empty grid and starts LoadPicturesTask, which reads images, newest
 * first, into pictureList on a background thread and hands the list to the adapter when done. A
 * tap records the tapped picture's path, and finish turns that into the activity result. Leaving
 * this screen therefore returns either RESULT_OK with a "path" extra or RESULT_CANCELED.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.xh.home.R;
import com.xh.home.adapter.PickOnePicAdapter;
import com.xh.home.bean.XhPicture;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片列表页面
 */
public class PickOnePicActivity extends AbstractActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private AbstractActivity activity;
    
    /**
     * Set only by onItemClick; it decides which result finish sends.
     */
    private boolean isSelect = false;
    private String selectedPath = "";

    /**
     * Filled by LoadPicturesTask off the main thread; the adapter starts with its own empty list
     * and receives this one in onPostExecute.
     */
    private List<XhPicture> pictureList;
    private PickOnePicAdapter pickOnePicAdapter;

    private TextView tv_cancel;
    private GridView gv_add_album;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pick_one_pic);

        activity = this;
        
        pictureList = new ArrayList<XhPicture>();

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        gv_add_album = (GridView) findViewById(R.id.gv_add_album);
        gv_add_album.setOnItemClickListener(this);

        tv_cancel.setOnClickListener(this);

        pickOnePicAdapter = new PickOnePicAdapter(this, gv_add_album, new ArrayList<XhPicture>());
        gv_add_album.setAdapter(pickOnePicAdapter);

        // 启动一个线程加载图片
        new LoadPicturesTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        isSelect = true;
        
        // position indexes pictureList, which matches the grid because the adapter was handed this
        // list.
        XhPicture picture = pictureList.get(position);
        selectedPath = picture.getPath();
        
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_cancel:

                finish();
                break;
            default:

                break;
        }
    }
    
    /**
     * Overridden so the result is set on every exit path, including the cancel button and the back
     * key.
     */
    @Override
    public void finish() {

        if(isSelect) {
            
            Intent intent = new Intent();
            intent.putExtra("path", selectedPath);
            setResult(RESULT_OK, intent);
        }
        else {
            
            setResult(RESULT_CANCELED);
        }
        
        super.finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    public class LoadPicturesTask extends AsyncTask<String, XhPicture, Integer> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            
            // Columns are read by index below: 0 file path, 1 row id, 2 orientation, 3 size.
            final String[] STORE_IMAGES = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.SIZE };

            // Only images larger than zero bytes are listed, highest _id first.
            Cursor cursor = MediaStore.Images.Media.query(activity.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, "_size>0 ", "_id desc ");
            
            while (cursor.moveToNext()) {
                
                String data = cursor.getString(0);
                long id = Long.parseLong(cursor.getString(1));
                String orientation = cursor.getString(2);
                
                int angle = 0;
                // The orientation may be null or empty, and the angle then stays 0.
                if(orientation != null && !"".equals(orientation)) {
                    angle = Integer.parseInt(orientation);
                }
                
                XhPicture mediaBean = new XhPicture(id, data, angle, false);

                pictureList.add(mediaBean);
            }
            cursor.close();

            return 0;
        }

        @Override
        protected void onProgressUpdate(XhPicture... values) {

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);
            
            // Runs on the main thread after the query and passes the filled list to the adapter.
            pickOnePicAdapter.dataChanged(pictureList);
        }
    }
}

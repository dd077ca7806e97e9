/*
 * Shows the device's images in a grid and lets the user pick pictures up to a limit. Picks are
 * recorded in the shared Config.selectedPictureList, not in this activity. onCreate installs an
 * empty adapter and starts LoadPicturesTask, which queries MediaStore off the main thread and
 * hands the list to the adapter when done. Each tap toggles a picture through Config, updates the
 * adapter and refreshes the count label. Leaving through the finish button keeps the selection;
 * any other exit clears it.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.xh.home.R;
import com.xh.home.adapter.SelectPicAdapter;
import com.xh.home.bean.XhPicture;
import com.xh.home.util.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片界面
 *
 */
public class SelectPicActivity extends AbstractActivity implements OnClickListener,OnItemClickListener{

    private AbstractActivity activity;


    private Intent fromIntent;
    /**
     * Number of pictures the caller already has, read from the selected_count extra, or 0 if it is
     * absent. The pick limit here is Config.PICTURE_LIMIT_COUNT minus this value.
     */
    private Integer selectedCount = 0;
    private GridView gv_add_album;
    private TextView tv_cancel;
    private TextView tv_count;
    private TextView tv_finish;
    /**
     * Set only by the finish button. finish() uses it to decide whether to keep the shared
     * selection.
     */
    private boolean isSelect;
    private SelectPicAdapter selectPicAdapter;
    /**
     * Filled by LoadPicturesTask and read by grid position in onItemClick. Positions match the
     * grid because this same list is handed to the adapter.
     */
    private List<XhPicture> pictureList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic);
        activity = this;
        fromIntent = getIntent();

        selectedCount = fromIntent.getIntExtra("selected_count", 0);
        isSelect = false;
        pictureList = new ArrayList<XhPicture>();

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        gv_add_album = (GridView) findViewById(R.id.gv_add_album);


        //初始化监听器
        gv_add_album.setOnItemClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_finish.setOnClickListener(this);


        // Starts empty. LoadPicturesTask fills it in onPostExecute, so the grid has no items to click until
        // the query finishes.
        selectPicAdapter = new SelectPicAdapter(this, gv_add_album, new ArrayList<XhPicture>());
        gv_add_album.setAdapter(selectPicAdapter);
        //设置选择计数
        setCount();


        new LoadPicturesTask().execute();
    }

    /**
     * 设置当前选择照片数量
     */
    public void setCount(){
        // Shows picked/allowed. For example, if the limit were 9 and the caller already had 3, an
        // empty selection reads (0/6).
        tv_count.setText("("+Config.selectedPictureList.size()+"/"+ (Config.PICTURE_LIMIT_COUNT - selectedCount) +")");
    }
    /**
     * 图片选择事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        XhPicture picture = pictureList.get(position);
        // A selected picture can always be removed. An unselected one is added only while the
        // shared list is below the remaining allowance; otherwise a toast states that allowance.
        // Either way the adapter receives picture.isSelected() as it stands after the Config call.
        if(picture.isSelected()){
            Config.deleteSelectedPicture(picture);
            selectPicAdapter.setSelected(position,picture.isSelected());
            setCount();
        }else{
            if(Config.selectedPictureList.size()<Config.PICTURE_LIMIT_COUNT - selectedCount){
                Config.addSelectedPicture(picture);
                selectPicAdapter.setSelected(position,picture.isSelected());
                setCount();
            }else{
                Toast.makeText(this, "你只能选择"+(Config.PICTURE_LIMIT_COUNT - selectedCount)+"张照片" , Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_finish:
                isSelect = true;
                finish();
                break;
            default:break;
        }
    }
    @Override
    public void finish() {
        // Runs for cancel, for the finish button and for the default back handling. Only the
        // finish button keeps the picks. The same result code is set in every case, so callers
        // tell the outcomes apart by the contents of Config.selectedPictureList.
        if(!isSelect){
            Config.clearSelectedPicture();
        }
        setResult(Config.Result.SELECT_PICTURE);
        super.finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class LoadPicturesTask extends AsyncTask<String, XhPicture, Integer>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // 获取查询的图片列表，按ID倒序排列
            final String[] STORE_IMAGES = {
                    MediaStore.Images.Media.DATA, //图片路径
                    MediaStore.Images.Media._ID, //ID
                    MediaStore.Images.Media.ORIENTATION, //照片方向
                    MediaStore.Images.Media.SIZE //照片大小
            };
            // 查询大小大于0的图片
            Cursor cursor = MediaStore.Images.Media.query(
                    activity.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    STORE_IMAGES,
                    "_size>0 ",//选择条件
                    "_id desc ");

            // Column indexes follow STORE_IMAGES: 0 is the path, 1 the id and 2 the orientation;
            // size is only used by the filter. A null or empty orientation gives angle 0. Rows
            // come with the newest id first, and each picture starts unselected.
            while (cursor.moveToNext()) {
                String data = cursor.getString(0);
                long id = Long.parseLong(cursor.getString(1));
                String orientation = cursor.getString(2);
                int angle = 0;

                if(orientation != null && !"".equals(orientation)){angle = Integer.parseInt(orientation);}

                pictureList.add(new XhPicture(id, data,angle,false));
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
            // Runs on the main thread after the query, so the adapter receives the full list in
            // one update.
            super.onPostExecute(result);
            //填充列表到界面
            selectPicAdapter.dataChanged(pictureList);
        }
    }

}

/*
 * Shows a grid of pictures and loads their images lazily: nothing new starts while the grid
 * scrolls, and when it comes to rest the visible positions are queued in taskList and loaded one
 * at a time. The scroll listener set up by the constructor calls loadBitmaps, which fills the
 * queue and starts displayImg, and each load callback calls displayImg again to take the next
 * position. Cells are cached per position in viewMap, whose holders also record through
 * isTaskFinish which images are already shown.
 */
package com.xh.home.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.bean.XhPicture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickOnePicAdapter extends BaseAdapter{
    
    private Activity activity;
    private List<XhPicture> pictureList;
    /**
     * Built cells by position, never recycled; displayImg needs each queued position to have a
     * cell here already.
     */
    private Map<Integer, ViewHolder> viewMap;
    /**
     * Positions, as strings, still waiting to load; displayImg takes them from the head.
     */
    private List<String> taskList;
    private BitmapUtils bitmapUtils;
    
    private int mFirstVisibleItem = 0;// gridView中第一个可见项索引值
    private int mVisibleItemCount = 0;// 当前一屏幕的可见项数量
    private boolean isFirst = true;// 控制首次进入程序时显示可见项图片
    
    public PickOnePicAdapter(Activity activity, GridView gridView, List<XhPicture> pictureList){
        this.activity = activity;
        this.pictureList = pictureList;
        this.viewMap = new HashMap<Integer, PickOnePicAdapter.ViewHolder>();
        this.taskList = new ArrayList<String>();
        bitmapUtils = new BitmapUtils(activity);
        gridView.setOnScrollListener(new ScrollListenerImpl());
    }

    @Override
    public int getCount() {
        return pictureList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // convertView is ignored, so each position keeps its own ImageView and the image already
        // loaded into it.
        if(!viewMap.containsKey(position)){
            
            ViewHolder holder = new ViewHolder();
            
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_pick_one_pic, null);
            holder.iv_picture = (ImageView) view.findViewById(R.id.iv_picture);
            
            holder.rootView = view;
            
            viewMap.put(position, holder);
        }
        
        return viewMap.get(position).rootView;
    }
    
    /**
     * Clearing viewMap also resets every isTaskFinish flag, so all images load again: isFirst
     * makes the next layout load the visible items. The queue of old positions is dropped.
     */
    public void dataChanged(List<XhPicture> pictureList){
        this.pictureList = pictureList;
        viewMap.clear();
        taskList.clear();
        isFirst = true;
        notifyDataSetChanged();
    }
    
    @Override 
    public void unregisterDataSetObserver (DataSetObserver observer){
        if(observer != null){
            super.unregisterDataSetObserver(observer);
        }
    }
    
    public class ScrollListenerImpl implements OnScrollListener{

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only an idle grid loads. Any other state empties the queue, so the displayImg chain
            // stops once the load already under way finishes.
            if(scrollState == SCROLL_STATE_IDLE){
                // 开始加载可见项
                loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
            }else{
                // 停止任务
                taskList.clear();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            
            mFirstVisibleItem = firstVisibleItem;
            mVisibleItemCount = visibleItemCount;
            // onScroll also fires when the grid first lays out its items, and no idle state
            // arrives until the user scrolls, so the first visible page is queued here once.
            if(isFirst && visibleItemCount > 0){
                loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
                isFirst = false;
            }
        }
    }
    
    private void loadBitmaps(int firstVisibleItem, int visibleItemCount){
        // 初始化任务列表
        taskList.clear();
        // 把可见项放入任务列表
        for(int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++){
                taskList.add(i + "");
        }
        displayImg();
    }
    
    public class ViewHolder{
        
        private boolean isTaskFinish = false;// 控制ImageView是否加载完成
        
        private View rootView;
        
        private ImageView iv_picture;

        public View getRootView() {
            return rootView;
        }

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        public ImageView getIv_picture() {
            return iv_picture;
        }

        public void setIv_picture(ImageView iv_picture) {
            this.iv_picture = iv_picture;
        }

        public boolean isTaskFinish() {
            return isTaskFinish;
        }

        public void setTaskFinish(boolean isTaskFinish) {
            this.isTaskFinish = isTaskFinish;
        }
    }
    
    public void displayImg(){
        // An empty queue ends the chain.
        if(taskList.size() > 0){
            final int position = Integer.parseInt(taskList.get(0));
            taskList.remove(0);
            final ViewHolder viewHolder = viewMap.get(position);
            final XhPicture picture = pictureList.get(position);
            // An image already shown is not requested again; the chain moves straight on to the
            // next position.
            if(viewHolder.isTaskFinish == false){
                // The next position is taken only from this callback, so at most one request from
                // the queue is in flight at a time.
                bitmapUtils.display(viewHolder.iv_picture, picture.getPath(), new BitmapLoadCallBack<ImageView>() {
                    
                    @Override
                    public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
                        // A picture that cannot be loaded is skipped, so the rest of the queue still loads.
                        displayImg();
                    }
                    
                    @Override
                    public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        viewHolder.isTaskFinish = true;
                        // Replaces what the library drew with a copy rotated by the picture's
                        // stored angle, then continues with the queue.
                        imageView.setImageBitmap(XhBitmapUtil.rotateBitmap(bitmap, picture.getAngle()));
                        displayImg();
                    }
                });
            }else{
                displayImg();
            }
        }
    }
}

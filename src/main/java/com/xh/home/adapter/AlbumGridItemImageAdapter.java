/*
 * Supplies one image cell per MessagePicture of a message, each inflated once and cached by
 * position. The small-image URL is shown with HttpUrl.FILE_HEAD as its prefix when the message's
 * submit status is "1", and with an empty prefix otherwise.
 */
package com.xh.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.bean.Message;
import com.xh.home.bean.MessagePicture;
import com.xh.home.util.HttpUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 留言详情图片信息适配器
 * 
 * 
 */
public class AlbumGridItemImageAdapter extends BaseAdapter {

	private Context context;
	private Message message;
	private List<MessagePicture> pictureList;
	/**
	 * Built cells by position; nothing here clears it, so each cell reflects the picture list as
	 * it was when that position was first requested.
	 */
	private Map<Integer, View> viewMap;
	private BitmapUtils bitmapUtils;

	public AlbumGridItemImageAdapter(Context context, Message message,
			List<MessagePicture> pictureList) {
		this.context = context;
		this.message = message;
		this.pictureList = pictureList;
		viewMap = new HashMap<Integer, View>();
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return pictureList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, which gives 0 for every item, this returns the actual MessagePicture.
		return pictureList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; a repeated position gets its cached view back unchanged.
		if (!viewMap.containsKey(position)) {
			MessagePicture picture = pictureList.get(position);
			View rootView = LayoutInflater.from(context).inflate(R.layout.adapter_album_grid_item_image, null);
			ImageView iv_album = (ImageView) rootView.findViewById(R.id.iv_album);
			viewMap.put(position, rootView);
			// Status "1" treats urlSmall as a path under FILE_HEAD; any other status, including
			// null, passes it through as is.
			if ("1".equals(message.getSubmitStatus())) {
				XhBitmapUtil.displayImage(bitmapUtils, iv_album, HttpUrl.FILE_HEAD, picture.getUrlSmall());
			} else {
				XhBitmapUtil.displayImage(bitmapUtils, iv_album, "", picture.getUrlSmall());
			}
		}
		return viewMap.get(position);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Only non-null observers are passed on to the base class.
		if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
	}

}

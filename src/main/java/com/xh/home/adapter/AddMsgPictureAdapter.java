/*
 * Supplies the grid cells for pictures attached to a new message in LoveMessagesActivity: one cell
 * per picture plus a trailing add cell while the list is below Config.PICTURE_LIMIT_COUNT. Each
 * cell is inflated once per position and cached in viewMap, so convertView is ignored and later
 * calls return the same view. In a picture cell, a long press calls the activity's initState and a
 * tap on the selection icon calls deletePicture. In the add cell, a tap hides the keyboard and
 * calls showPicture. setDeleteState and setNormalState toggle the icons on cached cells and report
 * the mode to the activity, while dataChanged swaps the list and drops the cache so cells are
 * rebuilt.
 */
package com.xh.home.adapter;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.activity.LoveMessagesActivity;
import com.xh.home.bean.XhPicture;
import com.xh.home.util.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加留言图片适配器
 * 
 * 
 */
public class AddMsgPictureAdapter extends BaseAdapter {

	private LoveMessagesActivity activity;
	private List<XhPicture> pictureList;
	/**
	 * Built cells keyed by position; dataChanged clears this so cells for shifted positions are
	 * not reused.
	 */
	private Map<Integer, ViewHolder> viewMap;
	private BitmapUtils bitmapUtils;

	public AddMsgPictureAdapter(LoveMessagesActivity activity,
			List<XhPicture> pictureList) {
		this.activity = activity;
		this.pictureList = pictureList;
		viewMap = new HashMap<Integer, ViewHolder>();
		bitmapUtils = new BitmapUtils(activity);
	}

	@Override
	public int getCount() {
		// Adds one extra cell for the add button until the limit is reached; if the limit were 9,
		// 3 pictures would give 4 cells and 9 pictures would give 9.
		return pictureList.size() >= Config.PICTURE_LIMIT_COUNT ? pictureList
				.size() : pictureList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than a picture, since the extra add cell has no picture
		// behind it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A cell is built only once per position and convertView is not used, so a cached cell
		// keeps the state it was built with until dataChanged clears the map.
		if (!viewMap.containsKey(position)) {
			final ViewHolder viewHolder = new ViewHolder();
			View rootView = LayoutInflater.from(activity).inflate(R.layout.adapter_addmsgpicture, null);
			viewHolder.convertView = rootView;
			viewHolder.iv_album = (ImageView) rootView.findViewById(R.id.iv_album);
			viewHolder.iv_isSelected = (ImageView) rootView.findViewById(R.id.iv_isSelected);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.iv_isSelected.getLayoutParams();
			// Sizes the selection icon to 30 units scaled by Config.density with 2-unit padding; a
			// density of 3 gives a 90 by 90 icon with padding of 6.
			lp.width = 30 * Config.density;
			lp.height = 30 * Config.density;
			viewHolder.iv_isSelected.setPadding(2 * Config.density, 2 * Config.density, 2 * Config.density, 2 * Config.density);
			viewHolder.iv_isSelected.setLayoutParams(lp);
			// Positions below the list size are picture cells; the one just past the end is the
			// add cell.
			if (position < pictureList.size()) {
				// A cell built while already in delete mode shows its icon at once, because
				// setDeleteState only reaches cells that were cached at that time.
				if (activity.isDeleteState()) {
					viewHolder.iv_isSelected.setVisibility(View.VISIBLE);
				}
				final XhPicture picture = pictureList.get(position);
				// An angle of 0 goes through the shared display helper with an empty prefix; any
				// other angle loads the bitmap and rotates it by that angle in the callback before
				// setting it.
				if (picture.getAngle() == 0) {
					XhBitmapUtil.displayImage(bitmapUtils, viewHolder.iv_album, "", picture.getPath());
				} else {
					bitmapUtils.display(viewHolder.iv_album, picture.getPath(), new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							Bitmap b = XhBitmapUtil.rotateBitmap(bitmap, picture.getAngle());
							viewHolder.iv_album.setImageBitmap(b);
						}
						@Override
						public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
						}
					});
				}
				viewHolder.iv_album.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						activity.initState();
						return true;
					}
				});
				viewHolder.iv_isSelected.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int i = 0; i < pictureList.size(); i++) {
							if (position <= i) {
								viewMap.remove(picture);
							}
						}
						// The activity receives this cell's position and removes the picture
						// there.
						activity.deletePicture(position);
					}
				});
			} else {
				viewHolder.iv_album.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.hideSoft();
						// When in delete mode, onBackPressed is called first, and showPicture runs
						// afterwards in either case.
						if (pictureList.size() >= 0 && activity.isDeleteState()) {
							activity.onBackPressed();
						}
						activity.showPicture();
					}
				});
			}
			viewMap.put(position, viewHolder);
		}
		return viewMap.get(position).convertView;
	}

	public class ViewHolder {
		private View convertView;
		private ImageView iv_album;
		private ImageView iv_isSelected;
	}
	
	/**
	 * Shows the icon on each cached picture cell; cells not yet built pick up the mode from
	 * activity.isDeleteState when they are created.
	 */
	public void setDeleteState() {
		for (int i=0; i<pictureList.size(); i++) {
			ViewHolder viewHolder = viewMap.get(i);
			if (viewHolder != null) {
				viewHolder.iv_isSelected.setVisibility(View.VISIBLE);
			}
		}
		activity.setDeleteState(true);
	}
	
	/**
	 * Hides the icons on cached picture cells and clears the activity's delete flag, mirroring
	 * setDeleteState.
	 */
	public void setNormalState() {
		for (int i=0; i<pictureList.size(); i++) {
			ViewHolder viewHolder = viewMap.get(i);
			if (viewHolder != null) {
				viewHolder.iv_isSelected.setVisibility(View.GONE);
			}
		}
		activity.setDeleteState(false);
	}

	/**
	 * Replacing the list and clearing the cache makes getView inflate fresh cells for every
	 * position, which matters after a deletion shifts positions.
	 */
	public void dataChanged(List<XhPicture> pictureList) {
		this.pictureList = pictureList;
		viewMap.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Only non-null observers are passed on to the base class.
		if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
	}

}

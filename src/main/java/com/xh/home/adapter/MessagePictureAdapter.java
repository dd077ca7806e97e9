/*
 * Shows one picture per ViewPager page and handles pinch zoom, dragging a zoomed picture, and a
 * long-press that calls activity.showPicture. Each page gets a matrix-scaled ImageView and a
 * PictureTouchListener. Once the bitmap loads, a ScaleImage holding the view, its Matrix, the
 * bitmap size, the display area and the fit scale is put into imageMap under the page position.
 * fitImage sets the centred fit matrix, the listener edits that same Matrix object, and limitImage
 * pulls it back into the zoom range and the edges. While a picture is zoomed, the listener calls
 * setParentTouch(false) on MyViewPager so that swipes move the picture.
 */
package com.xh.home.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.xh.home.activity.MessagePictureActivity;
import com.xh.home.bean.ScaleImage;
import com.xh.home.widget.MyViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片浏览适配器：每页一张图片，居中按显示区域缩放
 * 两指缩放，放大后可拖动（此时ViewPager不翻页），长按弹出保存图片
 */
public class MessagePictureAdapter extends PagerAdapter {

	/** 最大放大倍数（相对适应显示区域的比例） */
	private static final float MAX_ZOOM = 4F;

	private MessagePictureActivity activity;
	private MyViewPager vp_picture;
	private List<String> pictureList;
	private int width;// 显示区域宽
	private int height;// 显示区域高
	private BitmapUtils bitmapUtils;
	/** 已加载的图片，按页保存 */
	private Map<Integer, ScaleImage> imageMap;

	public MessagePictureAdapter(MessagePictureActivity activity, MyViewPager vp_picture,
			List<String> pictureList, int width, int height) {
		this.activity = activity;
		this.vp_picture = vp_picture;
		this.pictureList = pictureList;
		this.width = width;
		this.height = height;
		bitmapUtils = new BitmapUtils(activity);
		imageMap = new HashMap<Integer, ScaleImage>();
	}

	@Override
	public int getCount() {
		return pictureList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView iv_pic = new ImageView(activity);
		iv_pic.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		iv_pic.setScaleType(ImageView.ScaleType.MATRIX);
		iv_pic.setOnTouchListener(new PictureTouchListener(position));
		// Loading is asynchronous, and a ScaleImage exists only after a successful load, so
		// touches before then, or after a failure, find nothing in imageMap and are ignored.
		bitmapUtils.display(iv_pic, pictureList.get(position), new BitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				// The bitmap is set before fitImage, so the matrix is applied to it; the 1F scale
				// passed in is overwritten by fitImage.
				container.setImageBitmap(bitmap);
				ScaleImage scaleImage = new ScaleImage(container, new Matrix(), bitmap, bitmap.getWidth(),
						bitmap.getHeight(), width, height, 1F);
				imageMap.put(position, scaleImage);
				fitImage(scaleImage, width, height);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
				// With an identity matrix the placeholder would sit unscaled at the top-left, so
				// the failure drawable switches to CENTER.
				container.setScaleType(ImageView.ScaleType.CENTER);
				container.setImageDrawable(drawable);
			}
		});
		container.addView(iv_pic);
		return iv_pic;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Dropping the entry means initImage skips pages that are no longer built; if a page is
		// created again, it reloads and gets a new entry.
		imageMap.remove(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 显示区域改变（如横竖屏切换），已加载的图片都按新区域还原
	 */
	public void initImage(int width, int height) {
		// The fields are updated first, so pages that finish loading later also fit the new area.
		this.width = width;
		this.height = height;
		for (Integer position : imageMap.keySet()) {
			// The int arguments box to Integer, which selects the per-page overload.
			initImage(position, width, height);
		}
	}

	/**
	 * 还原一页的图片到适应显示区域的大小；宽、高为null时用当前显示区域
	 */
	public void initImage(int position, Integer width, Integer height) {
		ScaleImage scaleImage = imageMap.get(position);
		if (scaleImage != null) {
			fitImage(scaleImage, width == null ? this.width : width, height == null ? this.height : height);
		}
	}

	private void fitImage(ScaleImage scaleImage, int width, int height) {
		// Uses the smaller of the two ratios so the whole bitmap fits. Example: an area of
		// 1080x1920 with a 2000x1000 bitmap gives min(0.54, 1.92) = 0.54, so the image is drawn at
		// 1080x540 and shifted by (0, 690) to centre it vertically.
		float scale = Math.min(width / (float) scaleImage.getBm_width(), height / (float) scaleImage.getBm_height());
		Matrix matrix = scaleImage.getMatrix();
		// Reset clears any zoom or drag, so this always returns to the plain fitted view.
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((width - scaleImage.getBm_width() * scale) / 2,
				(height - scaleImage.getBm_height() * scale) / 2);
		// These record the display area, which limitImage later uses as the bounds to centre and
		// clamp against.
		scaleImage.setImg_width(width);
		scaleImage.setImg_height(height);
		// The fit scale becomes the baseline that limitImage and isZoomed compare against.
		scaleImage.setScale(scale);
		scaleImage.getIv_pic().setImageMatrix(matrix);
	}

	/**
	 * Reading MSCALE_X gives the zoom because these matrices only ever get uniform scales and
	 * translations, never rotation.
	 */
	private static float getScale(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 限制缩放比例，图片小于显示区域时居中，大于时不留空边
	 */
	private void limitImage(ScaleImage scaleImage) {
		Matrix matrix = scaleImage.getMatrix();
		float scale = getScale(matrix);
		// A picture zoomed out below the fit scale snaps back to the fitted, centred view.
		if (scale < scaleImage.getScale()) {
			fitImage(scaleImage, scaleImage.getImg_width(), scaleImage.getImg_height());
			return;
		}
		// Caps zoom at four times the fit scale. Example: with a fit scale of 0.5 and a current
		// scale of 2.6, it scales by 2.0/2.6 about the area centre, giving 2.0.
		float maxScale = scaleImage.getScale() * MAX_ZOOM;
		if (scale > maxScale) {
			matrix.postScale(maxScale / scale, maxScale / scale, scaleImage.getImg_width() / 2F,
					scaleImage.getImg_height() / 2F);
		}
		// Maps the bitmap bounds through the matrix to get the on-screen rectangle, then corrects
		// each axis with offset.
		RectF rect = new RectF(0, 0, scaleImage.getBm_width(), scaleImage.getBm_height());
		matrix.mapRect(rect);
		matrix.postTranslate(offset(rect.left, rect.right, scaleImage.getImg_width()),
				offset(rect.top, rect.bottom, scaleImage.getImg_height()));
		scaleImage.getIv_pic().setImageMatrix(matrix);
	}

	/**
	 * Returns the shift along one axis. An image narrower than the area is centred: spanning
	 * 100..400 in 1080 gives 390 - 100 = 290. A larger image is pushed so no gap shows: spanning
	 * 100..1600 gives -100, spanning -700..800 gives 280, and spanning -200..1300 stays put with
	 * 0.
	 */
	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	private static boolean isZoomed(ScaleImage scaleImage) {
		// The 1% margin keeps float rounding after a snap back to fit from counting as zoomed.
		return getScale(scaleImage.getMatrix()) > scaleImage.getScale() * 1.01F;
	}

	/**
	 * 图片的触摸：两指缩放，放大后单指拖动，长按保存
	 */
	private class PictureTouchListener implements View.OnTouchListener {
		private static final int NONE = 0;
		private static final int DRAG = 1;
		private static final int ZOOM = 2;

		/**
		 * The position keys imageMap, so every event looks up the page's current ScaleImage,
		 * including one replaced by a reload.
		 */
		private int position;
		private int mode = NONE;
		/**
		 * The matrix is snapshotted at the start of a gesture; each move rebuilds from it, so
		 * changes do not compound from event to event.
		 */
		private Matrix savedMatrix = new Matrix();
		private PointF start = new PointF();
		private PointF mid = new PointF();
		/**
		 * The finger spacing when the second finger went down is the denominator for the pinch
		 * ratio.
		 */
		private float oldDist;
		private GestureDetector gestureDetector;

		PictureTouchListener(int position) {
			this.position = position;
			gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public void onLongPress(MotionEvent e) {
					// A long-press is ignored while two fingers are pinching.
					if (mode != ZOOM) {
						activity.showPicture();
					}
				}
			});
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The detector sees every event, before the loaded check, so long-press also fires on
			// a page whose picture has not loaded.
			gestureDetector.onTouchEvent(event);
			ScaleImage scaleImage = imageMap.get(position);
			if (scaleImage == null) {
				// Returning true still consumes the event, so the view keeps receiving the rest of
				// the gesture.
				return true;
			}
			Matrix matrix = scaleImage.getMatrix();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// Two fingers closer than 10 px do not start a zoom, because a near-zero oldDist
				// would make newDist/oldDist explode.
				if (oldDist > 10F) {
					savedMatrix.set(matrix);
					mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					mode = ZOOM;
					// Paging stops as soon as a pinch starts, so the pager does not swipe
					// mid-zoom.
					vp_picture.setParentTouch(false);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// The pointer count is checked because spacing reads pointer index 1.
				if (mode == ZOOM && event.getPointerCount() > 1) {
					float newDist = spacing(event);
					if (newDist > 10F) {
						matrix.set(savedMatrix);
						// Scales relative to the gesture start about the finger midpoint. Example:
						// fingers 200 px apart that move to 300 px scale the snapshot by 1.5. No
						// limit is applied until release.
						matrix.postScale(newDist / oldDist, newDist / oldDist, mid.x, mid.y);
						scaleImage.getIv_pic().setImageMatrix(matrix);
					}
				} else if (mode == DRAG && isZoomed(scaleImage)) {
					matrix.set(savedMatrix);
					// The drag is measured from the down point and clamped on every move, so an
					// edge never pulls inside the area.
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
					limitImage(scaleImage);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			// Lifting one finger of a pinch also sets NONE, so the finger left down does nothing
			// until a new ACTION_DOWN.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = NONE;
				// Clamping on release also settles any pinch that went beyond the zoom limits.
				limitImage(scaleImage);
				// 未放大时交还给ViewPager翻页
				vp_picture.setParentTouch(!isZoomed(scaleImage));
				break;
			}
			return true;
		}

		/**
		 * The straight-line distance between the first two pointers.
		 */
		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}
	}
}

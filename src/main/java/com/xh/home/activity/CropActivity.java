/*
 * Lets the user choose a rectangle of an image at a fixed aspectX:aspectY ratio and returns the
 * crop as the path of a saved JPEG. onCreate reads the intent extras and the minimum box width.
 * The first focus looks the path up in MediaStore, loads and rotates the bitmap, scales it to fit
 * the container and centres a crop box inside it. The box is held as four margins from the
 * container edges. onTouch moves or resizes the box through these margins, and onClick turns them
 * into image coordinates and crops the view's drawing cache; finish then sets the activity result
 * from that crop.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.xh.common.util.XhBitmapUtil;
import com.xh.common.util.XhDateUtil;
import com.xh.home.R;
import com.xh.home.util.FileUtil;

import java.io.File;
import java.util.Date;

public class CropActivity extends AbstractActivity implements View.OnClickListener,View.OnTouchListener {

	private AbstractActivity activity;
	private Intent fromIntent;
	private ImageView iv_goback;
	private Button btn_finish;
	private Integer fromType;
	private String fromPath;
	private RelativeLayout relativeLayout1;
	private TextView textView1;
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	private ImageView imageView1;
	private ImageView iv_left_top,iv_left_bottom,iv_right_top,iv_right_bottom;
	
	private Integer preWidth,preHeight;//原图宽、高
	private int lastWidth,lastHeight;//裁剪后宽、高
	private Bitmap preBitmap;
	private Bitmap lastbitmap;
	private int ll_width,ll_height;//容器宽、高
	private int left_margin,top_margin,right_margin,bottom_margin;//虚线四条边界
	private PointF startPoint = new PointF();
	private BitmapUtils bitmapUtils;
	private RelativeLayout.LayoutParams lp_crop;
	/**
	 * Rotation in degrees from the MediaStore ORIENTATION column, or 0 when that column is empty.
	 */
	private Integer angle;
	private Integer aspectX;
	private Integer aspectY;
	private Integer minImgWidth;//图片显示默认最小宽度，高度与宽度比需与aspectY/aspectX一致
	/**
	 * Set by the finish button and reset if cropping throws; finish saves lastbitmap only while
	 * this is true.
	 */
	private boolean isHaveCropped = false;
	private boolean isHaveLoaded = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		
		activity = this;
		
		bitmapUtils = new BitmapUtils(activity);
		
		iv_goback = (ImageView)findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		btn_finish = (Button)findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setOnTouchListener(this);//移动整个裁减框
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		
		imageView1 = (ImageView) findViewById(R.id.imageView1);//图片
		
		iv_left_top = (ImageView) findViewById(R.id.iv_left_top);
		iv_left_top.setOnTouchListener(this);
		iv_left_bottom = (ImageView) findViewById(R.id.iv_left_bottom);
		iv_left_bottom.setOnTouchListener(this);
		iv_right_top = (ImageView) findViewById(R.id.iv_right_top);
		iv_right_top.setOnTouchListener(this);
		iv_right_bottom = (ImageView) findViewById(R.id.iv_right_bottom);
		iv_right_bottom.setOnTouchListener(this);
		
		// One LayoutParams object is shared by relativeLayout2 and relativeLayout3, so every
		// margin change is applied to both views.
		lp_crop = (RelativeLayout.LayoutParams) relativeLayout2.getLayoutParams();
		
		fromIntent = getIntent();//通过intent对象传递需要的参数
		fromType = fromIntent.getIntExtra("type", 0);//当前裁剪类型
		fromPath = fromIntent.getStringExtra("path");//当前裁剪图片
		aspectX = fromIntent.getIntExtra("aspectX", 1);
		aspectY = fromIntent.getIntExtra("aspectY", 1);
		// Keeps the box at least two handles across. With a 30px handle and 4:3, 30*2*4/3 = 80
		// wide, giving 80*3/4 = 60 high; with 1:1 the width is 60.
		if(aspectX>aspectY)//裁剪图片宽大于高
			minImgWidth = iv_left_top.getLayoutParams().width*2*aspectX/aspectY;
		else
			minImgWidth = iv_left_top.getLayoutParams().width*2;
		// With isHaveCropped still false, finish returns RESULT_CANCELED.
		if(fromPath==null){//如果没传入图片路径
			finish();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The image and the crop box are set up on the first focus only, so later focus changes
		// keep the user's box.
		if (!hasFocus || isHaveLoaded) {
			return;
		}
		isHaveLoaded = true;
		
		//取得容器左上x、y坐标
		int[] l={0,0};
		relativeLayout1.getLocationInWindow(l);//This method returns the screen position of the views upper-left corner within its top-level window.
		int left = l[0];
		int top = l[1];
		
		ll_width = relativeLayout1.getWidth();//容器宽度
		ll_height = relativeLayout1.getHeight();//容器高度
		
		//容器右下x、y坐标
		int right = left + ll_width;
		int bottom = top + ll_height;
		
		String STORE_IMAGES[] = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION,
				MediaStore.Images.Media.SIZE };
		// Looks the image up by its file path, newest _ID first.
		Cursor cursor = MediaStore.Images.Media.query(activity
				.getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,
				MediaStore.Images.Media.DATA+ "=?", new String[] { String.valueOf(fromPath) },
				MediaStore.Images.Media._ID + " desc ");
		// With no rows the loop below does nothing and the cursor is still closed.
		if(cursor.getCount()==0){//如果图片查询不到
			finish();
		}
		// Each matching row starts an asynchronous load into imageView1; the crop box is laid out
		// in the callback, once the bitmap size is known.
		while (cursor.moveToNext()) {
			String path = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			
			String orientation = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
			if (orientation != null && !"".equals(orientation))
				angle = Integer.parseInt(orientation);
			else
				angle = 0;
			bitmapUtils.display(imageView1, path,
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							preBitmap = XhBitmapUtil.rotateBitmap(bitmap, angle);
							preWidth = preBitmap.getWidth();
							preHeight = preBitmap.getHeight();
							// 对图片大小进行控制
							if (preWidth <= ll_width
									&& preHeight <= ll_height) {// 图片宽、高都小于容器宽、高，显示原图大小
								lastWidth = preWidth;
								lastHeight = preHeight;
							} else {
								// Fits the image to the container. Container 600x800 with a
								// 1200x900 image gives 600 and 600*900/1200 = 450, so 600x450. A
								// 900x1800 image gives 1200 > 800, so the height becomes 800 and
								// the width 800*900/1800 = 400.
								lastWidth = ll_width;
								Double _height = lastWidth
										* preHeight / (preWidth + 0.0);
								if (_height <= ll_height) {// 以裁剪框宽度为准剪裁图片，裁剪后高度小于容器高
									lastHeight = _height.intValue();
								} else {// 以裁剪框高度为准剪裁图片，裁剪后宽度小于容器宽
									lastHeight = ll_height;
									Double _width = lastHeight
											* preWidth
											/ (preHeight + 0.0);
									lastWidth = _width.intValue();
								}

							}
							RelativeLayout.LayoutParams lp_img = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
							lp_img.width = lastWidth;
							lp_img.height = lastHeight;
							
							imageView1.setImageBitmap(preBitmap);

							// The image is centred, so (ll_width-lastWidth)/2 and
							// (ll_height-lastHeight)/2 are its edge offsets, the bounds that every
							// later margin check uses.
							left_margin = right_margin = (ll_width - lastWidth) / 2;
							top_margin = bottom_margin = (ll_height - lastHeight) / 2;
							// 按aspectX/aspectY比例调整裁剪框
							int crop_width = ll_width - left_margin - right_margin;
							int crop_height = ll_height - top_margin
									- bottom_margin;
							// Fits the aspect box into the image. For a 600x450 image in 600x800
							// at 1:1, 600 > 450, so the width becomes 450 and the left and right
							// margins become (600-450)/2 = 75, while top and bottom stay 175.
							if (aspectY*crop_width/aspectX <= crop_height) {
								crop_height = aspectY*crop_width/aspectX;
								top_margin = bottom_margin = (ll_height - crop_height) / 2;
							} else {
								int crop_width1 = aspectX*crop_height/aspectY;
								left_margin = right_margin = (ll_width - crop_width1) / 2;
							}
							lp_crop.setMargins(left_margin, top_margin,
									right_margin, bottom_margin);
							relativeLayout2.setLayoutParams(lp_crop);
							relativeLayout3.setLayoutParams(lp_crop);

						}

						@Override
						public void onLoadFailed(View container,
								String uri,
								Drawable drawable) {

						}
					});
		}
		cursor.close();
	}
	
	/**
	 * Every exit passes through here, so a result is always set. A failure while saving returns
	 * RESULT_CANCELED.
	 */
	@Override
	public void finish() {
		if(!isHaveCropped){
			setResult(RESULT_CANCELED);
		}else{
			Intent intent = new Intent();
			try {
				// The file is named by the current time to the second, inside FileUtil's temp
				// path.
				File file = new File(FileUtil.getLocalFileTempPath(), XhDateUtil.formatTime("yyyyMMdd_HHmmss", new Date())+".jpg");
				String path = XhBitmapUtil.compressImage(activity, lastbitmap, file, 100);
				 
				intent.putExtra("data", path);
				setResult(RESULT_OK,intent);
			} catch (Exception e) {
				setResult(RESULT_CANCELED);
			}
		}
		super.finish();
	}
	

	@Override
	public void onClick(View v) {
		if(v.getId()==iv_goback.getId()){
			finish();
		}else if(v.getId()==btn_finish.getId()){
			isHaveCropped = true;
			try {
				//计算裁剪框四边距离到其容器边界距离
				Integer last_left = left_margin-(ll_width-lastWidth)/2;
				Integer last_right = lastWidth+(ll_width-lastWidth)/2-right_margin;
				Integer last_top = top_margin-(ll_height-lastHeight)/2;
				Integer last_bottom = lastHeight+(ll_height-lastHeight)/2-bottom_margin;
				// The crop is taken from the view's rendered pixels, so the edges are in displayed
				// units, not source-bitmap units.
				imageView1.setDrawingCacheEnabled(true);
				imageView1.buildDrawingCache();
				Bitmap iv_bitmap = imageView1.getDrawingCache();
				lastbitmap = XhBitmapUtil.toCropBitmap(iv_bitmap,last_left,last_top,last_right,last_bottom);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				// Clearing the flag makes the finish below return RESULT_CANCELED.
				isHaveCropped = false;
				finish();
			}
			
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result=true;
		// ACTION_MASK strips the pointer index bits before comparing with DOWN and MOVE.
		int action_result = event.getAction() & MotionEvent.ACTION_MASK;
		if (v.getId() == textView1.getId()) {
			if (action_result==MotionEvent.ACTION_DOWN) {
				// Set only on DOWN, in the touched view's own coordinates.
				startPoint.set(event.getX(), event.getY());
			} else if (MotionEvent.ACTION_MOVE == action_result) {
				Float _x = event.getX()- startPoint.x;
				Float _y = event.getY()- startPoint.y;
				Integer x = _x.intValue();
				Integer y = _y.intValue();
				// Clamps the move to the image's edges. With the image's left edge at 0,
				// left_margin 75 and x = -100, x becomes -75, so left_margin ends at 0.
				if(x<=0){
					if(left_margin+x<=(ll_width-lastWidth)/2)
						x = (ll_width-lastWidth)/2-left_margin;
				}else if(x>0){
					if(right_margin-x<(ll_width-lastWidth)/2)
						x = right_margin-(ll_width-lastWidth)/2;
				}
				
				if(y<=0){
					if(top_margin+y<=(ll_height-lastHeight)/2)
						y = (ll_height-lastHeight)/2-top_margin;
				}else if(y>0){
					if(bottom_margin-y<=(ll_height-lastHeight)/2)
						y = bottom_margin-(ll_height-lastHeight)/2;
				}
				// Opposite margins change by the same amount, so the box moves without changing
				// size.
				left_margin +=x;
				right_margin -=x;
				top_margin +=y;
				bottom_margin -=y;
				lp_crop.setMargins(left_margin, top_margin, right_margin, bottom_margin);
				relativeLayout2.setLayoutParams(lp_crop);
				relativeLayout3.setLayoutParams(lp_crop);
			}
		} else if (v.getId() == iv_left_top.getId()) {
			if (action_result==MotionEvent.ACTION_DOWN) {
				startPoint.set(event.getX(), event.getY());
			} else if (MotionEvent.ACTION_MOVE == action_result) {
				Float _x = event.getX()- startPoint.x;
				Integer x = _x.intValue();
				// Only horizontal drag is used; the width sets the height through the ratio, with
				// the right and bottom edges fixed.
				if(left_margin+x<=(ll_width-lastWidth)/2)
					x = (ll_width-lastWidth)/2-left_margin;
				left_margin +=x;
				// Holds the box at least minImgWidth wide.
				if(left_margin+right_margin>ll_width-minImgWidth)
					left_margin = ll_width-minImgWidth-right_margin;
				// Example: ll 600x800, right 75, bottom 175, left 100, 1:1 gives a width of 425
				// and a top of 800-175-425 = 200.
				top_margin = ll_height - bottom_margin - (ll_width - left_margin- right_margin)*aspectY/aspectX;
				// If the top would cross the image's top edge, it is pinned there and left is
				// recomputed from the height so the ratio still holds.
				if(top_margin<=(ll_height-lastHeight)/2){
					top_margin = (ll_height-lastHeight)/2;
					left_margin = ll_width - right_margin -(ll_height - bottom_margin- top_margin)*aspectX/aspectY;
				}
					
				lp_crop.setMargins(left_margin, top_margin, right_margin,bottom_margin);
				relativeLayout2.setLayoutParams(lp_crop);
				relativeLayout3.setLayoutParams(lp_crop);
			}
		} else if (v.getId() == iv_right_top.getId()) {
			if (action_result==MotionEvent.ACTION_DOWN) {
				startPoint.set(event.getX(), event.getY());
			} else if (MotionEvent.ACTION_MOVE == action_result) {
				Float _x = event.getX()- startPoint.x;
				Integer x = _x.intValue();
				// Mirrors the top-left handle, with left and bottom fixed.
				if(right_margin-x<=(ll_width-lastWidth)/2)
					x = right_margin-(ll_width-lastWidth)/2;
				right_margin -=x;
				if(left_margin+right_margin>ll_width-minImgWidth)
					right_margin = ll_width-minImgWidth-left_margin;
				top_margin = ll_height - bottom_margin - (ll_width - left_margin- right_margin)*aspectY/aspectX;
				if(top_margin<=(ll_height-lastHeight)/2){
					top_margin = (ll_height-lastHeight)/2;
					right_margin = ll_width - left_margin -(ll_height - bottom_margin- top_margin)*aspectX/aspectY;
				}
					
				lp_crop.setMargins(left_margin, top_margin, right_margin,bottom_margin);
				relativeLayout2.setLayoutParams(lp_crop);
				relativeLayout3.setLayoutParams(lp_crop);
			}
		} else if (v.getId() == iv_left_bottom.getId()) {
			if (action_result==MotionEvent.ACTION_DOWN) {
				startPoint.set(event.getX(), event.getY());
			} else if (MotionEvent.ACTION_MOVE == action_result) {
				Float _x = event.getX()- startPoint.x;
				Integer x = _x.intValue();
				if(left_margin+x<=(ll_width-lastWidth)/2)
					x = (ll_width-lastWidth)/2-left_margin;
				
				left_margin +=x;
				if(left_margin+right_margin>ll_width-minImgWidth)
					left_margin = ll_width-minImgWidth-right_margin;
				// The bottom handles recompute bottom_margin and keep top_margin fixed.
				bottom_margin = ll_height - top_margin - (ll_width - left_margin- right_margin)*aspectY/aspectX;
				if(bottom_margin<=(ll_height-lastHeight)/2){
					bottom_margin = (ll_height-lastHeight)/2;
					left_margin = ll_width - right_margin -(ll_height - bottom_margin- top_margin)*aspectX/aspectY;
				}
				lp_crop.setMargins(left_margin, top_margin, right_margin,bottom_margin);
				relativeLayout2.setLayoutParams(lp_crop);
				relativeLayout3.setLayoutParams(lp_crop);
			}
		} else if (v.getId() == iv_right_bottom.getId()) {
			if (action_result==MotionEvent.ACTION_DOWN) {
				startPoint.set(event.getX(), event.getY());
			} else if (MotionEvent.ACTION_MOVE == action_result) {
				Float _x = event.getX()- startPoint.x;
				Integer x = _x.intValue();
				if(right_margin-x<=(ll_width-lastWidth)/2)
					x = right_margin-(ll_width-lastWidth)/2;
				right_margin -= x;
				if(left_margin+right_margin>ll_width-minImgWidth)
					right_margin = ll_width-minImgWidth-left_margin;
				bottom_margin = ll_height - top_margin - (ll_width - left_margin- right_margin)*aspectY/aspectX;
				// If the bottom would cross the image's bottom edge, it is pinned there and right
				// is recomputed from the height so the ratio still holds.
				if(bottom_margin<=(ll_height-lastHeight)/2){
					bottom_margin = (ll_height-lastHeight)/2;
					right_margin = ll_width - left_margin -(ll_height - bottom_margin- top_margin)*aspectX/aspectY;
				}
				lp_crop.setMargins(left_margin, top_margin, right_margin,bottom_margin);
				relativeLayout2.setLayoutParams(lp_crop);
				relativeLayout3.setLayoutParams(lp_crop);
			}
		}else{
			// Other views leave the event unconsumed.
			result=false;
		}
		return result;
	}
	
}

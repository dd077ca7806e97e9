/*
 * Full-screen picture pager that takes a list of image paths and a starting index from the
 * launching Intent, binds them to a pager through an adapter sized to the screen minus the top and
 * bottom bars, and keeps a row of page dots in step with the selected page. The page callbacks
 * share selectedPage and lastPage. onPageSelected stores the old page in lastPage, and once the
 * scroll has settled, onPageScrolled calls the adapter's initImage for the page left behind.
 * showPicture creates a save popup once, and its callback downloads the currently selected path
 * into the camera directory.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xh.home.R;
import com.xh.home.adapter.MessagePictureAdapter;
import com.xh.home.pop.PictureSavePopup;
import com.xh.home.service.IFileDataService;
import com.xh.home.service.impl.FileDataServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.FileUtil;
import com.xh.home.widget.MyViewPager;
import com.xh.home.widget.PageControl;

import java.util.List;

/**
 * 图片
 */
public class MessagePictureActivity extends AbstractActivity implements ViewPager.OnPageChangeListener {

	private MyViewPager vp_picture;// 图片翻页
	private LinearLayout ll_bottom;// 图片底部内容

	private PictureSavePopup menuWindow; // 保存图片弹窗
	private List<String> pictureList; // 图片地址们
	/**
	 * Page shown before the current one; it differs from selectedPage only between onPageSelected
	 * and the settled scroll callback that handles the page left behind.
	 */
	private int lastPage = 0;// 最后的一页
	private int selectedPage = 0;//选择的页
	private Intent fromIntent;// 上一页传递参数
	private MessagePictureAdapter pictureAdapter;// 图片适配器
	private IFileDataService fileDataService;// 文件数据服务
	private PageControl pc;// 底部布点

	@Override
	protected void setStatusBarColor() {
		setStatusBarColor(getResources().getColor(R.color.black));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_picture);
		initElement();
	}

	/**
	 * 初始化元素
	 */
	private void initElement() {
		vp_picture = (MyViewPager) findViewById(R.id.vp_picture);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

		fromIntent = getIntent();
		// Defaults to 0 when the extra is absent; the value is not checked against the list size.
		selectedPage = fromIntent.getIntExtra("picture_selected_position", 0);// 选择的页
		// Must be non-null, since the dot control below sizes itself with pictureList.size().
		pictureList = fromIntent.getStringArrayListExtra("picture_path_list");// 图片地址们
		lastPage = selectedPage;// 最后的页
	
		// 创建页面
		pictureAdapter = new MessagePictureAdapter(this, vp_picture, pictureList, Config.width, Config.height
				- Config.topHeight - Config.bottomHeight);
		fileDataService = new FileDataServiceImpl(this);
		// 数据绑定
		vp_picture.setAdapter(pictureAdapter);
		// 选择页面
		vp_picture.setCurrentItem(selectedPage);
		// Registered after setCurrentItem, so the initial jump never reaches onPageSelected;
		// lastPage and selectedPage already match at this point.
		vp_picture.setOnPageChangeListener(this);
		vp_picture.setParentTouch(true);
		
		// 底部点
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// One dot per path in pictureList, so the dot row and the pager always have the same
		// count.
		pc = new PageControl(this, pictureList.size(), R.drawable.dot_focus3, R.drawable.dot_normal3);
		pc.setLayoutParams(lp);
		// Index 0 puts the dots ahead of any children already in the bottom bar.
		ll_bottom.addView(pc, 0);

		// 当前页
		setCount();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Width and height swap with orientation, e.g. width 1080, height 1920, bars 100 each
		// gives initImage(1920, 1720 - 840 = 880) in landscape and (1080, 1720) in portrait; other
		// orientations leave the images unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pictureAdapter.initImage(Config.height, Config.width - Config.topHeight - Config.bottomHeight);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			pictureAdapter.initImage(Config.width, Config.height - Config.topHeight - Config.bottomHeight);
		}
	}
	/**
	 * 跳转到一页
	 */
	public void setCount() {
		// Reads selectedPage, so callers must update that field first.
		pc.changeToPage(selectedPage);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void showPicture() {
		// Built once and reused; the callback reads selectedPage when Save is tapped, so it saves
		// the page showing at that moment.
		if (menuWindow == null) {
			menuWindow = new PictureSavePopup(this);
			menuWindow.setCallBack(new PictureSavePopup.CallBack() {
				@Override
				public void onSavePicture() {
					fileDataService.savePictureDownLoad(pictureList.get(selectedPage), FileUtil.getCameraPath());
				}
			});
		}
		menuWindow.showAtLocation((View) findViewById(R.id.pop_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Fires only when the pager has settled exactly on the selected page with a change still
		// pending. E.g. moving 2 to 3: onPageSelected sets lastPage=2 and selectedPage=3, the
		// settled callback at position 3 calls initImage(2, null, null), then lastPage=3 stops
		// repeats.
		if ((selectedPage == position) && (positionOffset == 0.0F) && (positionOffsetPixels == 0) && (lastPage != selectedPage)) {
			pictureAdapter.initImage(lastPage, null, null);
			lastPage = selectedPage;
			// 父容器可以响应
			vp_picture.setParentTouch(true);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Must run before selectedPage is overwritten below, or the previous page would be lost.
		lastPage = selectedPage;
		// 父容器可以响应
		vp_picture.setParentTouch(true);
		selectedPage = position;

		setCount();
	}

}

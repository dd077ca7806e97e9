/*
 * Pages through three guide images from assets. On the last page only, it shows a start button
 * that goes to the main screen for a signed-in user or to login otherwise. The button is sized and
 * placed from a 900 by 1500 design layout scaled to Config.width and Config.height. A PageControl
 * dot row, added at the front of the bottom bar, tracks the current page. Activity starts and
 * finish skip transition animations.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xh.home.R;
import com.xh.home.adapter.WelcomeGuideAdapter;
import com.xh.home.bean.User;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;
import com.xh.home.widget.PageControl;

import java.util.ArrayList;
import java.util.List;

/**
 * @title 显示相关引导页面
 */
public class WelcomeGuideActivity extends AbstractActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager vp_picture;
    private LinearLayout ll_bottom;
    private Button btn_start;
    private WelcomeGuideAdapter guideAdapter;
    private PageControl pc;
    private List<String> pathList = new ArrayList<String>();

    /**
     * Design-space sizes of the guide image and of the start button within it; only their ratios
     * are used.
     */
    private int img_pre_width = 900;
    private int img_pre_height = 1500;
    private int btn_pre_width = 336;
    private int btn_pre_height = 98;
    private int btn_pre_bottom = 28;

    @Override
    protected void setStatusBarColor() {
        setStatusBarColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);

        vp_picture = (ViewPager) findViewById(R.id.vp_picture);

        vp_picture.setOnPageChangeListener(this);

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        btn_start = (Button) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(this);

        // The page count comes from this list, so the adapter, the dot count and the last-page
        // check all follow its size.
        pathList.add("assets/img/welcome4.png");
        pathList.add("assets/img/welcome5.png");
        pathList.add("assets/img/welcome6.png");

        guideAdapter = new WelcomeGuideAdapter(this, vp_picture, pathList);
        vp_picture.setAdapter(guideAdapter);

        RelativeLayout.LayoutParams lp_start = (RelativeLayout.LayoutParams) btn_start.getLayoutParams();
        // Width scales by screen width over 900, while height and bottom margin scale by screen
        // height over 1500. For example, 1080 by 1920 gives a button 403 wide and 125 high with a
        // 35 px bottom margin.
        lp_start.width = (int) (btn_pre_width * Config.width / (img_pre_width + 0.0f));
        lp_start.height = (int) (btn_pre_height * Config.height / (img_pre_height + 0.0f));
        lp_start.bottomMargin = (int) (btn_pre_bottom * Config.height / (img_pre_height + 0.0f));
        btn_start.setLayoutParams(lp_start);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pc = new PageControl(this, pathList.size(), R.drawable.dot_focus1,
                R.drawable.dot_normal1);
        pc.setLayoutParams(lp);
        // Index 0 places the dots before any children the layout already holds.
        ll_bottom.addView(pc, 0);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == btn_start.getId()) {
            gotoNext();
        }
    }

    /**
     * 跳转下一页面
     */
    public void gotoNext() {
        User user = GlobalValue.ins().getUser();
        // No user in GlobalValue leads to login; otherwise the app goes straight to the main
        // screen.
        if (user == null) {
            gotoLoginActivity();
        } else {
            Config.gotoMain(mActivity, "from_main");
        }
    }

    /**
     * page滑动监听
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * page滑动监听
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * page滑动监听
     */
    @Override
    public void onPageSelected(int position) {
        // The button shows only on the final page, index 2 with three images, and is hidden on any
        // other selected page.
        if (position == pathList.size() - 1) {
            btn_start.setVisibility(View.VISIBLE);
        } else {
            btn_start.setVisibility(View.GONE);
        }
        // Keeps the dot row's highlighted dot in step with the pager.
        pc.changeToPage(position);
    }

    /**
     * 跳转到登录页面
     */
    public void gotoLoginActivity() {
        Intent loginIntent = new Intent(mActivity, LoginActivity.class);
        // Clearing the task keeps back navigation from login from returning to the guide.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivityWithNoAnimation(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode){
        super.startActivityResultNoAnimation(intent,requestCode);
    }

    @Override
    public void finish() {
        super.finishWithNoAnimation();
    }
}

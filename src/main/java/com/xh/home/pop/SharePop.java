/*
 * Shows a full-width bottom panel of five share targets and forwards a tap on each one to the
 * matching method of a ShareListener passed to the constructor. The constructor finds the five
 * target rows and their icons, sizes every icon to one shared square, and wires each row to
 * dismiss the window before it invokes its listener method. The window is focusable and dimmed by
 * a translucent background, and a touch outside the inner panel closes it. showAtLocation and
 * dismiss only delegate to PopupWindow.
 */
package com.xh.home.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.xh.home.R;
import com.xh.home.util.Config;

public class SharePop extends PopupWindow {

    private Activity mActivity;

    private View rootView;

    private LinearLayout ll_share;
    private LinearLayout ll_share_wechat, ll_share_wechatmoments, ll_share_qq, ll_share_qqzone, ll_share_sinaweibo;
    private ImageView iv_share_wechat, iv_share_wechatmoments, iv_share_qq, iv_share_qqzone, iv_share_sinaweibo;

    private ShareListener mShareListener;
    /**
     * A reference to the popup itself, so the anonymous click listeners can dismiss it; inside
     * them a bare this names the listener.
     */
    private  SharePop sharePop = this;

    public interface ShareListener {
        void shareWechat();

        void shareWechatMoments();

        void shareQQ();

        void shareQQZone();

        void shareSinaWeibo();
    }

    public SharePop(Activity activity, ShareListener shareListener) {
        mActivity = activity;
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pop_share, null);

        ll_share = (LinearLayout) rootView.findViewById(R.id.ll_share);
        ll_share_wechat = (LinearLayout) rootView.findViewById(R.id.ll_share_wechat);
        ll_share_wechatmoments = (LinearLayout) rootView.findViewById(R.id.ll_share_wechatmoments);
        ll_share_qq = (LinearLayout) rootView.findViewById(R.id.ll_share_qq);
        ll_share_qqzone = (LinearLayout) rootView.findViewById(R.id.ll_share_qqzone);
        ll_share_sinaweibo = (LinearLayout) rootView.findViewById(R.id.ll_share_sinaweibo);

        iv_share_wechat = (ImageView) rootView.findViewById(R.id.iv_share_wechat);
        iv_share_wechatmoments = (ImageView) rootView.findViewById(R.id.iv_share_wechatmoments);
        iv_share_qq = (ImageView) rootView.findViewById(R.id.iv_share_qq);
        iv_share_qqzone = (ImageView) rootView.findViewById(R.id.iv_share_qqzone);
        iv_share_sinaweibo = (ImageView) rootView.findViewById(R.id.iv_share_sinaweibo);

        // Upper bound for the icon side; LayoutParams sizes are in pixels.
        int iconWidth = 130;//设计的默认宽度
        // The screen width less 20 density-scaled units, times 0.8 and split into three. With
        // width 480 and density 1.5 this gives (480 - 30) * 0.8 / 3 = 120, which is under the cap;
        // with width 1080 and density 3 it gives 272, so the cap of 130 applies.
        Float itemWidth = ((Config.width - 20 * Config.density) * 0.8f) / 3;
        if (itemWidth.intValue() > iconWidth) itemWidth = (float) iconWidth;
        // intValue drops the fraction, and this single params object is shared by all five icons,
        // so each gets the same square size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth.intValue(), itemWidth.intValue());
        iv_share_wechat.setLayoutParams(layoutParams);
        iv_share_wechatmoments.setLayoutParams(layoutParams);
        iv_share_qq.setLayoutParams(layoutParams);
        iv_share_qqzone.setLayoutParams(layoutParams);
        iv_share_sinaweibo.setLayoutParams(layoutParams);

        // May be null; each click handler checks it before calling.
        this.mShareListener = shareListener;

        ll_share_wechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each row dismisses the popup first and then calls the listener; with no
                // listener, a tap only closes the window.
                sharePop.dismiss();
                if (mShareListener != null) mShareListener.shareWechat();
            }
        });
        ll_share_wechatmoments.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sharePop.dismiss();
                if (mShareListener != null) mShareListener.shareWechatMoments();
            }
        });
        ll_share_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sharePop.dismiss();
                if (mShareListener != null) mShareListener.shareQQ();
            }
        });
        ll_share_qqzone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sharePop.dismiss();
                if (mShareListener != null) mShareListener.shareQQZone();
            }
        });
        ll_share_sinaweibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sharePop.dismiss();
                if (mShareListener != null) mShareListener.shareSinaWeibo();
            }
        });


        // 设置View
        this.setContentView(rootView);
        // 设置宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可点击
        this.setFocusable(true);
        // 设置背景色
        ColorDrawable dw = new ColorDrawable(0x5f000000);
        // 设置背景色
        this.setBackgroundDrawable(dw);
        // Touches that reach the root view are compared against the panel's window bounds with
        // strict inequalities, so a point on the edge counts as outside.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 判断是否click了弹出选单之外的区域，防止不用卸载，下面表示可以卸载
                int[] location = new int[]{0, 0};
                ll_share.getLocationInWindow(location);
                int left = location[0], top = location[1], bottom = top + ll_share.getHeight(), right = left + ll_share.getWidth();
                if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                    // Inside the panel this listener returns false and leaves the event
                    // unconsumed; outside it, the listener closes the window and returns true.
                    return false;
                } else {
                    // 如果不是，则卸载，即不显示弹出界面
                    dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Both overrides only call the superclass.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}

/*
 * Shows a bottom sheet that offers to take a picture, pick one or cancel, and reports the choice
 * through a CallBack set by the caller. The constructor inflates the layout, wires the three
 * buttons, and makes the window full-width, focusable and backed by a translucent dimming
 * drawable. Each choice button first notifies the callback, if one is set, and then dismisses the
 * window. showAtLocation adds a slide-in animation on the inner panel, and a touch outside that
 * panel closes the window.
 */
package com.xh.home.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.xh.home.R;
import com.xh.home.util.Config;

public class SelectPicturePopup extends PopupWindow {

    /**
     * Kept only to load the entry animation in showAtLocation.
     */
    private Activity mActivity;
    private View mMenuView;
    private CallBack callBack;
    /**
     * Inner panel whose bounds in the window decide whether a touch closes the popup; it is also
     * the view that gets animated.
     */
    private LinearLayout ll_picture;
    private Button take_picture, select_picture, cancel_picture;

    public SelectPicturePopup(Activity activity) {
        super(activity);
        this.mActivity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_select_picture, null);
        ll_picture = (LinearLayout) mMenuView.findViewById(R.id.ll_picture);

        take_picture = (Button) mMenuView.findViewById(R.id.take_picture);
        select_picture = (Button) mMenuView.findViewById(R.id.select_picture);
        cancel_picture = (Button) mMenuView.findViewById(R.id.cancel_picture);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_picture.getLayoutParams();
        // The bottom padding comes from Config.bottomHeight; the params read above are set back
        // unchanged.
        ll_picture.setPadding(0, 0, 0, Config.bottomHeight);
        ll_picture.setLayoutParams(params);

        take_picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback is optional; without one, a tap only closes the window.
                if (callBack != null) {
                    callBack.onTakePicture();
                }
                dismiss();
            }
        });
        select_picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onSelectPicture();
                }
                dismiss();
            }
        });
        // Cancel reports nothing to the callback and only dismisses.
        cancel_picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置View
        this.setContentView(mMenuView);
        // 设置宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可点击
        this.setFocusable(true);
        // 设置背景色
        ColorDrawable dw = new ColorDrawable(0x7f000000);
        // 设置背景色
        this.setBackgroundDrawable(dw);
        // Touches that reach the root view are tested against the panel's window coordinates with
        // strict bounds, so a point on its edge counts as outside and closes the popup; both
        // branches return true, so this listener consumes every such touch.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 判断是否click了弹出选单之外的区域，防止不用卸载，下面表示可以卸载
                int[] location = new int[]{0, 0};
                ll_picture.getLocationInWindow(location);
                int left = location[0], top = location[1], bottom = top + ll_picture.getHeight(), right = left + ll_picture.getWidth();
                if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                    return true;
                } else {
                    // 如果不是，则卸载，即不显示弹出界面
                    dismiss();
                }
                return true;
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The animation is started on the panel before the window is shown.
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_in);
        ll_picture.startAnimation(anim);
        super.showAtLocation(parent, gravity, x, y);
    }


    /**
     * Implemented by the caller to act on the two choices; cancelling has no matching method.
     */
    public interface CallBack {
        public void onTakePicture();

        public void onSelectPicture();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}

/*
 * Bottom popup with save and cancel buttons over a semi-transparent backdrop. Save notifies
 * CallBack.onSavePicture and then closes, while cancel or a touch outside ll_picture only closes.
 * showAtLocation starts the slide-in animation on ll_picture just before showing the window.
 */
package com.xh.home.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.xh.home.R;

/**
 * 保存图片弹出窗口
 */
public class PictureSavePopup extends PopupWindow {

    private Activity activity;
    private View mMenuView;
    private Button save_picture, cancel_picture;
    private LinearLayout ll_picture;
    private CallBack callBack;

    public PictureSavePopup(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_picture_save, null);
        ll_picture = (LinearLayout) mMenuView.findViewById(R.id.ll_picture);
        save_picture = (Button) mMenuView.findViewById(R.id.save_picture);
        cancel_picture = (Button) mMenuView.findViewById(R.id.cancel_picture);
        // 设置按钮监听
        save_picture.setOnClickListener(new OnClickListener() {

            // The callback runs before dismiss; with no callback set, the button just closes the
            // popup.
            public void onClick(View v) {
                if (callBack!=null) {
                    callBack.onSavePicture();
                }
                dismiss();
            }
        });
        cancel_picture.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x50000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int[] location = new int[] { 0, 0 };
                ll_picture.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int bottom = top + ll_picture.getHeight();
                int right = left + ll_picture.getWidth();
                // Strict bounds check against ll_picture's window position: a touch on its edge or
                // anywhere outside it dismisses, and returning true consumes every touch.
                if (!(event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom)) {
                    dismiss();
                }
                return true;
            }
        });

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The animation is attached before the window is shown, so the panel slides in as the
        // popup appears.
        ll_picture.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in));
        super.showAtLocation(parent, gravity, x, y);
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Invoked only from the save button, immediately before the popup closes.
     */
    public interface CallBack{

        void onSavePicture();
    }
    

}

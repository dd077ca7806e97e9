/*
 * Transparent full-screen popup that places a small panel, ll_rootview, at a given position and
 * offers two tip amounts, 10 and 5. The chosen amount is reported with the current message id
 * through CallBack.resward. Callers set the position and message id before showing: setLocation
 * stores the margins and showAtLocation applies them after the window opens. Tapping an amount
 * does not close the popup; only a touch outside the panel does.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.home.R;
import com.xh.home.util.Config;

/**
 * 打赏弹出窗口
 */
public class RewardPop extends PopupWindow {
    private Activity activity;
    private TextView tv_bean_ten;
    private TextView tv_bean_five;
    private View rootView;
    private LinearLayout ll_rootview;
    /**
     * Top and left margins in pixels for ll_rootview, stored by setLocation and applied in
     * showAtLocation.
     */
    private int mTop;
    private int mLeft;
    private CallBack callBack;
    /**
     * Passed to the callback as it stands; stays null if setMessageId was never called.
     */
    private String mMessageId;
    
    public RewardPop(Activity _activity) {
        super(_activity);
        activity = _activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pop_reward, null);
        ll_rootview = (LinearLayout) rootView.findViewById(R.id.ll_rootview);
        tv_bean_ten = (TextView) rootView.findViewById(R.id.tv_bean_ten);
        tv_bean_five = (TextView) rootView.findViewById(R.id.tv_bean_five);
        
        // 设置弹出窗体的View
        this.setContentView(rootView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // rootView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        rootView.setOnTouchListener(new OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent event) {
                
                int[] location = new int[] { 0, 0 };
                ll_rootview.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int bottom = top + ll_rootview.getHeight();
                int right = left + ll_rootview.getWidth();
                if (!(event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom)) {
                    // The outer dismiss is named explicitly because this code runs inside the
                    // anonymous touch listener.
                    RewardPop.this.dismiss();
                }
                return true;
            }
        });
        
        tv_bean_ten.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The popup stays open after a reward, so the same message can be rewarded again
                // until the user taps outside.
                if (callBack!=null) {
                    callBack.resward(mMessageId,10);
                }
            }
        });
        
        tv_bean_five.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (callBack!=null) {
                    callBack.resward(mMessageId,5);
                }
            }
        });
    }

    /**
     * top is used as given, and left is moved back by 120 times Config.density. For example, left
     * 500 at density 2 gives leftMargin 260; a left below 120*density gives a negative margin.
     */
    public void setLocation(int top,int left) {
        mTop = top;
        mLeft = left - Config.density * 120;
    }
    
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The cast requires ll_rootview's parent to be a LinearLayout. The margins are set after
        // the window is shown, so they take effect on the next layout pass.
        super.showAtLocation(parent, gravity, x, y);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_rootview.getLayoutParams();
        lp.topMargin = mTop;
        lp.leftMargin =mLeft;
        ll_rootview.setLayoutParams(lp);
    }

    public void setMessageId(String messageId) {
        mMessageId = messageId;
    }
    
    public interface CallBack{

        void resward(String messageId, int beanCount);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}

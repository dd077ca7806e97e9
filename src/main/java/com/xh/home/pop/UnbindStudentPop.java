/*
 * Presents a full-screen popup where the user asks for an SMS check code for the student's main
 * mobile number and then submits that code to unbind the student. getCode sends the code request
 * and starts a 120-second countdown on a background thread; that thread lowers the shared nextTime
 * each second and posts messages, which a Handler turns into label updates. unbindBaby sends the
 * unbind request with the entered code and, on success, notifies the CallBack. Two flags stop a
 * second request of either kind while one is pending or the countdown runs. showAtLocation resets
 * the code flag and hides the label each time the popup is shown.
 */
package com.xh.home.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.home.R;
import com.xh.home.activity.AbstractActivity;
import com.xh.home.bean.Student;
import com.xh.home.http.GetMobileCheckCodeTask;
import com.xh.home.http.StudentUnbindTask;
import com.xh.home.model.GetMobileCheckCodeResult;
import com.xh.home.model.StudentUnbindResult;
import com.xh.home.util.Config;
import com.xh.home.util.DialogUtil;

public class UnbindStudentPop extends PopupWindow {

    private AbstractActivity activity;
    private View mMenuView;
    private LinearLayout ll_rootview;

    private EditText et_code;
    private Button btn_get_code;
    private Button btn_unbind_baby;
    private TextView tv_nextcode_time;

    private Student student;

    /**
     * Seconds left before another code may be requested; both the UI thread and the countdown
     * thread write it.
     */
    private int nextTime = 0;

    /**
     * False from a code request until the countdown reaches 0 or the request fails.
     */
    private boolean isCanGetCode = true;//是否能获取验证码
    /**
     * False while an unbind request is in flight; every outcome except onStart sets it back to
     * true.
     */
    private boolean isCanFinishUnbind = true; //是否能获取完成
    /**
     * The latest countdown thread, which is interrupted when a new one starts.
     */
    private Thread thread;

    private CallBack callBack;

    public UnbindStudentPop(final AbstractActivity context, Student stu) {
        super(context);
        activity = context;
        student = stu;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_unbind_student, null);
        ll_rootview = (LinearLayout) mMenuView.findViewById(R.id.ll_rootview);

        et_code = (EditText) mMenuView.findViewById(R.id.et_code);
        btn_get_code = (Button) mMenuView.findViewById(R.id.btn_get_code);
        btn_unbind_baby = (Button) mMenuView.findViewById(R.id.btn_unbind_baby);
        tv_nextcode_time = (TextView) mMenuView.findViewById(R.id.tv_nextcode_time);

        btn_get_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code is always requested for the student's main mobile, not for a number the
                // user types.
                getCode(student.getMainMobile());
            }
        });

        btn_unbind_baby.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String code = et_code.getText().toString();
                // An empty code never reaches the server; a dialog asks for it instead.
                if (TextUtils.isEmpty(code)) {
                    DialogUtil.showDialogWithClose(activity, "提示", "请输入验证码", "确认");
                } else {
                    unbindBaby(code);
                }
            }
        });

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-screen height with a fully transparent background, unlike the bottom-sheet popups.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // Touches on the root outside ll_rootview's window bounds dismiss the popup; both paths
        // return true, so every touch is consumed.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 判断是否click了弹出选单之外的区域，防止不用卸载，下面表示可以卸载
                int[] location = new int[]{0, 0};
                ll_rootview.getLocationInWindow(location);
                int left = location[0], top = location[1], bottom = top + ll_rootview.getHeight(), right = left + ll_rootview.getWidth();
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
        super.showAtLocation(parent, gravity, x, y);
        // Setting nextTime to 0 makes a running countdown return on its next tick, because its
        // decrement takes the value below 0; a new code may be requested at once.
        nextTime = 0;
        // Re-enables code requests for each fresh showing, even if the previous countdown had not
        // ended.
        isCanGetCode = true;
        tv_nextcode_time.setVisibility(View.INVISIBLE);
    }

    /**
     * Built without a Looper argument, the handler is bound to the thread that constructs the
     * popup, so handleMessage runs there and can update views on behalf of the countdown thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries the seconds left in arg1 for the label; what 1 hides the label.
            if (msg.what != 1) {
                tv_nextcode_time.setText(msg.arg1 + "秒后可重新获得验证码！");
            } else {
                tv_nextcode_time.setVisibility(View.INVISIBLE);
            }
        }
    };

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private void unbindBaby(String code) {
        StudentUnbindTask unbindTask = new StudentUnbindTask(activity, activity, student.getId(), code);
        // The callback is attached before the guard below, so a blocked tap still builds a task
        // but never executes it.
        unbindTask.setCallback(new BaseTask.CallBack<StudentUnbindResult>() {

            @Override
            public void onSuccess(StudentUnbindResult xhResult) {
                isCanFinishUnbind = true;
                if (callBack != null) {
                    callBack.finishUnbind();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onNetworkTimeout() {
                Config.toast(activity, "请检查网络");
                isCanFinishUnbind = true;
            }

            @Override
            public void onFail(XhResult xhResult) {
                Config.toast(activity, xhResult.msg);
                isCanFinishUnbind = true;
            }
        });
        // Guards against a double submit: while a request is pending, a tap only shows a toast
        // asking the user to wait.
        if (!isCanFinishUnbind) {
            Config.toast(activity, "解除绑定中，请稍后...");
        } else {
            isCanFinishUnbind = false;
            unbindTask.executeRequest();
        }
    }

    public void getCode(String mobile) {
        // An empty mobile value stops here with a toast and starts no countdown.
        if (TextUtils.isEmpty(mobile)) {
            Config.toast(activity, "请输入手机号");
        } else {
            //发送验证码
            GetMobileCheckCodeTask getcodeTask = new GetMobileCheckCodeTask(activity, activity, mobile, null);
            getcodeTask.setCallback(new BaseTask.CallBack<GetMobileCheckCodeResult>() {

                // A successful send changes nothing; the countdown started below keeps running.
                @Override
                public void onSuccess(GetMobileCheckCodeResult xhResult) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onNetworkTimeout() {
                    Config.toast(activity, "请检查网络连接情况");
                    // On failure or timeout the countdown is cut short and the code button logic
                    // re-enabled; the running thread then ends on its next tick.
                    nextTime = 0;
                    isCanGetCode = true;
                }

                @Override
                public void onFail(XhResult xhResult) {
                    Config.toast(activity, xhResult.msg);
                    nextTime = 0;
                    isCanGetCode = true;
                }
            });
            if (!isCanGetCode) {
                // While requests are blocked, the toast quotes the seconds still remaining.
                Config.toast(activity, "请" + nextTime + "秒后再次获取验证码");
            } else {
                // The flag and countdown are set before the request is sent, so taps made while it
                // is in flight are already blocked.
                nextTime = 120;
                isCanGetCode = false;
                tv_nextcode_time.setVisibility(View.VISIBLE);
                // Any previous countdown thread is interrupted, so only one thread goes on
                // lowering nextTime.
                if (thread != null) {
                    thread.interrupt();
                }
                thread = new Thread(new MyRunnable());
                thread.start();
                getcodeTask.executeRequest();
            }
        }
    }

    /**
     * 线程执行方法间隔一秒往消息队列里发送,arg1表示时间,what表示是否显示
     * */
     public class MyRunnable implements Runnable {
		@Override
		public void run(){
			try{
				// Each pass sleeps one second and then lowers nextTime. Starting from 120, the
				// first message after 1 s has arg1 119. After 120 s nextTime is 0, isCanGetCode
				// turns true and what 1 hides the label. The next pass reaches -1, hides it again
				// and returns.
				for (int count = nextTime; count >= 0; count--) {
					Thread.sleep(1000);
					nextTime--;
                    if (nextTime == 0) {
                       isCanGetCode = true;
                    }else if(nextTime<0){
						handler.sendEmptyMessage(1);
						return;
					}
				// what becomes 1 on the tick that reaches 0, so that tick hides the label instead
				// of showing 0 seconds.
				Message msg = Message.obtain();
				msg.arg1 = nextTime;
                msg.what = isCanGetCode ? 1:0;
				handler.sendMessage(msg);
            }
        } catch (InterruptedException e) {
			// An interrupt from a newer getCode call lands here during the sleep and ends this
			// thread.
			e.printStackTrace();
		}
		}
	}

    /**
     * Implemented by the caller and called only after a successful unbind; the popup does not
     * dismiss itself.
     */
    public interface CallBack {
        public void finishUnbind();
    }

}

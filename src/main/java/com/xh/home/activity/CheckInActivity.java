/*
 * Shows the check-in record passed in as a CheckDate extra: marked calendar days, bean totals,
 * tomorrow's reward and the count of consecutive days. When today's check-in flag is "0", a reward
 * tip appears the first time the window gains focus. A worker thread hides that tip five seconds
 * later through handler. The instructions link opens WebActivity on a page built from HttpUrl.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.xh.common.widget.MonthView;
import com.xh.home.R;
import com.xh.home.bean.CheckDate;
import com.xh.home.util.HttpUrl;

public class CheckInActivity extends AbstractActivity {

    private CheckDate checkDate;

    @ViewInject(R.id.iv_goback)
    private ImageView iv_goback;
    @ViewInject(R.id.tv_task_instructions)
    private TextView tv_task_instructions;
    @ViewInject(R.id.tv_checkin_days)
    private TextView tv_checkin_days;
    @ViewInject(R.id.mv_calendar)
    private MonthView mv_calendar;
    @ViewInject(R.id.tv_time_bean)
    private TextView tv_time_bean;
    @ViewInject(R.id.tv_tomorrow_beans)
    private TextView tv_tomorrow_beans;
    @ViewInject(R.id.tv_tip)
    private TextView tv_tip;

    private boolean isGetData = false;
    private Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        // Injection fills the @ViewInject fields and binds onClick, so it must come before
        // initElement, which uses mv_calendar and the text views.
        ViewUtils.inject(mActivity);
        initElement();
    }

    private void initElement() {
        checkDate = (CheckDate) getIntent().getParcelableExtra("bean");
        // Each check-in entry is cut to its first ten characters, the day key passed to MonthView,
        // and that day gets the check-in colours.
        for (String checkTime : checkDate.getCheckInDateList()) {
            mv_calendar.setColor(checkTime.substring(0, 10), getResources().getColor(R.color.checkin_bg_1), getResources().getColor(R.color.checkin_text_1));
        }
        tv_time_bean.setText(checkDate.getAllBeans());
        tv_checkin_days.setText("已连续签到" + checkDate.getContinuousNumber() + "天");
        tv_tomorrow_beans.setText(checkDate.getTomorrowCanGet());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Window focus can return many times, for example after WebActivity closes, so
            // isGetData limits the tip to the first focus.
            if (!isGetData) {
                isGetData = true;
                if ("0".equals(checkDate.getIsTodayCheckIn())) {
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_tip.setText("恭喜您，成功领取" + checkDate.getTodayGetBeans() + "个时光豆，\n明天继续签到，可领取" + checkDate.getTomorrowCanGet() + "个");
                    thread = new Thread(new HideTipRunnable());
                    thread.start();
                }
            }
        }
    }

    @OnClick({R.id.iv_goback, R.id.tv_task_instructions})
    public void onClick(View v) {
        if (v.getId() == iv_goback.getId()) {
            finish();
        } else if (v.getId() == tv_task_instructions.getId()) {
            Intent intent = new Intent(mActivity, WebActivity.class);
            intent.putExtra("title_top", "任务说明");
            intent.putExtra("web_url", HttpUrl.DOMAIN + HttpUrl.API.TASK_INSTRUCTIONS);
            mActivity.startActivity(intent);
        }
    }

    /**
     * The runnable sleeps five seconds off the main thread and then asks handler to hide the tip;
     * an interrupt skips the hide.
     */
    public class HideTipRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(5000);
                handler.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The handler is created on the main thread, so hiding the tip runs on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                //5秒后隐藏掉
                tv_tip.setVisibility(View.GONE);
            }
        }

        ;
    };
}

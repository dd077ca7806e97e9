/*
 * Splash screen that decides whether the app goes next to the guide pages, the login screen or the
 * main screen. On the first window focus it reads the saved token and guide version. With a token
 * it restores the stored user, then fetches account info and the baby list in sequence while a
 * scale animation plays on the logo. next() is called both when the animation ends and when data
 * loading ends, and navigates only once both flags are set; if the animation ends first, a
 * progress icon spins instead. The guide is shown whenever the stored guide version differs from
 * WELCOME_VERSION.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.home.R;
import com.xh.home.bean.User;
import com.xh.home.http.GetAccountInfoTask;
import com.xh.home.http.QueryBabyListTask;
import com.xh.home.model.AccountInfoResult;
import com.xh.home.model.QueryBabyListResult;
import com.xh.home.service.IStudentService;
import com.xh.home.service.IUserService;
import com.xh.home.service.SharedPreferenceService;
import com.xh.home.service.impl.StudentServiceImpl;
import com.xh.home.service.impl.UserServiceImpl;
import com.xh.home.util.Config;

/**
 * @title 程序引导页，判断是否第一次登录，如果第一次登录则进入引导页面，如果已经登录则进入主页。
 */
public class WelcomeActivity extends AbstractActivity {
    /**
     * Every read and write below uses the "xh_homeschool_home" preference file.
     */
    protected SharedPreferenceService preferenceService = new SharedPreferenceService(
            this);
    /**
     * Defaults to 0 when never saved; 0 never equals WELCOME_VERSION, so a fresh install sees the
     * guide.
     */
    private int showWelcomeguideVersion;
    private String token;
    /**
     * Only an exact match skips the guide, so raising this number shows the guide again to
     * everyone who saw an earlier one.
     */
    public static final int WELCOME_VERSION = 26;
    private LinearLayout ll_anim;
    private ImageView iv_progress;
    /**
     * next() proceeds only when both isAnimationFinish and isGetdata are true. isHaveGetData makes
     * the startup work run once.
     */
    private boolean isHaveGetData = false, isAnimationFinish = false,
            isGetdata = false;
    private Animation mRotateAnimation;
    private IUserService userService;
    private IStudentService studentService;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initElement();
    }

    @Override
    protected void setStatusBarColor() {
        setStatusBarColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 初始化界面及其他对象
     */
    private void initElement() {
        userService = new UserServiceImpl(mActivity);
        studentService = new StudentServiceImpl(mActivity);
        // Two full turns every 1200 ms, repeated without end; used only as the waiting spinner in
        // next().
        mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(1200);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        ll_anim = (LinearLayout) findViewById(R.id.ll_anim);
        iv_progress = (ImageView) findViewById(R.id.iv_progress);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Startup waits for the first window focus rather than running in onCreate, and the flag
        // keeps later focus changes from starting it again.
        if (hasFocus && !isHaveGetData) {
            isHaveGetData = true;
            // 获取版本信息，是否显示过引导页
            showWelcomeguideVersion = preferenceService.getIntMessage(
                    "xh_homeschool_home", "show_welcomeguide_version", 0);
            token = preferenceService.getStringMessage(
                    "xh_homeschool_home", "token", "");

            // An empty token means there is no saved login, so there is nothing to fetch and the
            // data is marked ready at once.
            if (!token.equals("")) {
                String userId = preferenceService.getStringMessage(
                        "xh_homeschool_home", "userId", "");
                // The user is read from local storage by the saved id and handed to
                // Config.initGlobalData. The account fetch later replaces it.
                user = userService.findById(userId, User.class);
                // 初始化
                Config.initGlobalData(mActivity, user, token);
                getAccountTask();
            } else {
                isGetdata = true;
            }

            // Runs in both branches, after any Config.initGlobalData call.
            Config.initBaseData(this);
            startAnimation();
        }
    }

    /**
     * 获取用户信息的任务
     */
    private void getAccountTask() {
        GetAccountInfoTask infoTask = new GetAccountInfoTask(mActivity,
                mActivity, null);
        infoTask.setCallback(new BaseTask.CallBack<AccountInfoResult>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(AccountInfoResult result) {
                // The fetched account replaces user, and its id then keys the baby-list request.
                user = userService.dealWith(result.returnResult);
                initBabyList();
            }

            @Override
            public void onFail(XhResult xhResult) {
                // A failed account fetch skips the baby list but still lets the screen move on.
                overGetData();
            }

            @Override
            public void onNetworkTimeout() {
                overGetData();
            }
        });
        infoTask.executeRequest();
    }

    /**
     * 获取宝贝数据的任务
     */
    private void initBabyList() {
        QueryBabyListTask listTask = new QueryBabyListTask(mActivity, mActivity,
                user.getId());
        listTask.setCallback(new BaseTask.CallBack<QueryBabyListResult>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(QueryBabyListResult xhResult) {
                studentService.dealWithGetBabyListResult(xhResult
                        .returnResult);
                overGetData();
            }

            @Override
            public void onFail(XhResult xhResult) {
                overGetData();
            }

            @Override
            public void onNetworkTimeout() {
                overGetData();
            }
        });
        listTask.executeRequest();
    }

    /**
     * 获取数据结束
     */
    private void overGetData() {
        // Every outcome of both requests ends here, so isGetdata becomes true even after a failure
        // or timeout.
        isGetdata = true;
        next();
    }

    /**
     * 开始图标动画
     */
    public void startAnimation() {
        // A scale from 0 to 1 about the centre.
        ScaleAnimation sa = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(1500);
        sa.setFillAfter(true);
        sa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A 500 ms pause follows the 1500 ms scale, so the logo stays fully shown for
                // about two seconds before navigation can happen.
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
                isAnimationFinish = true;
                next();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ll_anim.startAnimation(sa);
    }

    /**
     * 判断下一步走向
     */
    public synchronized void next() {
        // Reached from the animation end and from overGetData, in either order; only a call that
        // finds both flags set navigates. For example, if the animation finishes first, the
        // spinner starts, and the later data call moves on.
        if (isAnimationFinish && !isGetdata) {
            iv_progress.startAnimation(mRotateAnimation);
        }
        if (isAnimationFinish && isGetdata) {
            // No token and guide already seen clears session state and goes to login. Token and
            // guide seen goes to main. In every other case the guide is shown.
            if (token.equals("")) {
                if (showWelcomeguideVersion == WELCOME_VERSION) {
                    Config.dealBeforeLogout(mActivity, preferenceService);
                    Config.gotoLogin(mActivity);
                } else {
                    gotoWelcomeGuideActivity();
                }
            } else {
                if (showWelcomeguideVersion == WELCOME_VERSION) {
                    Config.gotoMain(mActivity, "from_main");
                } else {
                    gotoWelcomeGuideActivity();
                }
            }
        }
    }

    /**
     * 重写退出登录的方法
     */
    @Override
    public void logout() {
        // Makes the same choice as the no-token branch of next().
        if (showWelcomeguideVersion == WELCOME_VERSION) {
            Config.dealBeforeLogout(mActivity, preferenceService);
            Config.gotoLogin(mActivity);
        } else {
            gotoWelcomeGuideActivity();
        }
    }

    /**
     * 跳转到引导页面
     */
    public void gotoWelcomeGuideActivity() {
        // 存储当前版本信息，下次进入不再显示引导页
        preferenceService.saveIntMessage("xh_homeschool_home",
                "show_welcomeguide_version", WELCOME_VERSION);
        // NEW_TASK with CLEAR_TASK leaves the guide as the only activity in the task.
        Intent welcomeIntent = new Intent(this, WelcomeGuideActivity.class);
        welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(welcomeIntent);
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        // Starts the activity without the base class's animation, then applies a fade in and fade
        // out transition.
        super.startActivityWithNoAnimation(intent);
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    @Override
    public void finish() {
        // Stops the spinner, if the progress view is visible, before closing without animation.
        if (iv_progress.getVisibility() == View.VISIBLE) {
            iv_progress.clearAnimation();
        }
        super.finishWithNoAnimation();
    }
}

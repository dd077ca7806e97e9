/*
 * Shows the baby home screen: a picture wall in a ViewPager that advances by itself, plus four
 * tiles that open other activities once a baby is bound. initElement first fills the wall and the
 * baby list from the local database through the message and student services, builds the adapter
 * and PageControl dots, then starts a daemon Timer. Every 5 seconds PageTimerTask posts to
 * PageHandler, which moves the pager on the handler's thread. Server calls (picture wall, baby
 * list, delete) write into the local database, and the wall is then reread from it. selectedPage
 * is shared by the timer thread, the handler, onPageSelected and the delete click; delete mode
 * stops the timer and leaving it starts a new one.
 */
package com.xh.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.home.R;
import com.xh.home.activity.LoveMessagesActivity;
import com.xh.home.activity.MessageListActivity;
import com.xh.home.activity.ParkFootPrintsActivity;
import com.xh.home.activity.TimeAxisActivity;
import com.xh.home.adapter.BabyFragPictureAdapter;
import com.xh.home.bean.Message;
import com.xh.home.bean.Student;
import com.xh.home.bean.User;
import com.xh.home.http.DeleteMessageTask;
import com.xh.home.http.QueryBabyListTask;
import com.xh.home.http.QueryMessageListTask;
import com.xh.home.model.DeleteMessageResult;
import com.xh.home.model.MessageListResult;
import com.xh.home.model.QueryBabyListResult;
import com.xh.home.service.IMessageService;
import com.xh.home.service.IStudentService;
import com.xh.home.service.impl.MessageServiceImpl;
import com.xh.home.service.impl.StudentServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.DialogUtil;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.TaskUtil;
import com.xh.home.widget.PageControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BabyFragment extends BaseFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private View rootView;
    private User user;
    private ViewPager vp_picture;
    private BabyFragPictureAdapter pictureAdapter;
    private RelativeLayout rl_classes;
    private RelativeLayout rl_love_messages;
    private RelativeLayout rl_partfootprints;
    private RelativeLayout rl_time_axis;
    private RelativeLayout rl_pictures;
    private LinearLayout ll_pagecontrol;
    private PageControl pc;
    /**
     * Backs both the pager adapter and the dot count. It is replaced whole after a server fetch
     * and shrunk in place on delete, so selectedPage must stay a valid index into it, or -1.
     */
    private List<Message> pictureMessageList = new ArrayList<Message>();
    private List<Student> studentList = new ArrayList<Student>();
    private IStudentService studentService;
    /**
     * Zero-based index of the page on screen; -1 means no page yet or an empty wall. The timer
     * thread reads it while the main thread writes it.
     */
    private int selectedPage = -1;
    private Timer mTimer;
    private PageHandler mHandler = new PageHandler();
    /**
     * Replaced on every pageChangeTask call, because java.util.Timer refuses to schedule a
     * TimerTask that was cancelled or already scheduled.
     */
    private PageTimerTask mTimerTask = new PageTimerTask();
    private IMessageService messageService;
    private BitmapUtils bitmapUtils;
    private ImageView iv_delete_picture;
    private boolean isDeletePicShowing = false;// 是否显示删除按钮

    /**
     * Runs on the Timer's background thread, so it never touches views and only posts to mHandler.
     * If selectedPage is still -1, the tick just sets it to 0 and posts nothing.
     */
    public class PageTimerTask extends TimerTask {
        @Override
        public void run() {
            if (selectedPage == -1) {
                selectedPage = 0;
            } else {
                // msg.what carries the index at send time, but PageHandler reads the selectedPage
                // field instead.
                android.os.Message msg = android.os.Message.obtain();
                msg.what = selectedPage;
                mHandler.sendMessage(msg);// 更新界面
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_baby, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initElement();
    }

    /**
     * Created in a field initializer, so it binds to the Looper of the thread that builds the
     * fragment. It moves one page forward with wrap-around: with 3 pictures and selectedPage 2, 2
     * + 1 == 3, so it jumps to 0. With 0 or 1 picture it does nothing. setCurrentItem then fires
     * onPageSelected, which updates selectedPage and the dots.
     */
    public class PageHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (pictureMessageList.size() > 1) {
                if (selectedPage + 1 == pictureMessageList.size()) {
                    vp_picture.setCurrentItem(0);
                } else {
                    vp_picture.setCurrentItem(selectedPage + 1);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops further ticks so nothing is posted to the handler after the fragment is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initElement() {
        user = GlobalValue.ins().getUser();
        // Without a user the fragment logs out and sets up no views, services or timer. The later
        // task methods read user.getId() and depend on this branch.
        if (user == null) {
            mActivity.logout();
        } else {
            bitmapUtils = new BitmapUtils(mActivity);
            studentService = new StudentServiceImpl(mActivity);
            messageService = new MessageServiceImpl(mActivity);
            rl_pictures = (RelativeLayout) rootView
                    .findViewById(R.id.rl_pictures);

            vp_picture = (ViewPager) rootView.findViewById(R.id.vp_picture);
            vp_picture.setOnPageChangeListener(this);
            ll_pagecontrol = (LinearLayout) rootView
                    .findViewById(R.id.ll_pagecontrol);

            iv_delete_picture = (ImageView) rootView
                    .findViewById(R.id.iv_delete_picture);

            rl_classes = (RelativeLayout) rootView
                    .findViewById(R.id.rl_classes);

            rl_classes.setOnClickListener(this);
            rl_love_messages = (RelativeLayout) rootView
                    .findViewById(R.id.rl_love_messages);
            rl_love_messages.setOnClickListener(this);
            rl_partfootprints = (RelativeLayout) rootView
                    .findViewById(R.id.rl_partfootprints);
            rl_partfootprints.setOnClickListener(this);

            rl_time_axis = (RelativeLayout) rootView
                    .findViewById(R.id.rl_time_axis);
            rl_time_axis.setOnClickListener(this);

            /** 初始化数据库中的相册 */
            pictureMessageList = messageService.queryMessageList(
                    "6", null, "", "");
            messageService.initMessageInfo(pictureMessageList);

            pictureAdapter = new BabyFragPictureAdapter(mActivity, this,
                    vp_picture, pictureMessageList);
            vp_picture.setAdapter(pictureAdapter);
            LinearLayout.LayoutParams lp_pictures = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The picture area is three quarters of the screen width; with Config.width 1080 it is
            // 810 pixels high.
            Float pictures_height = Config.width * 0.75F;
            lp_pictures.height = pictures_height.intValue();
            rl_pictures.setLayoutParams(lp_pictures);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The dot count comes from the cached list; initDots resets it whenever the list
            // changes.
            pc = new PageControl(mActivity, pictureMessageList.size(),
                    R.drawable.dot_focus2, R.drawable.dot_normal2);
            pc.setLayoutParams(lp);
            ll_pagecontrol.addView(pc, 0);
            selectedPage = 0;
            // 获取宝宝列表，然后获取美好相册
            refreshBabyList();
            // The Timer must exist before pageChangeTask, which does nothing while mTimer is null.
            mTimer = new Timer(true);
            pageChangeTask();
            initPictureWallList();
        }
    }

    public boolean isDeletePicShowing() {
        return isDeletePicShowing;
    }

    /**
     * Toggles delete mode. Showing the button cancels the Timer so auto-advance can't move the
     * page under it. Hiding the button needs a new Timer, because a cancelled Timer can't schedule
     * again, and pageChangeTask then puts a fresh task on it.
     */
    public void initDeletePicture() {
        if (isDeletePicShowing == false) {
            iv_delete_picture.setVisibility(View.VISIBLE);
            iv_delete_picture.setOnClickListener(this);
            isDeletePicShowing = true;
            if (mTimer != null) {
                mTimer.cancel();
            }
        } else {
            iv_delete_picture.setVisibility(View.GONE);
            iv_delete_picture.setOnClickListener(null);
            isDeletePicShowing = false;
            mTimer = new Timer(true);
            pageChangeTask();
        }
    }

    /** 尚未获取过时，从服务器获取美好相册并写入数据库 */
    public void initPictureWallList() {
        // The static flag is set only on success, so a failed or timed-out fetch is retried on the
        // next call. refreshView clears it to force a refetch.
        if (TaskUtil.isGetPictureWall == false) {
            QueryMessageListTask messageTask = new QueryMessageListTask(
                    mActivity, mActivity, user.getId(), "", null, "", "", "",
                    "", "", "6", null, "1");
            messageTask.setCallback(new BaseTask.CallBack<MessageListResult>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(MessageListResult messageListResult) {
                    TaskUtil.isGetPictureWall = true;
                    // The result is stored in the database, and the wall is then rebuilt from a
                    // database query, so it shows the stored rows rather than the raw response.
                    // The pager, selectedPage and dots all restart at page 0.
                    messageService.dealWithMessageListResult(
                            messageListResult, "1", "6", null,
                            "", "");
                    pictureMessageList = messageService.queryMessageList(
                            "6", null, "", "");
                    messageService.initMessageInfo(pictureMessageList);
                    pictureAdapter.dataChanged(pictureMessageList);
                    vp_picture.setCurrentItem(0);
                    selectedPage = 0;
                    pc.initDots(pictureMessageList.size());
                }

                @Override
                public void onFail(XhResult messageListResult) {

                }

                @Override
                public void onNetworkTimeout() {

                }
            });
            messageTask.executeRequest();
        }
    }

    /**
     * Runs the same way after success, failure and timeout of the baby-list request, so the screen
     * always goes on with whatever baby list the database holds.
     */
    public void afterGetBabyList() {
        selectedPage = 0;
        // 获取宝宝列表，然后获取美好相册
        refreshBabyList();
        mTimer = new Timer(true);
        pageChangeTask();
        initPictureWallList();
    }

    public void initBabyListTask() {
        QueryBabyListTask listTask = new QueryBabyListTask(mActivity, mActivity,
                user.getId());
        listTask.setCallback(new BaseTask.CallBack<QueryBabyListResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(QueryBabyListResult xhResult) {
                // Stores the server's baby list locally; afterGetBabyList then rereads it through
                // refreshBabyList.
                studentService.dealWithGetBabyListResult(xhResult.returnResult);
                afterGetBabyList();
            }

            @Override
            public void onFail(XhResult xhResult) {
                afterGetBabyList();
            }

            @Override
            public void onNetworkTimeout() {
                afterGetBabyList();
            }
        });
        listTask.executeRequest();
    }

    /**
     * The local row is deleted only when the server confirms. On failure or timeout the row stays
     * in the database, so a later reread from the database shows the picture again.
     */
    public void deletePictureTask(final String messageId) {
        DeleteMessageTask task = new DeleteMessageTask(mActivity, mActivity,
                user.getId(), messageId);
        task.setCallback(new BaseTask.CallBack<DeleteMessageResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(DeleteMessageResult xhResult) {
                // 删除本地数据库中的数据
                messageService.deleteById(Message.class, messageId);
            }

            @Override
            public void onFail(XhResult xhResult) {
            }

            @Override
            public void onNetworkTimeout() {
            }
        });
        task.executeRequest();
    }

    public void refreshBabyList() {
        // 读取本地数据库的宝宝列表
        studentList = studentService.queryAllStudentList();
    }

    /**
     * The first tick comes 5000 ms after scheduling and then every 5000 ms.
     */
    public void pageChangeTask() {
        if (mTimer != null && mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = new PageTimerTask();
            mTimer.schedule(mTimerTask, 5000, 5000);
        }
    }

    @Override
    public void onClick(View v) {
        // Example with 3 pictures and selectedPage 2: index 2 is removed, leaving size 2, and
        // dataChanged and initDots(2) run. selectedPage equals the size, so it drops to 1 and the
        // dots move to 1. The message is fetched before removal so its id can still be sent to the
        // server last.
        if (v.getId() == iv_delete_picture.getId()) {// 删除当前的照片
            if (pictureMessageList.size() > 0) {
                Message message = pictureMessageList.get(selectedPage);
                pictureMessageList.remove(selectedPage);
                // When one picture or none is left, a new adapter is set instead of calling
                // dataChanged, and selectedPage restarts at 0.
                if (pictureMessageList.size() <= 1) {
                    selectedPage = 0;
                    pictureAdapter = new BabyFragPictureAdapter(mActivity,
                            this, vp_picture, pictureMessageList);
                    vp_picture.setAdapter(pictureAdapter);
                } else {
                    pictureAdapter.dataChanged(pictureMessageList);
                }

                pc.initDots(pictureMessageList.size());
                // After deleting the last page, the pager shows the new last page, so selectedPage
                // steps back to it.
                if (selectedPage == pictureMessageList.size() && selectedPage > 0) {
                    selectedPage--;
                }
                if (selectedPage < pictureMessageList.size()) {
                    pc.changeToPage(selectedPage);
                }

                // With the wall empty, changeToPage above was skipped because 0 < 0 is false.
                // selectedPage goes back to -1, and delete mode is left, which also starts a new
                // Timer.
                if (pictureMessageList.size() == 0) {
                    selectedPage = -1;
                    initDeletePicture();
                }
                deletePictureTask(message.getId());
            }

        } else if (v.getId() == rl_classes.getId()) {
            // Each tile needs at least one baby in the local list. The classes and footprints
            // tiles store the first student in GlobalValue before they start; the love-messages
            // and time-axis tiles don't.
            if (studentList.size() == 0) {
                DialogUtil.showDialogWithClose(mActivity, "提示",
                        "请先绑定宝宝，再查看此栏目", "确定");
            } else {
                Student student = studentList.get(0);
                GlobalValue.ins().setStudent(student);
                Intent intent = new Intent(mActivity, MessageListActivity.class);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == rl_love_messages.getId()) {
            if (studentList.size() == 0) {
                DialogUtil.showDialogWithClose(mActivity, "提示",
                        "请先绑定宝宝，再查看此栏目", "确定");
            } else {
                Intent intent = new Intent(mActivity,
                        LoveMessagesActivity.class);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == rl_partfootprints.getId()) {
            if (studentList.size() == 0) {
                DialogUtil.showDialogWithClose(mActivity, "提示",
                        "请先绑定宝宝，再查看此栏目", "确定");
            } else {
                Student student = studentList.get(0);
                GlobalValue.ins().setStudent(student);
                Intent intent = new Intent(mActivity,
                        ParkFootPrintsActivity.class);
                mActivity.startActivity(intent);

            }
        } else if (v.getId() == rl_time_axis.getId()) {
            if (studentList.size() == 0) {
                DialogUtil.showDialogWithClose(mActivity, "提示",
                        "请先绑定宝宝，再查看此栏目", "确定");
            } else {
                Intent intent = new Intent(mActivity, TimeAxisActivity.class);
                mActivity.startActivity(intent);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Covers both user swipes and handler-driven moves, so the next tick advances from the page
     * actually on screen.
     */
    @Override
    public void onPageSelected(int position) {
        pc.changeToPage(position);
        selectedPage = position;
    }

    @Override
    protected void refreshView(String tag) {
        // "1_babys" only rereads the local database. "1_picture_wall" fetches the wall from the
        // server again.
        if ("1_babys".equals(tag)) {
            refreshBabyList();
        } else if ("1_picture_wall".equals(tag)) {
            // Clearing the flag is needed, because initPictureWallList skips the request while it
            // is true.
            TaskUtil.isGetPictureWall = false;
            initPictureWallList();
        }
    }

}

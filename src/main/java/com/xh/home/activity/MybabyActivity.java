/*
 * Shows the signed-in user's children and lets them open one or add another by scanning a QR code.
 * initElement builds the list and its receiver, then initData asks the server for the list and, on
 * success, replaces the shown list with the service's processed result; on failure or timeout the
 * first attempt falls back to the locally stored students. A "refresh_baby_list" broadcast reloads
 * from the local store at any time. Tapping a row or scanning a code successfully hands a Student
 * to the next screen through GlobalValue rather than through Intent extras.
 */
package com.xh.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.home.R;
import com.xh.home.adapter.BabyListAdapter;
import com.xh.home.bean.Student;
import com.xh.home.bean.User;
import com.xh.home.http.GetStudentInfoByQCodeTask;
import com.xh.home.http.QueryBabyListTask;
import com.xh.home.model.QueryBabyListResult;
import com.xh.home.model.StudentByQCodeResult;
import com.xh.home.service.IStudentService;
import com.xh.home.service.impl.StudentServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.LogUtil;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class MybabyActivity extends AbstractActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int REQUEST_CODE = 1;
    /**
     * Request code that onActivityResult matches to recognise a return from the scanner screen.
     */
    private static final int REQUEST_QCODE = 2;
    private AbstractActivity activity;

    private User user;
    /**
     * Backing list shared with babyListAdapter; it is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the same instance.
     */
    private List<Student> studentList;

    private ImageView iv_goback, iv_add;
    private ListView lv_babylist;
    private BabyListAdapter babyListAdapter;
    /**
     * Limits the local-cache fallback in initData's failure paths to one run; only onFail and
     * onNetworkTimeout clear it.
     */
    private boolean isFirstGetBabyList = true;
    private IStudentService studentService;
    private ReceiveBroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mybaby);

        initElement();
    }

    private void initElement() {

        activity = this;
        user = GlobalValue.ins().getUser();
        // Without a stored user the activity logs out and skips all view setup, so
        // mBroadcastReceiver stays null and onDestroy skips unregistering.
        if (user == null) {

            logout();
        }
        else {

            studentList = new ArrayList<Student>();
            babyListAdapter = new BabyListAdapter(mActivity, 1, studentList);
            studentService = new StudentServiceImpl(this);

            iv_goback = (ImageView) findViewById(R.id.iv_goback);
            iv_add = (ImageView) findViewById(R.id.iv_add);
            lv_babylist = (ListView) findViewById(R.id.lv_babylist);

            lv_babylist.setAdapter(babyListAdapter);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("refresh_baby_list");

            if (mBroadcastReceiver == null) {

                mBroadcastReceiver = new ReceiveBroadcastReceiver();
            }
            // Registered here and released in onDestroy; the filter holds only the
            // "refresh_baby_list" action.
            registerReceiver(mBroadcastReceiver, intentFilter);

            initListener();

            initData();
        }
    }

    private void initListener() {

        iv_goback.setOnClickListener(this);
        iv_add.setOnClickListener(this);

        lv_babylist.setOnItemClickListener(this);
    }

    /**
     * 更新宝宝列表（从本地缓存查询)
     */
    public void refreshBabyList() {

        // Reads every student from the local store and swaps them into the shared list, then
        // notifies the adapter so the ListView redraws; no network call is made.
        List<Student> students = studentService.queryAllStudentList();

        studentList.clear();
        studentList.addAll(students);

        babyListAdapter.notifyDataSetChanged();
    }

    private void initData() {

        if (user == null) {

            logout();
        }
        else {

            // Starts the server query for this user's students; results arrive on the callback
            // below.
            QueryBabyListTask listTask = new QueryBabyListTask(this, this, user.getId());

            listTask.setCallback(new BaseTask.CallBack<QueryBabyListResult>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(QueryBabyListResult xhResult) {

                    // The service turns the server's returnResult into Students, and the visible
                    // list is replaced with them rather than merged.
                    List<Student> students = studentService.dealWithGetBabyListResult(xhResult.returnResult);

                    studentList.clear();
                    studentList.addAll(students);

                    babyListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(XhResult xhResult) {

                    Config.toast(activity, xhResult.msg);

                    // On the first failure the list is filled from local storage so the screen is
                    // not left empty; the toast with the server message is shown on every failure.
                    if (isFirstGetBabyList) {

                        refreshBabyList();

                        isFirstGetBabyList = false;
                    }
                }

                @Override
                public void onNetworkTimeout() {

                    // Same one-time fallback as onFail, but without a toast.
                    if (isFirstGetBabyList) {

                        refreshBabyList();

                        isFirstGetBabyList = false;
                    }
                }
            });

            listTask.executeRequest();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_goback:

                finish();
                break;

            case R.id.iv_add:

                // Opens the QR scanner with a title passed in the "title_top" extra; the scanned
                // text comes back in onActivityResult under REQUEST_QCODE.
                Intent openCameraIntent = new Intent(this, CaptureActivity.class);
                openCameraIntent.putExtra("title_top", activity.getResources().getString(R.string.title_add_baby));

                startActivityForResult(openCameraIntent, REQUEST_QCODE);

                break;
            default:

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes studentList directly, which holds because the adapter was built on that
        // same list.
        Student student = studentList.get(position);

        // The chosen student reaches StudentInfoActivity through GlobalValue; the Intent carries
        // no extras.
        GlobalValue.ins().setStudent(student);

        Intent infoIntent = new Intent(this, StudentInfoActivity.class);

        startActivity(infoIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return from the scanner is handled; a cancelled scan does nothing.
        if (requestCode == REQUEST_QCODE && resultCode == RESULT_OK) {

            String scanResult = data.getExtras().getString("result");
            LogUtil.i("scan result:" + scanResult);

            getStudentInfo(scanResult);
        }
    }

    /**
     * Asks the server which student the scanned code belongs to for this user; on success that
     * student is stored in GlobalValue and BindStudentActivity is opened, otherwise only a toast
     * is shown.
     */
    public void getStudentInfo(String studentCode) {

        GetStudentInfoByQCodeTask qcodeTask = new GetStudentInfoByQCodeTask(this, this, this.user.getId(), studentCode);

        qcodeTask.setCallback(new BaseTask.CallBack<StudentByQCodeResult>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(StudentByQCodeResult xhResult) {

                Student student = new Student(xhResult.returnResult);

                GlobalValue.ins().setStudent(student);

                Intent bindIntent = new Intent(activity, BindStudentActivity.class);

                startActivity(bindIntent);
            }

            @Override
            public void onFail(XhResult xhResult) {

                Config.toast(activity, xhResult.msg);
            }

            @Override
            public void onNetworkTimeout() {

                Config.toast(activity, "请检查网络连接");
            }
        });

        qcodeTask.executeRequest();
    }

    @Override
    protected void onDestroy() {

        if (mBroadcastReceiver != null) {

            // Unregistered before super.onDestroy so the receiver does not outlive the activity.
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    private class ReceiveBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is compared against the only action in the filter, so any matching
            // broadcast reloads from the local store.
            if (intent.getAction().equals("refresh_baby_list")) {
                // 刷新
                refreshBabyList();
            }
        }
    }

}

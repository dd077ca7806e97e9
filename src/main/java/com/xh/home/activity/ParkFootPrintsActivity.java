/*
 * Shows one student's attendance records, grouped into class-and-month sections, with
 * pull-to-refresh and a popup to switch student or date range. onCreate takes the student from
 * GlobalValue, and the first window focus starts getAtteData. That method either reads the local
 * store directly or first asks the server and saves its answer locally, and every path ends in
 * initAtteListData. initAtteListData rebuilds the key list and nested map shared with
 * ParkFootPrintsAdapter and tells the adapter to redraw. The isRefreshing flag keeps loads from
 * overlapping, and a per-student preference records the day of the last successful server query.
 */
package com.xh.home.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.util.XhDateUtil;
import com.xh.home.R;
import com.xh.home.adapter.ParkFootPrintsAdapter;
import com.xh.home.bean.Student;
import com.xh.home.bean.StudentAttendance;
import com.xh.home.bean.User;
import com.xh.home.http.QueryAtteResultListTask;
import com.xh.home.model.QueryAtteResultListResult;
import com.xh.home.pop.ParkFootShowWhichPop;
import com.xh.home.service.IStudentService;
import com.xh.home.service.impl.StudentServiceImpl;
import com.xh.home.util.GlobalValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkFootPrintsActivity extends AbstractActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    private AbstractActivity activity;
    private Student student;
    private User user;
    private List<Student> studentList;
    private IStudentService studentService;

    /**
     * Dates are "yyyy-MM-dd" strings, so compareTo orders them by calendar date; fromDate to
     * toDate is the range read from the local store.
     */
    private String todayDate, fromDate, toDate;
    /**
     * isRefreshing is true while a load is running; isHaveGetData marks that the first load has
     * started.
     */
    private boolean isRefreshing = false, isHaveGetData;

    private PullToRefreshListView lv_footprints_list;
    private ParkFootPrintsAdapter printsAdapter;

    /**
     * Section keys of the form claId_year_month in first-seen order; the adapter reads them as its
     * rows.
     */
    private List<String> claYearMonthList;
    /**
     * Each section key maps to that section's records keyed by full attendance date.
     */
    private Map<String, Map<String, StudentAttendance>> claYearMonthMap;

    private ImageView iv_goback, iv_more_operate;
    private ParkFootShowWhichPop parkFootPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_park_foot_prints);

        activity = this;

        user = GlobalValue.ins().getUser();
        if (null == user) {

            logout();
        }
        else {

            // The student is handed over through GlobalValue and cleared straight away, so the
            // hand-off is read only once.
            student = GlobalValue.ins().getStudent();
            if (null == student) {

                finish();
            }
            else {

                GlobalValue.ins().clearStudent();

                initElement();
            }
        }

    }

    private void initElement() {

        isHaveGetData = false;

        fromDate = "2010-01-01";

        todayDate = XhDateUtil.formatTime("yyyy-MM-dd", new Date());
        toDate = todayDate;

        studentService = new StudentServiceImpl(activity);

        // Snapshot of all local students; the popup offers them and onSure looks the selected id
        // up in it.
        studentList = studentService.queryAllStudentList();

        claYearMonthList = new ArrayList<String>();
        claYearMonthMap = new HashMap<String, Map<String, StudentAttendance>>();

        printsAdapter = new ParkFootPrintsAdapter(activity, student, claYearMonthList, claYearMonthMap);

        iv_goback = (ImageView) findViewById(R.id.iv_goback);
        iv_goback.setOnClickListener(this);

        iv_more_operate = (ImageView) findViewById(R.id.iv_more_operate);
        iv_more_operate.setOnClickListener(this);

        lv_footprints_list = (PullToRefreshListView) findViewById(R.id.lv_footprints_list);

        lv_footprints_list.setOnRefreshListener(this);
        lv_footprints_list.setAdapter(printsAdapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {

            // The first load runs once, on the first window focus. setRefreshing only shows the
            // pull indicator (it calls no refresh listener), so getAtteData is called here.
            if (!isHaveGetData) {

                isHaveGetData = true;

                lv_footprints_list.setRefreshing();
                getAtteData();
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == iv_goback.getId()) {

            finish();
        }
        else if (v.getId() == iv_more_operate.getId()) {

            showWhichPop(student.getId());
        }
    }

    /**
     * Loads attendance for the current student and range, and does nothing if a load is already
     * running. If the server was already queried today and toDate is before today, records come
     * only from the local store. Otherwise the server is asked first: for today alone when a query
     * already ran today, or with an empty start date when it did not. The local store is read
     * after the server answers or fails.
     */
    public void getAtteData() {

        if (!isRefreshing) {

            isRefreshing = true;

            // A range chosen past today is pulled back to today.
            if (toDate.compareTo(todayDate) > 0) {

                toDate = todayDate;
            }

            // Day of the last successful server query for this student, or an empty string if none
            // is stored.
            String lastQueryDate = preferenceService.getStringMessage("xh_homeschool_home_stuatte", "last_query_date_" + student.getId(),
                    "");
            final boolean isToday = todayDate.equals(lastQueryDate);

            // When today's query has already run and the range ends before today, the server is
            // skipped.
            if (isToday && toDate.compareTo(todayDate) < 0) {

                List<StudentAttendance> atteList = studentService.queryStudentAtteList(student.getId(), fromDate, toDate);
                initAtteListData(atteList);
                isRefreshing = false;

                // Moves onRefreshComplete to after a background pass, so it runs in a later
                // main-thread message than the setRefreshing call that began this load.
                new AsyncTask<Integer, Void, Integer>() {

                    @Override
                    protected Integer doInBackground(Integer... params) {

                        return 0;
                    }

                    @Override
                    protected void onPostExecute(Integer integer) {

                        super.onPostExecute(integer);
                        lv_footprints_list.onRefreshComplete();
                    }

                }.execute();

            }
            else {

                String startDate = isToday ? todayDate : "";

                // The answer is stored for the student asked about, even if another is picked meanwhile.
                final String studentId = student.getId();
                QueryAtteResultListTask task = new QueryAtteResultListTask(activity, activity, user.getId(), "", studentId, startDate,
                        todayDate);

                task.setCallback(new BaseTask.CallBack<QueryAtteResultListResult>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(QueryAtteResultListResult xhResult) {

                        // The service stores the server's records locally for studentId; the
                        // preference date is written only on success, so after a failed query the
                        // next load asks the server again.
                        studentService.dealWithAtteListResult(studentId, isToday, todayDate, xhResult.returnResult);

                        List<StudentAttendance> atteList = studentService.queryStudentAtteList(student.getId(), fromDate, toDate);

                        initAtteListData(atteList);
                        isRefreshing = false;
                        preferenceService.saveStringMessage("xh_homeschool_home_stuatte", "last_query_date_" + studentId,
                                todayDate);
                        lv_footprints_list.onRefreshComplete();
                    }

                    @Override
                    public void onFail(XhResult xhResult) {

                        // A failure shows whatever the local store already has for the range.
                        List<StudentAttendance> atteList = studentService.queryStudentAtteList(student.getId(), fromDate, toDate);
                        initAtteListData(atteList);
                        isRefreshing = false;
                        lv_footprints_list.onRefreshComplete();
                    }

                    @Override
                    public void onNetworkTimeout() {

                        List<StudentAttendance> atteList = studentService.queryStudentAtteList(student.getId(), fromDate, toDate);
                        initAtteListData(atteList);
                        isRefreshing = false;
                        lv_footprints_list.onRefreshComplete();
                    }
                });

                task.executeRequest();
            }
        }
    }

    /**
     * Rebuilds the shared sections from scratch. A record of class A dated YYYY-MM-DD goes under
     * key A_YYYY_MM, and a later record with the same date in that section replaces the earlier
     * one.
     */
    public void initAtteListData(List<StudentAttendance> atteList) {

        claYearMonthList.clear();
        claYearMonthMap.clear();

        for (StudentAttendance atte : atteList) {

            String claId = atte.getClaId();
            String atteDate = atte.getAtteDate();

            try {

                // A date without a '-', or a null date, throws here, and the empty catch skips
                // that record.
                String atteArr[] = atteDate.split("-");
                String year = atteArr[0];
                String month = atteArr[1];

                String key = claId + "_" + year + "_" + month;
                Map<String, StudentAttendance> claYearMonthAtteMap = claYearMonthMap.get(key);
                if (null == claYearMonthAtteMap) {

                    claYearMonthAtteMap = new HashMap<String, StudentAttendance>();
                    claYearMonthMap.put(key, claYearMonthAtteMap);

                    // Each new section adds one key, so list order follows first appearance in
                    // atteList.
                    claYearMonthList.add(key);
                }

                claYearMonthAtteMap.put(atteDate, atte);
            }
            catch (Exception e) {

            }
        }

        // The adapter gets the same list and map objects that were just refilled, together with
        // the current student.
        printsAdapter.dateChanged(student, claYearMonthList, claYearMonthMap);
    }

    /**
     * The popup is built once and reused; its callback reads the activity's fields when it fires,
     * so it sees the latest student and range. Each call marks studentId as selected and shows the
     * popup at the top of pop_container.
     */
    public void showWhichPop(String studentId) {

        if (null == parkFootPop) {

            parkFootPop = new ParkFootShowWhichPop(activity, studentList);

            parkFootPop.setCallBack(new ParkFootShowWhichPop.CallBack() {

                @Override
                public void onSure(String selectedStudentId, String _fromDate, String _toDate) {

                    // An empty selection is ignored.
                    if (!TextUtils.isEmpty(selectedStudentId)) {

                        // Same student: the range is taken over and the list reloaded;
                        // setRefreshing only shows the indicator, so getAtteData is called as
                        // well.
                        if (student.getId().equals(selectedStudentId)) {

                            if (!_fromDate.equals(fromDate) || !_toDate.equals(toDate)) {

                                fromDate = _fromDate;
                                toDate = _toDate;
                            }

                            lv_footprints_list.setRefreshing();
                            getAtteData();
                        }
                        else if (!student.getId().equals(selectedStudentId)) {

                            // Another student: it is looked up in studentList; if no id matches,
                            // the current student and range stay and the reload still runs.
                            for (Student stu : studentList) {

                                if (stu.getId().equals(selectedStudentId)) {

                                    student = stu;
                                    fromDate = _fromDate;
                                    toDate = _toDate;
                                    break;
                                }
                            }

                            lv_footprints_list.setRefreshing();
                            getAtteData();
                        }
                    }
                }
            });
        }

        parkFootPop.setSelectedStudentId(studentId);

        parkFootPop.showAtLocation((View) findViewById(R.id.pop_container), Gravity.TOP, 0, 0);
    }

    @Override
    public void onRefresh(final PullToRefreshBase refreshView) {

        // A pull calls getAtteData, which ignores the pull while another load runs.
        getAtteData();
    }
}

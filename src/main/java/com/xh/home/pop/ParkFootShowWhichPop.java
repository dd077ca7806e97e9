/*
 * Full-screen popup where the user picks a student and a month range on four wheels; the range is
 * returned as two yyyy-MM-dd strings through CallBack. The constructor sets up the year wheels
 * over fromYear..toYear and the month wheels over 01..12. It defaults the range to the first month
 * of fromYear through the current month, then builds the student rows into studentViewMap via
 * initStudentUi. showAtLocation redraws the selection overlays, and sure turns the wheel indexes
 * into the first day of the from-month and the last day of the to-month.
 */
package com.xh.home.pop;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.util.XhBitmapUtil;
import com.xh.common.util.XhDateUtil;
import com.xh.home.R;
import com.xh.home.bean.Student;
import com.xh.home.util.Config;
import com.xh.home.util.HttpUrl;
import com.xh.wheel.widget.WheelView;
import com.xh.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkFootShowWhichPop extends PopupWindow {
    private View rootView;
    private LinearLayout ll_con;
    private Button btn_sure;
    private LinearLayout ll_students;
    private List<Student> studentList;
    private String selectedStudentId;
    private BitmapUtils bitmapUtils;
    private Map<String,StudentView> studentViewMap;
    private Activity activity;
    private CallBack callBack;
    
    /**
     * This is an inclusive year range in which wheel index i stands for fromYear + i, so
     * 2010..2100 gives 91 items. YearAdapter, the default positions and sure all use this same
     * offset.
     */
    private int fromYear = 2010;
    private int toYear = 2100;
    private WheelView wv_fromYear;
    private WheelView wv_fromMonth;
    private WheelView wv_toYear;
    private WheelView wv_toMonth;
    /**
     * Only read in the constructor, to place the to-wheels on the current year and month.
     */
    private Calendar calendar;

    @SuppressWarnings("deprecation")
    public ParkFootShowWhichPop(Activity _activity, List<Student> _studentList) {
        activity = _activity;
        studentList = _studentList;
        bitmapUtils = new BitmapUtils(activity);
        studentViewMap = new HashMap<String,StudentView>();
        
        calendar = Calendar.getInstance();
        
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pop_parkfoot_showwhich, null);
        ll_con = (LinearLayout) rootView.findViewById(R.id.ll_con);
        ll_students = (LinearLayout) rootView.findViewById(R.id.ll_students);
        btn_sure = (Button) rootView.findViewById(R.id.btn_sure);
        
        wv_fromYear = (WheelView) rootView.findViewById(R.id.wv_fromYear);
        wv_fromYear.setVisibleItems(1);
        wv_fromYear.setWheelBackground(R.drawable.bg_parkfoot_wheel);
        wv_fromYear.setWheelForeground(R.drawable.fg_parkfoot_wheel);
        wv_fromYear.setShadowColor(0, 0, 0);
        wv_fromYear.setViewAdapter(new YearAdapter(activity));
        wv_fromYear.setCurrentItem(3);
        // Cyclic wheels wrap around, so scrolling past the last year or month continues from the
        // first.
        wv_fromYear.setCyclic(true);
        
        wv_fromMonth = (WheelView) rootView.findViewById(R.id.wv_fromMonth);
        wv_fromMonth.setVisibleItems(1);
        wv_fromMonth.setWheelBackground(R.drawable.bg_parkfoot_wheel);
        wv_fromMonth.setWheelForeground(R.drawable.fg_parkfoot_wheel);
        wv_fromMonth.setShadowColor(0, 0, 0);
        wv_fromMonth.setViewAdapter(new MonthAdapter(activity));
        wv_fromMonth.setCurrentItem(3);
        wv_fromMonth.setCyclic(true);
        
        wv_toYear = (WheelView) rootView.findViewById(R.id.wv_toYear);
        wv_toYear.setVisibleItems(1);
        wv_toYear.setWheelBackground(R.drawable.bg_parkfoot_wheel);
        wv_toYear.setWheelForeground(R.drawable.fg_parkfoot_wheel);
        wv_toYear.setShadowColor(0, 0, 0);
        wv_toYear.setViewAdapter(new YearAdapter(activity));
        wv_toYear.setCurrentItem(3);
        wv_toYear.setCyclic(true);
        
        wv_toMonth = (WheelView) rootView.findViewById(R.id.wv_toMonth);
        wv_toMonth.setVisibleItems(1);
        wv_toMonth.setWheelBackground(R.drawable.bg_parkfoot_wheel);
        wv_toMonth.setWheelForeground(R.drawable.fg_parkfoot_wheel);
        wv_toMonth.setShadowColor(0, 0, 0);
        wv_toMonth.setViewAdapter(new MonthAdapter(activity));
        wv_toMonth.setCurrentItem(3);
        wv_toMonth.setCyclic(true);
        
        // These positions replace the earlier setCurrentItem(3) calls. The from-wheels go to index
        // 0 (first month of fromYear), and the to-wheels go to the current year minus fromYear and
        // the zero-based Calendar.MONTH. For example, June is 5, which is shown as 06.
        wv_fromYear.setCurrentItem(0);
        wv_fromMonth.setCurrentItem(0);
        wv_toYear.setCurrentItem(calendar.get(Calendar.YEAR)-fromYear);
        wv_toMonth.setCurrentItem(calendar.get(Calendar.MONTH));
        
        //设置topPadding,给顶部留出标题栏的高度
        rootView.setPadding(0, Config.topHeight, 0, 0);
        
        setContentView(rootView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);

        // 点击内容区域之外时关闭弹窗
        rootView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int[] location = new int[] { 0, 0 };
                ll_con.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int bottom = top + ll_con.getHeight();
                int right = left + ll_con.getWidth();
                if (!(event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom)) {
                    dismiss();
                }
                return true;
            }
        });
        
        btn_sure.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sure();
            }
        }); 
        
        initStudentUi();
    }
    
    public class StudentView{
        private ImageView iv_student;
        private TextView tv_stu_name;
        private ImageView iv_student_half;
        private View stuView;
    }
    
    /**
     * Dates are built and reported only when a callback is set; the popup closes either way.
     */
    public void sure() {
        if (callBack!=null) {
            // Starts from the current time; hours and minutes remain, but the yyyy-MM-dd format
            // drops them.
            Calendar fromCal = Calendar.getInstance();
            fromCal.set(Calendar.YEAR, fromYear+wv_fromYear.getCurrentItem());
            fromCal.set(Calendar.MONTH, wv_fromMonth.getCurrentItem());
            fromCal.set(Calendar.DATE, 1);
            // 结束日期取所选月份的最后一天
            Calendar toCal = Calendar.getInstance();
            // All fields are set before add forces a recompute, so the current day of the month
            // can't spill over. The month is set one past the choice and one day is subtracted to
            // reach the month's last day. A leap-year February gives 29, and December (index 11
            // becomes month 12, which rolls to January of the next year) gives 12-31.
            toCal.set(Calendar.DATE, 1);
            toCal.set(Calendar.YEAR, fromYear+wv_toYear.getCurrentItem());
            toCal.set(Calendar.MONTH, wv_toMonth.getCurrentItem()+1);
            toCal.add(Calendar.DATE, -1);
            callBack.onSure(selectedStudentId, XhDateUtil.formatTime("yyyy-MM-dd", fromCal.getTime()),
                    XhDateUtil.formatTime("yyyy-MM-dd", toCal.getTime()));
        }
        dismiss();
    }
    
    
    public void setSelectedStudentId(String _selectedStudentId) {
        selectedStudentId = _selectedStudentId;
    }
    
    /**
     * The window is shown first, then the overlays are redrawn and ll_con is animated. Every
     * student id must already be in studentViewMap, or get() returns null here.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        
        super.showAtLocation(parent, gravity, x, y);
        if (studentList != null) {
            for (Student student : studentList) {
                String studentId =student.getId();
                if (studentId.equals(selectedStudentId)) {
                    studentViewMap.get(studentId).iv_student_half.setVisibility(View.GONE);
                }
                else{
                    studentViewMap.get(studentId).iv_student_half.setVisibility(View.VISIBLE);
                }
            }
        }
        ll_con.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_showwhich)); 
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
    }
    
    /**
     * fromDate is the first day of the chosen start month, and toDate is the last day of the
     * chosen end month, both formatted as yyyy-MM-dd.
     */
    public interface CallBack{
        void onSure(String selectedStudentId,String fromDate,
                String toDate);
    }
    
    /**
     * Rebuilds the student row from studentList after clearing old views and map entries, so
     * repeated calls don't duplicate rows; a null list leaves it empty.
     */
    public void initStudentUi(){
        ll_students.removeAllViews();
        studentViewMap.clear();
        if (studentList!=null) {
            for (Student student : studentList) {
                final String  studentId= student.getId();
                View stuView = LayoutInflater.from(activity).inflate(R.layout.pop_lovemsg_babyitem, null);
                final StudentView studentView = new StudentView();
                studentView.stuView = stuView;
                studentView.iv_student = (ImageView) stuView.findViewById(R.id.iv_student);
                studentView.tv_stu_name = (TextView) stuView.findViewById(R.id.tv_stu_name);
                studentView.iv_student_half = (ImageView) stuView.findViewById(R.id.iv_student_half);
                XhBitmapUtil.displayImage(bitmapUtils, studentView.iv_student,
                        HttpUrl.FILE_HEAD, student.getImgLarge());
                studentView.stuView.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // A tap on the already-selected row is ignored. Otherwise the previous
                        // row's overlay returns (if one matches), this row's overlay hides, and
                        // this id becomes selected.
                        if (!studentId.equals(selectedStudentId)) {
                            StudentView selectedView = studentViewMap.get(selectedStudentId);
                            if (selectedView != null) {
                                selectedView.iv_student_half.setVisibility(View.VISIBLE);
                            }
                            studentView.iv_student_half.setVisibility(View.GONE);
                            selectedStudentId = studentId;
                        }
                    }
                });
                studentViewMap.put(student.getId(), studentView);
                ll_students.addView(stuView);
            }
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
    
    /**
     * Twelve items labelled 01..12, so wheel index 0..11 equals the zero-based month value that
     * sure passes to Calendar.MONTH.
     */
    private class MonthAdapter extends AbstractWheelTextAdapter {
        protected MonthAdapter(Context context) {
            // The label is written into R.id.tv_year of the shared item layout, which both
            // adapters use.
            super(context, R.layout.adapter_parkfootpop_yearmonth, 0);
            setItemTextResource(R.id.tv_year);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return 12;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.format("%02d", index+1);
        }
    }
    
    /**
     * Labels are fromYear + index and the count is toYear - fromYear + 1. Both read the outer
     * fields, so changing the range moves the labels and sure's arithmetic together.
     */
    private class YearAdapter extends AbstractWheelTextAdapter {
        protected YearAdapter(Context context) {
            super(context, R.layout.adapter_parkfootpop_yearmonth, 0);
            setItemTextResource(R.id.tv_year);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return toYear-fromYear+1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return (fromYear+index)+"";
        }
    }

}

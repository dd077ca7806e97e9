/*
 * Full-screen popup that lets the user pick one student from a row of avatars and switch two "do
 * not show" flags, then returns the choice through CallBack. The constructor inflates the layout
 * and wires the outside-tap dismissal, the two toggles and the confirm button. It then calls
 * initStudentUi, which builds one row per student and fills studentViewMap, keyed by student id.
 * showAtLocation reloads both flags from SharedPreferenceService and redraws the selection
 * overlays before showing. sure saves the flags and reports them together with selectedStudentId,
 * so setSelectedStudentId and setCallBack only take effect if they are called before those methods
 * run.
 */
package com.xh.home.pop;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.bean.Student;
import com.xh.home.service.SharedPreferenceService;
import com.xh.home.util.Config;
import com.xh.home.util.HttpUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListShowWhichPop extends PopupWindow {
    private View rootView;
    private LinearLayout ll_con;
    private Button btn_sure;
    private LinearLayout ll_students;
    private CheckBox cb_isshow_attenotice;
    private CheckBox cb_isshow_announcement;
    /**
     * Both flags start false, but showAtLocation overwrites them from saved preferences before the
     * popup appears, so the saved values are what the user sees.
     */
    private boolean isNotShowAttenotice = false;
    private boolean isNotShowAnnouncement = false;
    private List<Student> studentList;
    /**
     * Id of the row whose half overlay is hidden; if it is null or matches no student, every row
     * keeps its overlay.
     */
    private String selectedStudentId;
    private BitmapUtils bitmapUtils;
    /**
     * Keyed by Student id; with a duplicate id the later row replaces the earlier one, so the
     * earlier row can no longer be reached through the map.
     */
    private Map<String,StudentView> studentViewMap;
    private Activity activity;
    private CallBack callBack;
    private SharedPreferenceService preferenceService;

    public MessageListShowWhichPop(Activity _activity, List<Student> _studentList) {
        activity = _activity;
        preferenceService = new SharedPreferenceService(activity);
        studentList = _studentList;
        bitmapUtils = new BitmapUtils(activity);
        studentViewMap = new HashMap<String,StudentView>();
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pop_messagelist_showwhich, null);
        ll_con = (LinearLayout) rootView.findViewById(R.id.ll_con);
        ll_students = (LinearLayout) rootView.findViewById(R.id.ll_students);
        cb_isshow_attenotice = (CheckBox) rootView.findViewById(R.id.cb_isshow_attenotice);
        cb_isshow_announcement = (CheckBox) rootView.findViewById(R.id.cb_isshow_announcement);
        btn_sure = (Button) rootView.findViewById(R.id.btn_sure);
        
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
                // Touch X/Y are relative to rootView and are compared with ll_con's window
                // position; bounds are strict, e.g. ll_con at (0,300) sized 720x400 keeps touches
                // with 0<x<720 and 300<y<700, and y=800 dismisses. Returning true consumes every
                // touch.
                if (!(event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom)) {
                    dismiss();
                }
                return true;
            }
        });
        
        cb_isshow_attenotice.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Flips the flag and mirrors it with setSelected; the CheckBox's checked state is
                // never read, so only the selected state carries the value.
                if (isNotShowAttenotice) {
                    isNotShowAttenotice =false;
                } else {
                    isNotShowAttenotice = true;
                }
                cb_isshow_attenotice.setSelected(isNotShowAttenotice);
            }
        });
        
        cb_isshow_announcement.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (isNotShowAnnouncement) {
                    isNotShowAnnouncement =false;
                } else {
                    isNotShowAnnouncement = true;
                }
                cb_isshow_announcement.setSelected(isNotShowAnnouncement);
            }
        });
        
        btn_sure.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sure();
            }
        }); 
        
        // Must run after ll_students and studentViewMap exist, because it clears both before
        // rebuilding.
        initStudentUi();
    }
    
    /**
     * Holds one row's views so the half overlay can be switched later without searching the layout
     * again.
     */
    public class StudentView{
        private ImageView iv_student;
        private TextView tv_stu_name;
        private ImageView iv_student_half;
        private View stuView;
    }
    
    /**
     * The flags are saved and reported only when a callback is set; without one the popup just
     * closes, and the next showAtLocation reloads the previously saved values.
     */
    public void sure() {
        if (callBack!=null) {
            // These keys and this preference name must match the ones read in showAtLocation, or
            // the saved choice is not restored.
            preferenceService.saveBooleanMessage("xh_homeschool_home", "is_not_show_attenotice", isNotShowAttenotice);
            preferenceService.saveBooleanMessage("xh_homeschool_home", "is_not_show_announcement", isNotShowAnnouncement);
            callBack.onSure(selectedStudentId, isNotShowAttenotice,isNotShowAnnouncement);
        }
        dismiss();
    }
    
    
    /**
     * The overlays are redrawn only on the next showAtLocation; calling this while the popup is
     * open changes which row a click treats as selected but leaves the current overlays as they
     * are.
     */
    public void setSelectedStudentId(String _selectedStudentId) {
        selectedStudentId = _selectedStudentId;
    }
    
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The defaults differ: with nothing saved, the attendance-notice flag starts true and the
        // announcement flag starts false.
        isNotShowAttenotice = preferenceService.getBooleanMessage("xh_homeschool_home", "is_not_show_attenotice", true);
        isNotShowAnnouncement = preferenceService.getBooleanMessage("xh_homeschool_home", "is_not_show_announcement", false);
        cb_isshow_attenotice.setSelected(isNotShowAttenotice);
        cb_isshow_announcement.setSelected(isNotShowAnnouncement);
        // Every student's id must already be a key in studentViewMap, or get() returns null here.
        // Only the selected student loses the half overlay. A null list has no rows to update.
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
        // The animation starts on ll_con before the window is shown, so it plays as the popup
        // opens.
        ll_con.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_showwhich)); 
        super.showAtLocation(parent, gravity, x, y);
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
    }
    
    public interface CallBack{
        void onSure(String selectedStudentId,boolean isNotShowAttenotice,
                boolean isNotShowAnnouncement);
    }
    
    /**
     * Rebuilds the avatar row from studentList. Old views and map entries are cleared first, so
     * repeated calls don't duplicate rows. Each student's getImgLarge path is loaded under
     * HttpUrl.FILE_HEAD, and a null list leaves the row empty.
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
                        // Tapping the selected row does nothing. Otherwise the previous row's
                        // overlay is shown again (skipped when no row matches), this row's overlay
                        // is hidden, and the id is stored. Example: A selected, tap B gives A
                        // VISIBLE, B GONE, selectedStudentId = B.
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
                // Registering the row here is what showAtLocation and the other rows' click
                // handlers rely on to find its overlay.
                studentViewMap.put(student.getId(), studentView);
                ll_students.addView(stuView);
            }
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

}

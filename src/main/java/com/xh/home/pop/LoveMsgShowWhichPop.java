/*
 * Lets the user pick students and toggle an only-show-self flag in a full-screen popup, then
 * confirm. Edits live in newSelected and isOnlyShowSelfNew, while preSelected and
 * isOnlyShowSelfPre hold the last confirmed state. sure copies the new state into the confirmed
 * state and reports to CallBack. Every dismiss copies the confirmed state back into the edit
 * state, so closing without confirming discards edits. initStudentUi builds one row per student,
 * keyed by id in studentViewMap, and showAtLocation repaints the rows from the confirmed
 * selection.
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
import com.xh.home.util.Config;
import com.xh.home.util.HttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoveMsgShowWhichPop extends PopupWindow {
	private View rootView;
	private LinearLayout ll_con;
	private LinearLayout ll_students;
	private CheckBox cb_isonlyshowself;
	private Button btn_sure;

	private BitmapUtils bitmapUtils;

	private CallBack callBack;
	private Activity activity;

	private List<Student> studentList;
	/**
	 * Both lists hold student ids, not Student objects.
	 */
	private List<String> preSelected;
	private List<String> newSelected;

	private Map<String, StudentView> studentViewMap;
	
	private boolean isOnlyShowSelfPre = false;
	private boolean isOnlyShowSelfNew = false;

	public LoveMsgShowWhichPop(Activity activity, List<Student> studentList) {
		this.activity = activity;
		this.studentList = studentList;
		this.preSelected = new ArrayList<String>();
		this.newSelected = new ArrayList<String>();
		
		bitmapUtils = new BitmapUtils(activity);
		
		this.studentViewMap = new HashMap<String, LoveMsgShowWhichPop.StudentView>();
		
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pop_lovemsg_showwhich, null);
		ll_con = (LinearLayout) rootView.findViewById(R.id.ll_con);
		ll_students = (LinearLayout) rootView.findViewById(R.id.ll_students);
		cb_isonlyshowself = (CheckBox) rootView
				.findViewById(R.id.cb_isonlyshowself);
		btn_sure = (Button) rootView.findViewById(R.id.btn_sure);

		// Content is offset downward by Config.topHeight.
		rootView.setPadding(0, Config.topHeight, 0, 0);
		this.setContentView(rootView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// A touch outside ll_con dismisses, and because dismiss restores the confirmed state, this
		// cancels any unconfirmed edits.
		rootView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int[] location = new int[] { 0, 0 };
				ll_con.getLocationInWindow(location);
				int left = location[0];
				int top = location[1];
				int bottom = top + ll_con.getHeight();
				int right = left + ll_con.getWidth();
				if (event.getX() > left && event.getX() < right
						&& event.getY() > top && event.getY() < bottom) {

				} else {
					dismiss();
				}
				return true;
			}
		});

		// The box's look is driven by setSelected from the flag, which each click flips, rather
		// than by its own checked state.
		cb_isonlyshowself.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isOnlyShowSelfNew) {
					isOnlyShowSelfNew = false;		
				}else {
					isOnlyShowSelfNew = true;
				}
				cb_isonlyshowself.setSelected(isOnlyShowSelfNew);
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

	/**
	 * The change flags are computed before preSelected is overwritten. Example: preSelected {a}
	 * and newSelected {b} give true at student a. Ids not belonging to any student in studentList
	 * are never compared.
	 */
	public void sure() {
		boolean isSelectedStuChange = false;
		for (Student student : studentList) {
			String studentId = student.getId();
			if ((preSelected.contains(studentId) && !newSelected
					.contains(studentId))
					|| (!preSelected.contains(studentId) && newSelected
							.contains(studentId))) {
				isSelectedStuChange = true;
				break;
			}
		}
		
		boolean isOnlyShowSelfChange = false ;
		if (isOnlyShowSelfPre != isOnlyShowSelfNew) {
			isOnlyShowSelfChange = true ;
		}
		
		preSelected.clear();
		preSelected.addAll(newSelected);
		
		isOnlyShowSelfPre = isOnlyShowSelfNew;
		
		if (callBack != null) {			
			// The list passed is newSelected itself. dismiss clears and refills it with the same
			// ids right after this call, so the list a caller keeps changes later.
			callBack.onSure(isSelectedStuChange, isOnlyShowSelfChange, isOnlyShowSelfNew, newSelected);
		}
		
		dismiss();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {

		super.showAtLocation(parent, gravity, x, y);

		// Name colours and half overlays follow the confirmed selection. Every student needs an
		// entry in studentViewMap, or this throws.
		for (Student student : studentList) {
			String studentId = student.getId();
			if (preSelected.contains(student.getId())) {
				studentViewMap.get(studentId).tv_stu_name.setTextColor(0xFF00AC8F);			
				studentViewMap.get(studentId).iv_student_half.setVisibility(View.GONE);
			} else {
				studentViewMap.get(studentId).tv_stu_name.setTextColor(0xFF989898);
				studentViewMap.get(studentId).iv_student_half.setVisibility(View.VISIBLE);
			}
		}

		cb_isonlyshowself.setSelected(isOnlyShowSelfNew);
		
		// ll_con replays this animation on every show.
		ll_con.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_showwhich));
	}

	@Override
	public void dismiss() {
		newSelected.clear();
		newSelected.addAll(preSelected);
		isOnlyShowSelfNew = isOnlyShowSelfPre;
		super.dismiss();
	}

	/**
	 * Clearing rows and the map first means a second call rebuilds without duplicates. A null
	 * studentList leaves the list empty, though sure and showAtLocation iterate it and would
	 * throw. Students sharing an id share one map entry, the later row.
	 */
	public void initStudentUi() {
		ll_students.removeAllViews();
		studentViewMap.clear();
		if (studentList != null) {
			for (final Student student : studentList) {
				View stuView = LayoutInflater.from(activity).inflate(
						R.layout.pop_lovemsg_babyitem, null);
				final StudentView studentView = new StudentView();
				studentView.stuView = stuView;
				studentView.iv_student = (ImageView) stuView.findViewById(R.id.iv_student);
				studentView.tv_stu_name = (TextView) stuView.findViewById(R.id.tv_stu_name);
				studentView.iv_student_half = (ImageView) stuView.findViewById(R.id.iv_student_half);
				// Rows start grey. A tap toggles only the overlay and newSelected, not the name
				// colour, which showAtLocation updates on the next show.
				studentView.tv_stu_name.setTextColor(0xFF989898);
				studentView.tv_stu_name.setText(student.getName());
				XhBitmapUtil.displayImage(bitmapUtils, studentView.iv_student, HttpUrl.FILE_HEAD, student.getImgLarge());
				studentView.stuView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (newSelected.contains(student.getId())) {
							newSelected.remove(student.getId());							
							studentView.iv_student_half
							.setVisibility(View.VISIBLE);
						} else {
							newSelected.add(student.getId());
							studentView.iv_student_half
							.setVisibility(View.GONE);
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
	 * Holds the views of one student row so showAtLocation can recolour it by id.
	 */
	public class StudentView {
		private View stuView;
		private ImageView iv_student;
		private TextView tv_stu_name;
		private ImageView iv_student_half;
	}

	public interface CallBack {
		/**
		 * isOnlyShowSelf is the new confirmed flag. list holds the confirmed student ids.
		 */
		public void onSure(boolean isSelectedStuChange, boolean isOnlyShowSelfChange, boolean isOnlyShowSelf, List<String> list);
	}
}

/*
 * Builds a year-and-month picker for the timeline: one row per year from the current year down to
 * fromYear, each with a year label and a collapsible strip of month labels. getView builds each
 * row once and caches its ViewHolder in viewMap by position, ignoring convertView, so highlight
 * and expand state survive scrolling. The selected year and month are held as a row position and a
 * month index, shared by the click handlers and changeDate. Row 0 must be built first because it
 * seeds both values. Picking a month recolours the old and new labels and asks the activity to
 * reload messages before the first day of the following month.
 */
package com.xh.home.adapter;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.util.XhDateUtil;
import com.xh.home.R;
import com.xh.home.activity.TimeAxisDetailActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 日志日期选择listview data适配
 */
public class TimeAxisDetailDateAdapter extends BaseAdapter {
	private TimeAxisDetailActivity activity;
	// 年-月 视图map
	private LinkedHashMap<Integer, ViewHolder> viewMap;
	// 年
	private List<Integer> yearList;
	/**
	 * Earliest year listed; with a current year of 2016 the rows are 2016, 2015, 2014.
	 */
	private Integer fromYear = 2014;
	// 最新年 
	private Integer thisYear;
	// 最新月
	private Integer thisMonth;
	// 当前显示年
	private Integer selectedYearPosition;
	// 当前显示月
	private Integer selectedMonthPosition;
	// 选中月颜色
	private int selectedMonthColor = 0xFFFF4C23;
	// 未选中月颜色
	private int notSelectedMonthColor = 0xFFC4C4C4;

	public TimeAxisDetailDateAdapter(TimeAxisDetailActivity activity){
		this.activity = activity;
		yearList = new ArrayList<Integer>();
		viewMap = new LinkedHashMap<Integer, ViewHolder>();
		// Calendar.MONTH is zero-based, so thisMonth is 0 for January and 11 for December.
		Calendar calendar = Calendar.getInstance();
		// 最新年
		thisYear = calendar.get(Calendar.YEAR);
		// 最新月
		thisMonth = calendar.get(Calendar.MONTH);

		for (int i = thisYear; i >= fromYear; i--) {
			yearList.add(i);
		}
	}

	@Override
	public int getCount() {
		return yearList.size();
	}

	@Override
	public Object getItem(int position) {
		return yearList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (!viewMap.containsKey(position)) {
			View containerView = LayoutInflater.from(activity).inflate(R.layout.adapter_timeaxisdetail_date, null);
			
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.position = position;
			viewHolder.year = yearList.get(position);
			viewHolder.containerView = containerView;
			viewHolder.tv_year = (TextView) containerView.findViewById(R.id.tv_year);
			viewHolder.ll_months = (LinearLayout) containerView.findViewById(R.id.ll_months);
			
			viewHolder.tv_months = new ArrayList<TextView>();
			// Labels are stored newest first: index 0 is December and index 11 is January, so
			// zero-based month m sits at index 11 - m.
			viewHolder.tv_months.add((TextView)containerView.findViewById(R.id.tv_month12));
			viewHolder.tv_months.add((TextView)containerView.findViewById(R.id.tv_month11));
			viewHolder.tv_months.add((TextView)containerView.findViewById(R.id.tv_month10));
			viewHolder.tv_months.add((TextView)containerView.findViewById(R.id.tv_month9));
			viewHolder.tv_months.add((TextView)containerView.findViewById(R.id.tv_month8));
			viewHolder.tv_months.add((TextView)containerView.findViewById(R.id.tv_month7));
			viewHolder.tv_months.add((TextView)containerView.findViewById(R.id.tv_month6));
			viewHolder.tv_months.add((TextView)containerView.findViewById(R.id.tv_month5));
			viewHolder.tv_months.add((TextView)containerView.findViewById(R.id.tv_month4));
			viewHolder.tv_months.add((TextView)containerView.findViewById(R.id.tv_month3));
			viewHolder.tv_months.add((TextView)containerView.findViewById(R.id.tv_month2));
			viewHolder.tv_months.add((TextView)containerView.findViewById(R.id.tv_month1));

			viewMap.put(position, viewHolder);

			// 年
			viewHolder.tv_year.setText((yearList.get(position) - 2000) + "");

			// The year label shows the year minus 2000, so 2015 gives "15". Row 0, the current
			// year, starts selected and expanded.
			if (position == 0) {
				// 当前显示 年
				selectedYearPosition = position;
				viewHolder.tv_year.setBackgroundResource(R.drawable.bg_axisyear_selected);
				// 当前年 对应的月 显示
				viewHolder.isMonthsShow = true;
				viewHolder.ll_months.setVisibility(View.VISIBLE);
				// 月 初始化
				for (int i = 0; i < 11 - thisMonth; i++) {
					// Months after the current one are hidden; with thisMonth 2 (March) indices 0
					// to 8, December back to April, go away and index 9 is highlighted.
					viewHolder.tv_months.get(i).setVisibility(View.GONE);
				}
				// 当前月
				selectedMonthPosition = 11 - thisMonth;
				viewHolder.tv_months.get(11 - thisMonth).setTextColor(selectedMonthColor);
			}

			// Tapping the year only expands or collapses its months; the selection is unchanged.
			viewHolder.tv_year.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewHolder.isMonthsShow) {
						viewHolder.ll_months.setVisibility(View.GONE);
						viewHolder.isMonthsShow = false;
					} else {
						viewHolder.ll_months.setVisibility(View.VISIBLE);
						viewHolder.isMonthsShow = true;
					}
				}
			});

			for (int i = 0; i < viewHolder.tv_months.size(); i++) {
				viewHolder.tv_months.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView tv_month = (TextView) v;
						Integer _year = viewHolder.year;
						// The month comes from the label text, which must parse as 1 to 12; "3"
						// gives _mon 2 and _monPos 9.
						Integer _mon = Integer.parseInt(tv_month.getText().toString())-1;
						Integer _monPos = 11 - _mon;
						
						// A month in another year moves both the year and month highlight away
						// from the selected row found in viewMap. A different month in the same
						// year moves only the month highlight. The already selected month does
						// nothing.
						if (!viewHolder.position.equals(selectedYearPosition)) {
							// 换年
							ViewHolder selectedViewHolder = viewMap.get(selectedYearPosition);
							// 原来的年颜色更改
							selectedViewHolder.tv_year.setBackgroundResource(R.drawable.bg_axisyear);
							// 原来的月颜色更改
							selectedViewHolder.tv_months.get(selectedMonthPosition).setTextColor(notSelectedMonthColor);
							
							// 现在的年颜色更改
							viewHolder.tv_year.setBackgroundResource(R.drawable.bg_axisyear_selected);
							// 现在的月颜色更改
							tv_month.setTextColor(selectedMonthColor);
							
							// 当前显示年，当前月 修改
							selectedYearPosition = viewHolder.position;
							selectedMonthPosition = _monPos;
							
							// 加载对应的数据
							Calendar calendar = Calendar.getInstance();					
					        // The bound is the first instant of the next month: December 2015
					        // (_mon 11) becomes 2016-01-01 00:00:00, because Calendar.add carries
					        // into the year.
					        calendar.set(_year, _mon, 1, 0, 0, 0);
					        calendar.add(Calendar.MONTH, 1);
					        activity.getMessageList(XhDateUtil.formatTime("yyyy-MM-dd HH:mm:ss", calendar.getTime()), "desc",true);	
						} else {
							// 换月
							if (!_monPos.equals(selectedMonthPosition)) {
								// 原来的月颜色更改
								ViewHolder oldViewHolder = viewMap.get(selectedYearPosition);
								oldViewHolder.tv_months.get(selectedMonthPosition).setTextColor(notSelectedMonthColor);
								// 现在的月颜色更改
								tv_month.setTextColor(selectedMonthColor);
								
								// 当前显示月 修改
								selectedMonthPosition = _monPos;
								
								// 加载对应的数据
								Calendar calendar = Calendar.getInstance();					
						        calendar.set(_year, _mon, 1, 0, 0, 0);
						        calendar.add(Calendar.MONTH, 1);
						        activity.getMessageList(XhDateUtil.formatTime("yyyy-MM-dd HH:mm:ss", calendar.getTime()), "desc",true);	
							}
						}
					}
				});
			}

		}

		return viewMap.get(position).containerView;
	}

	public class ViewHolder {
		// 年-月 视图View
		private View containerView;
		// 年
		private TextView tv_year;
		private Integer year;
		// 年序号
		private Integer position;
		// 月
		private List<Integer> monthList;
		// 月页面
		private LinearLayout ll_months;
		// Months是否显示
		private boolean isMonthsShow = false;
		// 月 textview list
		private List<TextView> tv_months;
	}
	
	/**
	 * 同步时间轴日期显示和日志数据显示 
	 * @param selectY 选择的显示年
	 * @param selectM 选择的显示月
	 */
	public void changeDate(Integer selectY, Integer selectM){
        // Moves the highlight to year selectY and zero-based month selectM, expanding that year's
        // months, and does nothing when both are already selected. selectedYearPosition must be
        // set, which happens when row 0 is first built.
        Set<Integer> keySet = viewMap.keySet();
         
        Integer _monPos = 11 - selectM;
    	ViewHolder selectedViewHolder = viewMap.get(selectedYearPosition);
    	if (!selectedViewHolder.year.equals(selectY) || !selectedMonthPosition.equals(_monPos)) {

    		// 原来的年颜色更改
			selectedViewHolder.tv_year.setBackgroundResource(R.drawable.bg_axisyear);
			// 原来的月颜色更改
			selectedViewHolder.tv_months.get(selectedMonthPosition).setTextColor(notSelectedMonthColor);
			
			// Only years whose rows exist in viewMap can match. For any other selectY the old
			// highlight is cleared and the selection fields keep their values.
			for (Integer key : keySet) {
				ViewHolder viewHolder = viewMap.get(key);
				if (selectY.equals(viewHolder.year)) {							
					// 换年
					viewHolder.tv_year.setBackgroundResource(R.drawable.bg_axisyear_selected);
					// 换月
					viewHolder.tv_months.get(_monPos).setTextColor(selectedMonthColor);

					// 当前显示年，当前月 修改
					selectedYearPosition = viewHolder.position;
					selectedMonthPosition = _monPos;
					
					// 选中年的月份展开
					if (!viewHolder.isMonthsShow) {
						viewHolder.ll_months.setVisibility(View.VISIBLE);
						viewHolder.isMonthsShow = true;
					}
				}
			}
		}

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}

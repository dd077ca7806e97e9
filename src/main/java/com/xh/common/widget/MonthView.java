/*
 * Builds a month grid inside an inflated layout. getItems turns the shown month into day items,
 * from the Monday on or before the 1st to the Sunday on or after the last day. initCalendar then
 * lays those items out seven to a row and binds each one to a TextView. The items are also indexed
 * by their "yyyy-MM-dd" string in itemMap, which setColor uses to recolour one cell later. The
 * calendar field holds the shown month and starts at today; initMonth moves it and redraws.
 */
package com.xh.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.home.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthView extends LinearLayout{
	private LinearLayout ll_calendar_content;
	/**
	 * Shared formatter for the itemMap keys, curDate and Item.getDate, so all three compare as
	 * equal strings.
	 */
	private DateFormat df;
	/**
	 * Rebuilt by every getItems call, so it holds only the days of the last grid built.
	 */
	private Map<String, Item> itemMap;
	private Calendar calendar;
	/**
	 * Captured once in init and not refreshed on month changes, so the highlight stays on the day
	 * the view was created.
	 */
	private String curDate;
	private int curBackgroundColor=0;
	private int curTextColor=0xff333333;
	public MonthView(Context context) {
		super(context);
		init();
	}
	public MonthView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		 // Colours are read before init because init already draws the grid and paints today's
		 // cell with them. The defaults match the field initialisers used by the one-argument
		 // constructor.
		 TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MonthView);
		 curBackgroundColor = mTypedArray.getColor(R.styleable.MonthView_curBackgroundColor, 0);
		 curTextColor = mTypedArray.getColor(R.styleable.MonthView_curTextColor, 0xff333333);
		 mTypedArray.recycle();
		init();
	}
	public MonthView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	/**
	 * 初始化操作
	 */
	private void init(){
		df = new SimpleDateFormat("yyyy-MM-dd");
		itemMap= new HashMap<String, Item>();
		calendar = Calendar.getInstance();
		curDate = df.format(calendar.getTime());
		LayoutInflater inflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View monthView=inflater.inflate(R.layout.widget_month_view, null);
		ll_calendar_content=(LinearLayout) monthView.findViewById(R.id.ll_calendar_content);
		LinearLayout.LayoutParams lp_row = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		monthView.setLayoutParams(lp_row);
		addView(monthView);
		initCalendar();
	}

	/**
	 * 初始化日历
	 */
	public void initMonth(int year,int month){
		// 先置为1号，避免切换到天数较少的月份时日期溢出到下个月
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// month is the zero-based Calendar.MONTH value, so 0 is January and 11 is December.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		initCalendar();
	}
	/**
	 * 设置指定日期的背景色和文字颜色
	 */
	public void setColor(String date,int backgroundColor,int textColor){
		// Only dates inside the drawn grid are recoloured, including leading and trailing days of
		// neighbouring months. Any other date does nothing.
		if(itemMap.containsKey(date.toString())){
			Log.i("HOMESCHOOL222", date);
			itemMap.get(date).textView.setTextColor(textColor);
			itemMap.get(date).textView.setBackgroundColor(backgroundColor);
		}
	}



	/**
	 * 初始化月份列表
	 */
	private void initCalendar(){
		ll_calendar_content.removeAllViews();
		// 获取当前日期下月份item集合
		List<Item> itemList = new ArrayList<MonthView.Item>();
		getItems(calendar, itemList);
		// 行数
		int rowCount = itemList.size() / 7;
		// 列数
		int columnCount = 7;
		// 遍历行
		for (int row = 0; row < rowCount; row++) {
			View rowView = LayoutInflater.from(getContext()).inflate(
					R.layout.widget_month_view_row, null);
			LinearLayout.LayoutParams lp_row = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rowView.setLayoutParams(lp_row);
			List<TextView> tv_item_list = new ArrayList<TextView>();
			tv_item_list.add((TextView) rowView.findViewById(R.id.tv_item_1));
			tv_item_list.add((TextView) rowView.findViewById(R.id.tv_item_2));
			tv_item_list.add((TextView) rowView.findViewById(R.id.tv_item_3));
			tv_item_list.add((TextView) rowView.findViewById(R.id.tv_item_4));
			tv_item_list.add((TextView) rowView.findViewById(R.id.tv_item_5));
			tv_item_list.add((TextView) rowView.findViewById(R.id.tv_item_6));
			tv_item_list.add((TextView) rowView.findViewById(R.id.tv_item_7));
			for (int column = 0; column < columnCount; column++) {
				// 获取item
				int order = row * columnCount + column;
				Item item = itemList.get(order);
				item.textView = tv_item_list.get(column);
				int dayOfMonth = item.dayOfMonth;
				// Days from neighbouring months keep their cell but get no number.
				if (item.isShow) {
					item.textView.setText("" + dayOfMonth);
				}
				// Every other cell is reset to the plain colours, so a highlight never carries
				// over between redraws.
				if(item.getDate().equals(curDate)){
					item.textView.setBackgroundColor(curBackgroundColor);
					item.textView.setTextColor(curTextColor);
				}else{
					item.textView.setBackgroundColor(0);
					item.textView.setTextColor(0xff333333);
				}
			}
			ll_calendar_content.addView(rowView);
		}

	}
	/**
	 * 
	 * 方法说明 获取日历item<br/>
	 * @param calendar
	 * @param itemList
	 */
	public void getItems(Calendar calendar,List<Item> itemList) {
		itemMap.clear();
		int _thismonth = calendar.get(Calendar.MONTH);
		Calendar _calendar_min = Calendar.getInstance();
		Calendar _calendar_max = Calendar.getInstance();
		_calendar_min.setTime(calendar.getTime());
		_calendar_max.setTime(calendar.getTime());
		int _maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (_calendar_min.get(Calendar.DAY_OF_MONTH) != 1) {
			_calendar_min.set(Calendar.DAY_OF_MONTH, 1);
		}
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. A month starting on Wednesday (4)
		// steps 2 - 4 = -2 back to Monday, while Sunday needs its own case and moves back six
		// days.
		int _dayOfWeek_min = _calendar_min.get(Calendar.DAY_OF_WEEK);
		// 起始日期向前推到周一
		if (_dayOfWeek_min == Calendar.SUNDAY) {
			_calendar_min.add(Calendar.DAY_OF_MONTH, -6);
		} else {
			_calendar_min.add(Calendar.DAY_OF_MONTH, 2 - _dayOfWeek_min);
		}

		if (_calendar_max.get(Calendar.DAY_OF_MONTH) != _maxDays) {
			_calendar_max.set(Calendar.DAY_OF_MONTH, _maxDays);
		}
		int _dayOfWeek_max = _calendar_max.get(Calendar.DAY_OF_WEEK);
		// 结束日期向后推到周日
		if (_dayOfWeek_max != Calendar.SUNDAY) {
			_calendar_max.add(Calendar.DAY_OF_MONTH, 8 - _dayOfWeek_max);
		}
		int position = 0;
		Calendar _calendar_now = Calendar.getInstance();
		_calendar_now.setTime(_calendar_min.getTime());
		// All three calendars share the time of day copied from calendar, so the full-instant
		// comparison still includes the final Sunday.
		while (_calendar_now.compareTo(_calendar_max) <= 0) {
			boolean isCurrentMonth = _calendar_now.get(Calendar.MONTH) == _thismonth;
			Item _item = new Item(position, isCurrentMonth,
					_calendar_now.get(Calendar.YEAR),
					_calendar_now.get(Calendar.MONTH),
					_calendar_now.get(Calendar.DAY_OF_MONTH));
			itemList.add(_item);
			itemMap.put(_item.getDate(), _item);
			_calendar_now.add(Calendar.DAY_OF_MONTH, 1);
			position += 1;
		}
	}
	private class Item {
		/**
		 * position 组有序集合
		 */
		private int position;
		private int year;
		private int month;
		private int dayOfMonth;
		/** 是否在当月显示 */
		private boolean isShow;
		/** 显示时间的控件 */
		private TextView textView;
		public Item() {
		}
		public Item(int position, boolean isShow, int year, int month,
				int dayOfMonth) {
			this.position = position;
			this.isShow = isShow;
			this.year = year;
			this.month = month;
			this.dayOfMonth = dayOfMonth;
		}
		/**
		 * Rebuilds the date from the stored fields on a fresh Calendar and formats it with the
		 * outer view's df.
		 */
		public String getDate(){
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			return df.format(calendar.getTime());
		}
	}
}

/*
 * Draws one month as a grid of day numbers, padded out to whole weeks that run Sunday to Saturday.
 * The constructor reads the lineColor and yearMonth attributes, moves the shared Calendar to that
 * month, and fills itemList through getItems. onDraw paints the whole view in the line colour,
 * then lays itemList out in seven columns with as many rows as it holds weeks. Each cell is a
 * white box with its day number centred. Item records each cell's date and whether it falls in the
 * shown month.
 */
package com.xh.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.xh.home.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeCalendar extends View {

	private int mWidth = 0;
	private int mHeight = 0;

	private Paint linePaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint textBgPaint = new Paint();
	
	/**
	 * This size goes straight to Paint.setTextSize, so it is in pixels. onDraw also uses it as the
	 * text height when centring vertically.
	 */
	private float mTextSize = 14;
	private int mLineColor;
	private int mTextBgColor;
	private String mYearMonth;
	private int mYear;
	private int mMonth;
	private int mDayOfMonth;

	//每天的集合
	private List<Item> itemList;
	
	private Calendar calendar; 
	private DateFormat sdf;
	
	public HomeCalendar(Context context) {
		this(context, null);
	}

	public HomeCalendar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeCalendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeCalendar);
		mLineColor = mTypedArray.getColor(R.styleable.HomeCalendar_lineColor, 0xFFF3C5A8);
		mYearMonth = mTypedArray.getString(R.styleable.HomeCalendar_yearMonth);
		// The cell background is fixed to white and is not read from attributes.
		mTextBgColor = 0xFFFFFFFF;
		
		
		itemList = new ArrayList<Item>();
		// This must follow the list creation above, because initData calls getItems, which clears
		// and fills itemList.
		initData();
	}

	private void initData(){
		calendar = Calendar.getInstance();
		// The pattern holds only year and month, so yearMonth must be written as four-digit year,
		// dash, two-digit month.
		sdf = new SimpleDateFormat("yyyy-MM");
		
		// With no yearMonth attribute, the calendar stays at the current month. On a parse error,
		// mYearMonth is replaced by the current month's text and the calendar is left unchanged.
		if(mYearMonth != null){
			try{
				Date date = sdf.parse(mYearMonth);
				calendar.setTime(date);
			}catch (ParseException e) {
				e.printStackTrace();
				mYearMonth = sdf.format(calendar.getTime());
			}
		}
		
		// Calendar.MONTH is 0-based; getItems compares each cell's month against this value.
		mMonth = calendar.get(Calendar.MONTH);
		getItems();
		
		linePaint.setColor(mLineColor);
		linePaint.setStrokeWidth(0);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);

		textPaint.setColor(0xFF000000);
		textPaint.setTextSize(mTextSize);
		
		textBgPaint.setColor(mTextBgColor);
		textBgPaint.setStrokeWidth(0);
		textBgPaint.setStyle(Paint.Style.FILL);
		textBgPaint.setAntiAlias(true);
		
	}
	
	public void getItems(){
		itemList.clear();
		//根据当前日期，得到日历中要显示的起始日期和截止日期
		Calendar _calendar_min = Calendar.getInstance();
		Calendar _calendar_max = Calendar.getInstance();
		_calendar_min.setTime(calendar.getTime());
		_calendar_max.setTime(calendar.getTime());
		
		// This is the length of the month, 28 to 31 days, which locates the last day below.
		int _maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);// 当前月的最大天数
			
		//日历中第一周如果不足7天，则找前面月份补齐
		{
			_calendar_min.set(Calendar.DAY_OF_MONTH, 1); //1号
			int _dayOfWeek = _calendar_min.get(Calendar.DAY_OF_WEEK);  //星期日为1
			// Example: the 1st is a Wednesday (DAY_OF_WEEK 4), so the start moves SUNDAY(1) - 4 =
			// -3 days. A 1st on a Sunday moves 0 days. This holds whatever the reference day is.
			_calendar_min.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY-_dayOfWeek );//向前退 
		}
			
		//最后一周如果不足7天，则找下一个月的补齐；否则不补
		{
			_calendar_max.set(Calendar.DAY_OF_MONTH, _maxDays); 
			int _dayOfWeek = _calendar_max.get(Calendar.DAY_OF_WEEK); //星期日为1
			// The end moves forward to Saturday. A last day on Thursday (DAY_OF_WEEK 5) moves
			// SATURDAY(7) - 5 = 2 days, and a last day on Saturday moves 0.
			_calendar_max.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY-_dayOfWeek); //向后加
		}
			
		// Because the range runs from a Sunday to a Saturday, the item count is always a multiple
		// of 7. For example, a 31-day month starting on Wednesday gets 3 + 31 + 1 = 35 items,
		// which is 5 weeks.
		int i = 0;
		Calendar _calendar_now = Calendar.getInstance();
		_calendar_now.setTime(_calendar_min.getTime());
		// Both ends come from the same time of day, so the comparison includes the final Saturday.
		while(_calendar_now.compareTo(_calendar_max) <= 0){
		
			// Only the month is compared, so leading and trailing days from neighbouring months
			// are marked as not in the month.
			boolean isInMonth = (_calendar_now.get(Calendar.MONTH) == mMonth);
			Item _item = new Item(i, isInMonth, _calendar_now.get(Calendar.YEAR), _calendar_now.get(Calendar.MONTH), _calendar_now.get(Calendar.DATE));
			
			itemList.add(_item);
			
			_calendar_now.add(Calendar.DAY_OF_MONTH, 1);
			i++;
		}
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mWidth = getWidth();
		mHeight = getHeight();
		// A zero size, such as before layout, falls back to 300 by 300 pixels.
		if(mWidth == 0)mWidth = 300;
		if(mHeight == 0)mHeight = 300;
		
		//绘制整个控件的矩形背景
		canvas.drawRect(0, 0, mWidth, mHeight, linePaint);
		
		int columnCount = 7; //日历写死为7列
		// This divides exactly because the list holds whole weeks, for example 35 / 7 = 5 rows.
		int rowCount = itemList.size()/columnCount;
		float outPadding = 10; // 整个日历的内边距
		float inMargin = 5; //一天的框与格子边框间距
		float cellWidth = (mWidth-outPadding*2)/(float)columnCount; //用控件宽度与列数求出每个标格的宽度
		// For example, a height of 300 with 5 rows gives (300 - 20) / 5 = 56 pixels per row.
		float cellHeight = (mHeight-outPadding*2)/(float)rowCount;  //用高度与行数求出每个格子的高度
		
		//绘制一天所在的矩形的背景
		for(int row=0; row<rowCount; row++){ //第几行
			for(int column=0; column<columnCount; column++){ //第几列
				float left = outPadding+column*cellWidth+inMargin;
				float right = outPadding+(column+1)*cellWidth-inMargin;
				float top = outPadding+row*cellHeight+inMargin;
				float bottom = outPadding+(row+1)*cellHeight-inMargin;
				canvas.drawRect(left, top, right, bottom, textBgPaint);
				
				int position = row*columnCount+column;
				// Items were added in date order from a Sunday, so column 0 is always Sunday and
				// position walks the list row by row.
				int dayOfMonth = itemList.get(position).dayOfMonth;
				String text = dayOfMonth+"";
				float textWidth = textPaint.measureText(text);
			
				float left_add = (cellWidth-textWidth)/2;
				// The text is centred by treating mTextSize as its height. With a 56-pixel cell
				// and size 14, top_add is 21, so the baseline falls 35 pixels below the row top.
				float top_add = (cellHeight-mTextSize)/2;
				canvas.drawText(text, outPadding+column*cellWidth+left_add, outPadding+row*cellHeight+top_add+mTextSize, textPaint);
			}
		}
	}
	
	/**
	 * Item is an inner class so that getDate can reuse the view's formatter.
	 */
	public  class Item {
		
		private int position; //位置
		private boolean isShow; //当天是当前月吗
		
		private int year;    //年
		private int month;   //月
		private int dayOfMonth;  // 一个月中的哪一天
		
		public Item() {
			super();
		}
		
		public Item(int position, boolean isShow, int year, int month, int dayOfMonth) {
			super();
			this.position = position;
			this.isShow = isShow;
			this.year = year;
			this.month = month;
			this.dayOfMonth = dayOfMonth;
		}



		/**
		 * The formatter is "yyyy-MM", so the returned text carries only the year and month, and
		 * every cell in the same month returns the same string.
		 */
		public String getDate(){
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DATE, dayOfMonth);			
			return sdf.format(calendar.getTime());
		}
		
		public int getPosition() {
			return position;
		}
		public void setPosition(int position) {
			this.position = position;
		}
		public boolean isShow() {
			return isShow;
		}
		public void setShow(boolean isShow) {
			this.isShow = isShow;
		}
		public int getYear() {
			return year;
		}
		public void setYear(int year) {
			this.year = year;
		}
		
		public int getMonth() {
			return month;
		}
		public void setMonth(int month) {
			this.month = month;
		}
		public int getDayOfMonth() {
			return dayOfMonth;
		}
		public void setDayOfMonth(int dayOfMonth) {
			this.dayOfMonth = dayOfMonth;
		}
		
	}
}

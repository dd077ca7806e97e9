/*
 * Shows a child's attendance as a scrolling list: the first row is a header with the child's
 * photo, name and nickname, and each further row is one month drawn as a Monday-to-Sunday calendar
 * grid. Rows are built once per position in getView and cached in viewMap, so convertView
 * recycling is bypassed; dateChanged swaps in new data and empties that cache. For a month row,
 * getView parses the year and month from the list key and calls getItems to fill a list of day
 * cells padded to whole weeks. It then inflates one seven-cell row per week and shades each day by
 * the attendance record found with Item.getDate.
 */
package com.xh.home.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.util.XhBitmapUtil;
import com.xh.home.R;
import com.xh.home.bean.Student;
import com.xh.home.bean.StudentAttendance;
import com.xh.home.util.Config;
import com.xh.home.util.HttpUrl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParkFootPrintsAdapter extends BaseAdapter{
    
    private Activity activity;
    private Student student;
    /**
     * Month keys in display order; adapter position n (n ≥ 1) shows entry n - 1. Each key is split
     * on "_", with the year in field 1 and the month in field 2.
     */
    private List<String> claYearMonthList;
    /**
     * Per month key, attendance records keyed by day in yyyy-MM-dd form, the same form
     * Item.getDate produces for the lookup.
     */
    private Map<String, Map<String, StudentAttendance>> claYearMonthMap;
    /**
     * Built rows by adapter position, kept until dateChanged, so each row's layout and calendar
     * cells are filled only once.
     */
    private Map<Integer, ViewHolder> viewMap;
    private BitmapUtils bitmapUtils;
    /**
     * Shared formatter that Item.getDate uses to build the day keys for claYearMonthMap lookups.
     */
    private DateFormat sdf;
    
    public ParkFootPrintsAdapter(Activity activity, Student student, List<String> claYearMonthList, Map<String, Map<String, StudentAttendance>> claYearMonthMap){
        this.activity = activity;
        this.student = student;
        this.claYearMonthList = claYearMonthList;
        this.claYearMonthMap = claYearMonthMap;
        this.viewMap = new HashMap<Integer, ParkFootPrintsAdapter.ViewHolder>();
        bitmapUtils = new BitmapUtils(activity);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public int getCount() {
        // The extra row is the student header at position 0; an empty month list still shows that
        // header.
        return claYearMonthList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cached row is returned as is, which also keeps calendar rows from being appended to
        // ll_content a second time.
        if(!viewMap.containsKey(position)){
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_park_foot_prints, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.convertView = view;
            viewHolder.ll_student = (LinearLayout) view.findViewById(R.id.ll_student);
            viewHolder.ll_prints = (LinearLayout) view.findViewById(R.id.ll_prints);
            // The header row fills only the student views and hides the calendar block; month rows
            // do the reverse.
            if(position == 0){
                viewHolder.ll_student.setVisibility(View.VISIBLE);
                viewHolder.iv_student = (ImageView) view.findViewById(R.id.iv_student);
                viewHolder.tv_student_name = (TextView) view.findViewById(R.id.tv_student_name);
                viewHolder.tv_student_nickname = (TextView) view.findViewById(R.id.tv_student_nickname);
                XhBitmapUtil.displayImage(bitmapUtils, viewHolder.iv_student, HttpUrl.FILE_HEAD, student.getImgLarge());
                viewHolder.tv_student_name.setText(student.getName());
                viewHolder.tv_student_nickname.setText(student.getNickname());
                viewHolder.ll_prints.setVisibility(View.GONE);
            }else{
                viewHolder.ll_student.setVisibility(View.GONE);
                viewHolder.ll_prints.setVisibility(View.VISIBLE);
                viewHolder.tv_line1 = (TextView) view.findViewById(R.id.tv_line1);
                viewHolder.tv_yearmonth = (TextView) view.findViewById(R.id.tv_yearmonth);
                viewHolder.tv_classname = (TextView) view.findViewById(R.id.tv_classname);
                viewHolder.ll_calendar = (LinearLayout) view.findViewById(R.id.ll_calendar);
                viewHolder.ll_week = (LinearLayout) view.findViewById(R.id.ll_week);
                viewHolder.ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
                
                // The first month row hides the connecting line above it; INVISIBLE rather than
                // GONE keeps its space, so that row keeps the same layout height as the others.
                if(position == 1){
                    viewHolder.tv_line1.setVisibility(View.INVISIBLE);
                }else{
                    viewHolder.tv_line1.setVisibility(View.VISIBLE);
                }
                
                String claYearMonth = claYearMonthList.get(position - 1);
                Map<String, StudentAttendance> dateAtteMap = claYearMonthMap.get(claYearMonth);
                Set<String> dateSet = dateAtteMap.keySet();
                // Class and school names come from whichever record the key set yields first; an
                // empty month map leaves the class line blank.
                String classesName = "";
                for(String date: dateSet){
                    StudentAttendance atte = dateAtteMap.get(date);
                    classesName = "示例幼儿园（" + atte.getClaSchoolName() +"） " + atte.getClaName();
                    break;
                }
                // Field 1 is the year and field 2 the month; parseInt drops a leading zero, so a
                // month field of "03" is shown as 3月.
                String[] dataArr = claYearMonth.split("_");
                String year = dataArr[1];
                String month = dataArr[2];
                viewHolder.tv_yearmonth.setText(year + "年" + Integer.parseInt(month) + "月");
                viewHolder.tv_classname.setText(classesName);
                LinearLayout.LayoutParams lp_week = (LayoutParams) viewHolder.ll_week.getLayoutParams();
                // The week header grows with screen density: a density of 2 gives 2 * 12 + 20 = 44
                // pixels.
                lp_week.height = Config.density * 12 + 20;
                viewHolder.ll_week.setLayoutParams(lp_week);
                
                List<Item> itemList = new ArrayList<ParkFootPrintsAdapter.Item>();
                Calendar calendar_month = Calendar.getInstance();
                // The day is set to 1 first, so that when today is, say, the 31st, choosing a
                // shorter month cannot roll the date into the following month.
                calendar_month.set(Calendar.DAY_OF_MONTH, 1);
                calendar_month.set(Calendar.MONTH, Integer.parseInt(month) - 1);
                calendar_month.set(Calendar.YEAR, Integer.parseInt(year));
                
                getItems(calendar_month, itemList);
                
                // getItems pads the month to whole weeks, so the division leaves no remainder; a
                // month spanning six weeks gives 42 cells and 6 rows.
                int rowCount = itemList.size() / 7;
                for(int row = 0; row < rowCount; row++){
                    
                    // Inflated without a parent, so the row's layout params are set here to make
                    // it full width.
                    View rowView = LayoutInflater.from(activity).inflate(R.layout.widget_calendar_row, null);
                    LayoutParams lp_row = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    rowView.setLayoutParams(lp_row);
                    
                    List<TextView> tv_item_list = new ArrayList<TextView>();
                    tv_item_list.add((TextView) rowView.findViewById(R.id.tv_item_1));
                    tv_item_list.add((TextView) rowView.findViewById(R.id.tv_item_2));
                    tv_item_list.add((TextView) rowView.findViewById(R.id.tv_item_3));
                    tv_item_list.add((TextView) rowView.findViewById(R.id.tv_item_4));
                    tv_item_list.add((TextView) rowView.findViewById(R.id.tv_item_5));
                    tv_item_list.add((TextView) rowView.findViewById(R.id.tv_item_6));
                    tv_item_list.add((TextView) rowView.findViewById(R.id.tv_item_7));
                    
                    for(int column = 0; column < 7; column++){
                        
                        // Index of the cell in itemList: row 2, column 3 reads item 2 * 7 + 3 =
                        // 17.
                        int order = row * 7 + column;
                        Item item = itemList.get(order);
                        int dayOfMonth = item.dayOfMonth;
                        // Padding days from the neighbouring months keep the layout's default
                        // empty cell.
                        if(item.isShow){
                            TextView tv_item = tv_item_list.get(column);
                            tv_item.setText(dayOfMonth + "");
                            
                            if(dateAtteMap.containsKey(item.getDate())){
                                // A result of "1" draws the day with the selected background and
                                // white text; any other recorded result uses the plain background
                                // with black text, and days with no record keep the layout's
                                // default look.
                                if("1".equals(dateAtteMap.get(item.getDate()).getAtteResult())){
                                    tv_item.setBackgroundResource(R.drawable.bg_calendar_item_selected);
                                    tv_item.setTextColor(Color.WHITE);
                                }else{
                                    tv_item.setBackgroundResource(R.drawable.bg_calendar_item);
                                    tv_item.setTextColor(Color.BLACK);
                                }
                            }
                        }
                    }
                    viewHolder.ll_content.addView(rowView);
                }
            }
            viewMap.put(position, viewHolder);
        }
        
        return viewMap.get(position).convertView;
    }
    
    /**
     * Replaces all three data sources and drops every cached row, so the next layout rebuilds all
     * of them, the header for the new student included.
     */
    public void dateChanged(Student student, List<String> claYearMonthList, Map<String, Map<String, StudentAttendance>> claYearMonthMap){
        this.student = student;
        this.claYearMonthList = claYearMonthList;
        this.claYearMonthMap = claYearMonthMap;
        viewMap.clear();
        notifyDataSetChanged();
    }
    
    @Override 
    public void unregisterDataSetObserver (DataSetObserver observer){
        if(observer != null){
            super.unregisterDataSetObserver(observer);
        }
    }
    
    /**
     * Appends to itemList without clearing it; getView passes a fresh list. Cells run from the
     * Monday on or before the 1st to the Sunday on or after the last day of the month.
     */
    public void getItems(Calendar calendar, List<Item> itemList){// 根据日历的规则，为给定的月份生成按整周排列的日历格子
        
        int _thismonth = calendar.get(Calendar.MONTH);// 当前月
        // 复制给定的日期对象
        Calendar _calendar_min = Calendar.getInstance();
        Calendar _calendar_max = Calendar.getInstance();
        _calendar_min.setTime(calendar.getTime());
        _calendar_max.setTime(calendar.getTime());
        int _maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);// 本月份的天数
        
        // 取本月第1天是星期几
        if(_calendar_min.get(Calendar.DAY_OF_MONTH) != 1) _calendar_min.set(Calendar.DAY_OF_MONTH, 1);// 日期调整为1号
        int _dayOfWeek_min = _calendar_min.get(Calendar.DAY_OF_WEEK);
        //记录本月的第1天日期
        if(_dayOfWeek_min == Calendar.SUNDAY){// 如果本月1号是星期日，则往前推6天，调整为星期一
            _calendar_min.add(Calendar.DAY_OF_MONTH, -6);
        }else{// 否则，往前推 本月1号的星期几-星期一 天
            // Calendar numbers Sunday as 1 through Saturday as 7, so a 1st that falls on a
            // Wednesday (4) moves 2 - 4 = -2 days, landing on Monday.
            _calendar_min.add(Calendar.DAY_OF_MONTH, 2 - _dayOfWeek_min);
        }
        
        // 取本月最后一天最大日子是星期几
        if(_calendar_max.get(Calendar.DAY_OF_MONTH) != _maxDays) _calendar_max.set(Calendar.DAY_OF_MONTH, _maxDays);// 日期调整为最大月份的日子
        int _dayOfWeek_max = _calendar_max.get(Calendar.DAY_OF_WEEK);
        // 记录本月的最大日子日期
        if(_dayOfWeek_max != Calendar.SUNDAY){// 如果本月最后一天是星期日，则不用处理，否则往后推到星期日
            // A last day on Saturday (7) moves 8 - 7 = 1 day forward, and one on Monday (2) moves
            // 6 days forward, both landing on Sunday.
            _calendar_max.add(Calendar.DAY_OF_MONTH, 8 - _dayOfWeek_max);
        }
        
        // 生成整周的格子，只显示当前月有效，其它则设置为false，即不显示
        
        int position = 0;
        // All three copies share the time of day of the given calendar, so the inclusive compareTo
        // loop stops exactly after the padded Sunday.
        Calendar _calendar_now = Calendar.getInstance();
        _calendar_now.setTime(_calendar_min.getTime());
        while(_calendar_now.compareTo(_calendar_max) <= 0){// 生成 最大为 42个格子的内容
            
            // Only the month field is compared; the padding days before and after the month get
            // isShow false.
            boolean isCurrentMonth = (_calendar_now.get(Calendar.MONTH) == _thismonth);//判断是否为当前月
            
            // Item.month keeps Calendar's zero-based month, which getDate hands straight back to
            // Calendar.
            Item _item = new Item(position, isCurrentMonth, _calendar_now.get(Calendar.YEAR), _calendar_now.get(Calendar.MONTH), _calendar_now.get(Calendar.DAY_OF_MONTH));
            itemList.add(_item);
            _calendar_now.add(Calendar.DATE, 1);
            position++;
        }
    }
    
    /**
     * Views of one list row; the student fields are set only at position 0, and the calendar
     * fields only for month rows.
     */
    public class ViewHolder{
        private View convertView;
        
        private LinearLayout ll_student;
        private LinearLayout ll_prints;
        
        //ll_student
        private ImageView iv_student;
        private TextView tv_student_name;
        private TextView tv_student_nickname;
        //ll_prints
        private TextView tv_yearmonth;
        private TextView tv_classname;
        private LinearLayout ll_week;
        private LinearLayout ll_calendar;
        private LinearLayout ll_content;
        private TextView tv_line1;
    }
    
    /**
     * One calendar cell; position is its index in the week-padded list.
     */
    public class Item{
        
        private int position;
        private boolean isShow;
        private int year;
        private int month;
        private int dayOfMonth;
        
        public Item(){
            
        }
        
        public Item(int position, boolean isShow, int year, int month, int dayOfMonth){
            
            this.position = position;
            this.isShow = isShow;
            this.year = year;
            this.month = month;
            this.dayOfMonth = dayOfMonth;
        }
        
        /**
         * Builds the key for dateAtteMap. All three fields are set before getTime, so today's date
         * cannot cause a rollover; month 2 with day 5 gives a key ending in "-03-05".
         */
        public String getDate(){
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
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

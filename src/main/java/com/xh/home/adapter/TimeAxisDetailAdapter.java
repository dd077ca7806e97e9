/*
 * Renders one row per Message in a timeline for a single student, grouping rows under a date
 * header per day. getView reuses row views through a ViewHolder and shows the student card only on
 * row 0. It delegates the date header to initDateUI and, for type "5" messages, the
 * sender-to-recipients line to initWhoToWhoUI, while other types get a school and class title. A
 * message with pictures gets a sized MyGridView backed by AlbumGridItemImageAdapter. Tapping a
 * picture opens MessagePictureActivity, which gets the message through GlobalValue and the picture
 * paths through Intent extras.
 */
package com.xh.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.util.UiUtil;
import com.xh.common.util.XhBitmapUtil;
import com.xh.common.util.XhDateUtil;
import com.xh.home.R;
import com.xh.home.activity.MessagePictureActivity;
import com.xh.home.bean.Message;
import com.xh.home.bean.MessageBaby;
import com.xh.home.bean.MessagePicture;
import com.xh.home.bean.Student;
import com.xh.home.bean.User;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;
import com.xh.home.widget.MyGridView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴日志列表 数据适配
 */
public class TimeAxisDetailAdapter extends ArrayAdapter<Message> {

	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;
	private String prePattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Day-level pattern: two messages share a date header exactly when their createTime formats to
	 * the same string here.
	 */
	private String pattern = "yyyy年MM月dd日";
	
	private Student student;
	private User user;
	
	public TimeAxisDetailAdapter(Context context, int resource, List<Message> messageList, Student student) {
		super(context, resource, messageList);
		this.student = student;
		// The signed-in user is read once here, and initWhoToWhoUI compares each sender id against
		// it.
		user = GlobalValue.ins().getUser();
		
		bitmapUtils = new BitmapUtils(context);
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		// Rows are recycled, so each branch below sets the visibility of every view it uses, or a
		// reused row would keep the state of the message it showed before.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_timeaxisdetail, null);
			
			viewHolder.rl_student = (RelativeLayout)convertView.findViewById(R.id.rl_student);
			viewHolder.iv_student = (ImageView)convertView.findViewById(R.id.iv_student);
			viewHolder.tv_student_name = (TextView)convertView.findViewById(R.id.tv_student_name);
			
			viewHolder.ll_date = (LinearLayout)convertView.findViewById(R.id.ll_date);
			viewHolder.tv_line1 = (TextView)convertView.findViewById(R.id.tv_line1);
			viewHolder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
			viewHolder.tv_whotowho = (TextView)convertView.findViewById(R.id.tv_whotowho);
			viewHolder.tv_message_title = (TextView)convertView.findViewById(R.id.tv_message_title);
			viewHolder.tv_message_content = (TextView)convertView.findViewById(R.id.tv_message_content);
			viewHolder.gv_message_album = (MyGridView)convertView.findViewById(R.id.gv_message_album);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// 学生卡片
		if(position  == 0){
			viewHolder.rl_student.setVisibility(View.VISIBLE);
			
			XhBitmapUtil.displayImage(bitmapUtils, viewHolder.iv_student, HttpUrl.FILE_HEAD, student.getImgLarge());
			viewHolder.tv_student_name.setText(student.getName());
		}else{
			viewHolder.rl_student.setVisibility(View.GONE);
		}
		
		// 日志内容
		final Message message = getItem(position);
		// 日志日期
		initDateUI(viewHolder, message, position);
		// 日志说
		if("5".equals(message.getType())){
			initWhoToWhoUI(viewHolder, message);
		}else{
			viewHolder.tv_whotowho.setVisibility(View.GONE);
			viewHolder.tv_message_content.setVisibility(View.GONE);
			viewHolder.tv_message_title.setVisibility(View.VISIBLE);
			viewHolder.tv_message_title.setText("示例学校（"+message.getSchoolName()+"） "+message.getClassName());
		}
		// 日志相册
		final List<MessagePicture> pictureList = message.getPictureList();
		if(pictureList != null && pictureList.size() > 0){
			viewHolder.gv_message_album.setVisibility(View.VISIBLE);
			
			final ArrayList<String> picturePathList = new ArrayList<String>();
			for (MessagePicture messagePicture : pictureList) {
				// With submitStatus "1" each path gets HttpUrl.FILE_HEAD prepended; otherwise
				// getUrlOriginal is used as is. The list keeps pictureList order, so a grid
				// position indexes the same picture in MessagePictureActivity.
				if("1".equals(message.getSubmitStatus())){
					picturePathList.add(HttpUrl.FILE_HEAD+messagePicture.getUrlOriginal());
				}else{
					picturePathList.add(messagePicture.getUrlOriginal());
				}
			}

			LinearLayout.LayoutParams lp_album = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Grid width is 80% of the screen width minus 40 density units; with Config.width 1080
			// and density 3 that is (1080 - 120) * 0.8 = 768 px.
			Float _width = (Config.width-Config.density*40)*0.8F;
			// Four pictures form a 2x2 grid at two thirds of that width (768 becomes 512), so
			// cells match those of a three-column grid; any other count uses three columns at full
			// width.
			if(pictureList.size() == 4){
				viewHolder.gv_message_album.setNumColumns(2);
				_width = _width *0.6666667F;
			}else{
				viewHolder.gv_message_album.setNumColumns(3);
			}
			lp_album.width = _width.intValue();
			viewHolder.gv_message_album.setLayoutParams(lp_album);
			
			AlbumGridItemImageAdapter adapter = new AlbumGridItemImageAdapter(getContext(), message, pictureList);
			viewHolder.gv_message_album.setAdapter(adapter);
			viewHolder.gv_message_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The message is shared through the GlobalValue singleton, and the grid cell
					// index is sent as the selected position.
					GlobalValue.ins().setMessage(message);
					Intent pictureIntent = new Intent(getContext(), MessagePictureActivity.class);
					pictureIntent.putExtra("picture_selected_position", position);
					pictureIntent.putStringArrayListExtra("picture_path_list", picturePathList);
					getContext().startActivity(pictureIntent);
				}
			});
		}else{
			viewHolder.gv_message_album.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	
	/**
	 * 格式化日志 日期 栏目
	 */
	public void initDateUI(ViewHolder viewHolder, Message message, int position){
		// Timestamp.valueOf needs createTime as yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
		// IllegalArgumentException otherwise.
		String date = XhDateUtil.formatTime(pattern, Timestamp.valueOf(message.getCreateTime()).getTime());
		viewHolder.tv_date.setText(date);
		if(position == 0){
			viewHolder.ll_date.setVisibility(View.VISIBLE);
			// The first row has nothing above it, so its connector line keeps its space but is not
			// drawn.
			viewHolder.tv_line1.setVisibility(View.INVISIBLE);
		}else{
			// Only adjacent items are compared, so the messages of one day get a single header
			// only when they sit next to each other in the list.
			Message lastMessage = getItem(position-1);
			String lastDate = XhDateUtil.formatTime(pattern, Timestamp.valueOf(lastMessage.getCreateTime()).getTime());
			if(date.equals(lastDate)){
				viewHolder.ll_date.setVisibility(View.GONE);
			}else{
				viewHolder.ll_date.setVisibility(View.VISIBLE);
				viewHolder.tv_line1.setVisibility(View.VISIBLE);
			}
		}

	}
	
	
	/**
	 * Builds an HTML line "sender 写给 recipients:" with the sender and the names in different
	 * colours, then fills the content view.
	 */
	private void initWhoToWhoUI(ViewHolder viewHolder, Message message){
		viewHolder.tv_message_title.setVisibility(View.GONE);
		viewHolder.tv_whotowho.setVisibility(View.VISIBLE);
		viewHolder.tv_message_content.setVisibility(View.VISIBLE);
		
		StringBuffer buf = new StringBuffer("");
		String username = message.getUsername();
		// The current user's own messages show "我" instead of the sender name.
		if(message.getUserId().equals(user.getId())){
			username = "我";
		}
		
		List<MessageBaby> babyList = message.getBabyList();
		String readerNames = "";
		boolean isNeedDot = false;
		// The separator "、" goes before every name except the first: A, B, C give "A、B、C", and an
		// empty list gives an empty name span.
		for (MessageBaby baby : babyList) {
			if(isNeedDot){
				readerNames += "、";
			}else{
				isNeedDot = true;
			}
			readerNames += baby.getBbName();
		}
		
		buf.append("<font color='#415599' size='14'>"+username+"</font>");
		buf.append(" 写给  ");
		buf.append("<font color='#1D9FCF' size='14'>"+readerNames+"</font>:");
		CharSequence msg = Html.fromHtml(buf.toString());
		viewHolder.tv_whotowho.setText(msg);
		UiUtil.intUrl(getContext(), viewHolder.tv_message_content, message.getContent(), getContext().getResources().getColor(R.color.message_word_blue));
	}
	
	
	/**
	 * Stored as the row's tag, so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder{
		// 学生
		private RelativeLayout rl_student;
		private ImageView iv_student;
		private TextView tv_student_name;
		
		// 日志 日期 栏目
		private LinearLayout ll_date;
		private TextView tv_line1;
		private TextView tv_date;
		// 日志 说
		private TextView tv_whotowho;
		private TextView tv_message_title;
		private TextView tv_message_content;
		// 日志 相册
		private MyGridView gv_message_album;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored rather than passed to the superclass.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
	
}

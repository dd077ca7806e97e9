/*
 * Holds the schema scripts DBHelper runs: CREATE TABLE statements for a new database, the bean
 * classes whose tables hold data to clear, and per-version upgrade batches. A static initializer
 * fills each collection once when the class loads, and the getters hand out those same
 * collections. CREATE statements come from XhSqlBuilder and table names from afinal's TableInfo,
 * both taken from the bean classes, so tables created in a fresh install or in an upgrade step get
 * the current bean layout.
 */
package com.xh.home.db;

import com.xh.common.db.XhSqlBuilder;
import com.xh.home.bean.ChatConversation;
import com.xh.home.bean.ChatMessage;
import com.xh.home.bean.Classes;
import com.xh.home.bean.Contact;
import com.xh.home.bean.FileData;
import com.xh.home.bean.Friend;
import com.xh.home.bean.FriendApply;
import com.xh.home.bean.Group;
import com.xh.home.bean.GroupMember;
import com.xh.home.bean.Guide;
import com.xh.home.bean.HideData;
import com.xh.home.bean.Message;
import com.xh.home.bean.MessageBaby;
import com.xh.home.bean.MessagePicture;
import com.xh.home.bean.ReplyMessage;
import com.xh.home.bean.Student;
import com.xh.home.bean.StudentAttendance;
import com.xh.home.bean.UpsMessage;
import com.xh.home.bean.User;
import com.xh.home.bean.UserThird;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.table.TableInfo;

public class DBProperties {
	
	//创建数据库表的列表
	private static List<Object> createSqls = new ArrayList<Object>();  
	static{
		initCreateSqls();
	}
	//需要初始化数据的数据表类
	private static List<Class> clearClass = new ArrayList<Class>();
	static{
		initClearSqls();
	}
	
	//数据库版本更新需要执行的SQL字段
	private static Map<Integer, List<Object>> updateSqls = new HashMap<Integer, List<Object>>();
	static{
		initUpdateSqls();
	}
	
	/**
	 * Appends without checking, so a second call adds every CREATE statement again and onCreate
	 * would run each twice; the order here is the order in which onCreate creates the tables.
	 */
	public static void initCreateSqls(){
		createSqls.add(XhSqlBuilder.getCreatTableSQL(User.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(FileData.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(Message.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(MessagePicture.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(UpsMessage.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(ReplyMessage.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(Student.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(Classes.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(Guide.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(HideData.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(MessageBaby.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(StudentAttendance.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(UserThird.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(ChatConversation.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(ChatMessage.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(Friend.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(FriendApply.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(Group.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(GroupMember.class));
		createSqls.add(XhSqlBuilder.getCreatTableSQL(Contact.class));
	}
	
	/**
	 * ChatConversation and ChatMessage are created above but are not in this list, so their tables
	 * are not among the classes handed out by getClearClass.
	 */
	public static void initClearSqls(){
		clearClass.add(User.class);
		clearClass.add(FileData.class);
		clearClass.add(Message.class);
		clearClass.add(MessagePicture.class);
		clearClass.add(UpsMessage.class);
		clearClass.add(ReplyMessage.class);
		clearClass.add(Student.class);
		clearClass.add(Classes.class);
		clearClass.add(Guide.class);
		clearClass.add(HideData.class);
		clearClass.add(MessageBaby.class);
		clearClass.add(StudentAttendance.class);
		clearClass.add(UserThird.class);
		clearClass.add(Friend.class);
		clearClass.add(FriendApply.class);
		clearClass.add(Group.class);
		clearClass.add(GroupMember.class);
		clearClass.add(Contact.class);
	}
	
	public static void initUpdateSqls(){
		
		// Table names come from the same bean mapping the CREATE statements use, so the ALTER and
		// UPDATE statements below name the same tables.
		TableInfo class_info = TableInfo.get(Classes.class);
		TableInfo guide_info = TableInfo.get(Guide.class);
		TableInfo replyMessage_info = TableInfo.get(ReplyMessage.class);
		TableInfo message_info = TableInfo.get(Message.class);
		TableInfo student_info = TableInfo.get(Student.class);
		TableInfo user_info = TableInfo.get(User.class);
		TableInfo hideData_info = TableInfo.get(HideData.class);
		TableInfo fileData_info = TableInfo.get(FileData.class);
		TableInfo chatConversation_info = TableInfo.get(ChatConversation.class);
		
		// Key 2 is the batch that brings a database up to version 2; version 1 needs none. Each
		// ALTER is followed by an UPDATE that fills the new columns with '' or '0', so existing
		// rows do not keep NULL. SQLite does not enforce the varchar length; (8) only gives the
		// column text affinity.
		List<Object> sqls2 = new ArrayList<Object>();
		sqls2.add(" ALTER TABLE "+class_info.getTableName()+" ADD currStartTime Text ");
		sqls2.add(" ALTER TABLE "+class_info.getTableName()+" ADD currEndTime Text ");
		sqls2.add(" ALTER TABLE "+class_info.getTableName()+" ADD hasCurr varchar(8) ");
		sqls2.add(" ALTER TABLE "+class_info.getTableName()+" ADD claMeta varchar(8) ");
		sqls2.add(" UPDATE "+class_info.getTableName()+" set currStartTime='',currEndTime='',hasCurr='0',claMeta=''");
		// The Guide table first appears at version 2 and is built from the current Guide bean, so
		// batch 3's ALTERs meet columns that are already there when upgrading from 1.
		sqls2.add(XhSqlBuilder.getCreatTableSQL(Guide.class));
		updateSqls.put(2, sqls2);
		
		List<Object> sqls3 = new ArrayList<Object>();
		sqls3.add(" ALTER TABLE "+guide_info.getTableName()+" ADD assignId varchar(8) ");
		sqls3.add(" ALTER TABLE "+guide_info.getTableName()+" ADD message Text ");
		sqls3.add(" ALTER TABLE "+guide_info.getTableName()+" ADD isDeleted varchar(8) ");
		sqls3.add(" UPDATE "+guide_info.getTableName()+" set assignId='0',message='',isDeleted='0' ");
		updateSqls.put(3, sqls3);
		
		List<Object> sqls4 = new ArrayList<Object>();
		sqls4.add(" ALTER TABLE "+replyMessage_info.getTableName()+" ADD submitStatus varchar(8) ");
		sqls4.add(" ALTER TABLE "+replyMessage_info.getTableName()+" ADD unionCheck Text ");
		// Existing replies are marked '1', so the unsent-reply query, which filters on '0', does
		// not return them.
		sqls4.add(" UPDATE "+replyMessage_info.getTableName()+" set submitStatus='1',unionCheck='' ");
		sqls4.add(XhSqlBuilder.getCreatTableSQL(HideData.class));
		updateSqls.put(4, sqls4);
		
		List<Object> sqls5 = new ArrayList<Object>();
		sqls5.add(" ALTER TABLE "+message_info.getTableName()+" ADD userId varchar(8) ");
		sqls5.add(" ALTER TABLE "+message_info.getTableName()+" ADD tempPictures Text ");
		sqls5.add(" ALTER TABLE "+message_info.getTableName()+" ADD readersId Text ");
		sqls5.add(" ALTER TABLE "+message_info.getTableName()+" ADD submitStatus varchar(8) ");
		sqls5.add(" ALTER TABLE "+message_info.getTableName()+" ADD unionCheck Text ");
		sqls5.add(" ALTER TABLE "+message_info.getTableName()+" ADD schoolName Text ");
		sqls5.add(" ALTER TABLE "+message_info.getTableName()+" ADD className Text ");
		// readersId defaults to '0' for existing posts, while the other new text columns get ''.
		sqls5.add(" UPDATE "+message_info.getTableName()+" set userId='',tempPictures='',readersId='0',submitStatus='1',unionCheck='',schoolName='',className='' ");
		sqls5.add(" ALTER TABLE "+student_info.getTableName()+" ADD isDeleted varchar(8) ");
		sqls5.add(" UPDATE "+student_info.getTableName()+" set isDeleted='0' ");
		sqls5.add(" ALTER TABLE "+user_info.getTableName()+" ADD isChanged varchar(8) ");
		sqls5.add(" ALTER TABLE "+user_info.getTableName()+" ADD noPassword varchar(8) ");
		sqls5.add(" ALTER TABLE "+user_info.getTableName()+" ADD thisIsRegist varchar(8) ");
		// noPassword is stored as the text 'false', unlike the '0' flags beside it.
		sqls5.add(" UPDATE "+user_info.getTableName()+" set isChanged='0',noPassword='false',thisIsRegist='0' ");
		sqls5.add(XhSqlBuilder.getCreatTableSQL(MessageBaby.class));
		sqls5.add(XhSqlBuilder.getCreatTableSQL(StudentAttendance.class));
		sqls5.add(XhSqlBuilder.getCreatTableSQL(UserThird.class));
		updateSqls.put(5, sqls5);
		
		List<Object> sqls6 = new ArrayList<Object>();
		// Batch 6 moves rows with status '2' back to '0' in posts, replies and hidden data, so the
		// unsent queries return them again.
		sqls6.add(" UPDATE "+message_info.getTableName()+" set submitStatus='0' where submitStatus='2' ");
		sqls6.add(" UPDATE "+replyMessage_info.getTableName()+" set submitStatus='0' where submitStatus='2' ");
		sqls6.add(" UPDATE "+hideData_info.getTableName()+" set submitStatus='0' where submitStatus='2' ");
		updateSqls.put(6, sqls6);
		
		List<Object> sqls7 = new ArrayList<Object>();
		//重建用户表，只保留以下字段的数据
		String columns = "id,name,nickName,imageSmallPath,imageNormalPath,imageLargePath,createTime,token,isChanged,noPassword,thisIsRegist";
		// The user table is rebuilt in this order: create a backup table from the bean, copy the
		// kept columns into it, drop the original, recreate it from the current bean, copy the
		// rows back, and drop the backup. The first copy must run before the DROP, or the data is
		// gone. Because the recreated table already has every current User column, the user ALTERs
		// in batches 8 and 9 meet existing columns and are skipped by DBHelper's per-statement
		// catch.
		sqls7.add(XhSqlBuilder.getCreatTableBakSQL(User.class, "tb_user_bak"));
		sqls7.add(" INSERT INTO tb_user_bak ("+columns+") SELECT "+columns+" FROM "+user_info.getTableName());
		sqls7.add("DROP TABLE IF EXISTS "+user_info.getTableName());
		sqls7.add(XhSqlBuilder.getCreatTableSQL(User.class));
		sqls7.add(" INSERT INTO "+user_info.getTableName()+" ("+columns+") SELECT "+columns+" FROM tb_user_bak ");
		sqls7.add("DROP TABLE IF EXISTS tb_user_bak");
		updateSqls.put(7, sqls7);
		
		List<Object> sqls8 = new ArrayList<Object>();
		// The chat, friend, group and contact tables first appear at version 8 and are built from
		// the current beans, so batch 9's ALTER on the conversation table may meet a column that
		// is already there.
		sqls8.add(XhSqlBuilder.getCreatTableSQL(ChatConversation.class));
		sqls8.add(XhSqlBuilder.getCreatTableSQL(ChatMessage.class));
		sqls8.add(XhSqlBuilder.getCreatTableSQL(Friend.class));
		sqls8.add(XhSqlBuilder.getCreatTableSQL(FriendApply.class));
		sqls8.add(XhSqlBuilder.getCreatTableSQL(Group.class));
		sqls8.add(XhSqlBuilder.getCreatTableSQL(GroupMember.class));
		sqls8.add(XhSqlBuilder.getCreatTableSQL(Contact.class));
		sqls8.add(XhSqlBuilder.getCreatTableSQL(ChatMessage.class));
		// FileData, HideData and User each get new text columns here, set to '' on existing rows.
		sqls8.add(" ALTER TABLE "+fileData_info.getTableName()+" ADD targetUrl varchar(8) ");
		sqls8.add(" UPDATE "+fileData_info.getTableName()+" set targetUrl='' ");
		sqls8.add(" ALTER TABLE "+hideData_info.getTableName()+" ADD creatorUnioncode varchar(8) ");
		sqls8.add(" UPDATE "+hideData_info.getTableName()+" set creatorUnioncode='' ");
		sqls8.add(" ALTER TABLE "+user_info.getTableName()+" ADD rcToken varchar(8) ");
		sqls8.add(" ALTER TABLE "+user_info.getTableName()+" ADD unionCode varchar(8) ");
		sqls8.add(" UPDATE "+user_info.getTableName()+" set rcToken='',unionCode='' ");
		updateSqls.put(8, sqls8);
		
		List<Object> sqls9 = new ArrayList<Object>();
		// Batch 9 adds the user's bean and level fields; bean totals start at '0', and every other
		// new column starts at ''.
		sqls9.add(" ALTER TABLE "+user_info.getTableName()+" ADD allBeans Text ");
		sqls9.add(" ALTER TABLE "+user_info.getTableName()+" ADD allGiveBeans Text ");
		sqls9.add(" ALTER TABLE "+user_info.getTableName()+" ADD levelName Text ");
		sqls9.add(" ALTER TABLE "+user_info.getTableName()+" ADD levelNumber varchar(8) ");
		sqls9.add(" ALTER TABLE "+user_info.getTableName()+" ADD nextLevelName Text ");
		sqls9.add(" ALTER TABLE "+user_info.getTableName()+" ADD nextLevelNumber varchar(8) ");
		sqls9.add(" ALTER TABLE "+user_info.getTableName()+" ADD distanceNextLevel Text ");
		sqls9.add(" ALTER TABLE "+user_info.getTableName()+" ADD lastCheckInDate varchar(12) ");
		sqls9.add(" UPDATE "+user_info.getTableName()+" set allBeans='0',allGiveBeans='0',levelName='',levelNumber='',nextLevelName='',nextLevelNumber='',distanceNextLevel='',lastCheckInDate='' ");
		// Existing replies get replyType '0'.
		sqls9.add(" ALTER TABLE "+replyMessage_info.getTableName()+" ADD replyType varchar(8) ");
		sqls9.add(" UPDATE "+replyMessage_info.getTableName()+" set replyType='0' ");
		sqls9.add(" ALTER TABLE "+chatConversation_info.getTableName()+" ADD lastReceiveMsgId varchar(8) ");
		sqls9.add(" UPDATE "+chatConversation_info.getTableName()+" set lastReceiveMsgId='' ");
		updateSqls.put(9, sqls9);
		
	}

	/**
	 * Each getter returns the live static collection, so any change a caller makes is seen by
	 * every later reader, DBHelper included.
	 */
	public static List<Object> getCreateSqls() {
		return createSqls;
	}

	public static List<Class> getClearClass() {
		return clearClass;
	}

	public static Map<Integer, List<Object>> getUpdateSqls() {
		return updateSqls;
	}
	
}

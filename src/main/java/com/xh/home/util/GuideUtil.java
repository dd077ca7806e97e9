/*
 * Prepares, once when the class loads, lists of SQL statements for Guide rows, grouped under
 * integer keys in a shared static map. Each list holds statements built by XhSqlBuilder: inserts
 * of new Guide rows and updates that change rows matched by a where clause. Nothing here runs the
 * statements; the block only fills the map.
 */
package com.xh.home.util;

import com.xh.common.db.XhSqlBuilder;
import com.xh.home.bean.Guide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户引导工具类，用来保存用户引导的信息，以及引导界面数据初始
 */
public class GuideUtil {
	
	
	/**
	 * Keys are 7, 13, 20, 23 and 30. Where a key has inserts, it matches the third Guide argument
	 * of those inserts. The map is public and mutable.
	 */
	public static Map<Integer,List<Object>> guideInitMap = new HashMap<Integer, List<Object>>();
	
	static {
		List<Object> guideInitList7 = new ArrayList<Object>();
		guideInitList7.add(XhSqlBuilder.buildInsertSql(new Guide("0","ClassesFragment","7","2130903114","")));
		guideInitList7.add(XhSqlBuilder.buildInsertSql(new Guide("0","ClassesFragment","7","2130903115","","1","0","0")));
		guideInitMap.put(7, guideInitList7);
		
		List<Object> guideInitList13 = new ArrayList<Object>();
		// The parameter array gives the set value first, then the where value: this sets assignId
		// to "1" where layout equals the second string.
		guideInitList13.add(XhSqlBuilder.getUpdateSql(Guide.class, " assignId=? ", " layout=? ", new String[]{"1","2130903114"}));
		guideInitList13.add(XhSqlBuilder.getUpdateSql(Guide.class, " assignId=? ", " layout=? ", new String[]{"2","2130903115"}));
		guideInitMap.put(13, guideInitList13);
		
		List<Object> guideInitList20 = new ArrayList<Object>();
		// Marks every ClassesFragment row as deleted, which covers the rows inserted under key 7.
		// Key 23 does the same for MainActivity, covering the row inserted here.
		guideInitList20.add(XhSqlBuilder.getUpdateSql(Guide.class, " isDeleted=? ", " classesName=? ", new String[]{"1","ClassesFragment"}));
		// The text is built line by line with circled numbers and tabs, and it goes into the last
		// Guide argument of the insert below.
		StringBuffer buf20 = new StringBuffer("本次将更新如下内容：\n\n");
		buf20.append("①\t正式更名为“小小时光”，同时应用图标和界面风格相应变化。\n");
		buf20.append("②\t增加“爱的寄语”功能，可以写下想对宝宝说的话。\n");
		buf20.append("③\t增加“园脚印”功能，查询宝宝的在园记录。\n");
		buf20.append("④\t增加“时光轴”功能，宝宝生活的时光轴。\n");
		buf20.append("⑤\t优化了应用的操作体验和视觉体验。\n");
		buf20.append("⑥\t优化了“我”菜单内各操作功能。\n");
		buf20.append("⑦\t简化了注册流程，可使用手机号直接注册。");
		guideInitList20.add(XhSqlBuilder.buildInsertSql(new Guide("3","MainActivity","20","2130903116",buf20.toString())));
		guideInitMap.put(20, guideInitList20);
		
		List<Object> guideInitList23 = new ArrayList<Object>();
		guideInitList23.add(XhSqlBuilder.getUpdateSql(Guide.class, " isDeleted=? ", " classesName=? ", new String[]{"1","MainActivity"}));
		guideInitMap.put(23, guideInitList23);
		
		List<Object> guideInitList30 = new ArrayList<Object>();
		guideInitList30.add(XhSqlBuilder.buildInsertSql(new Guide("3","MainActivity","30","2130903113","","1","0","0")));
		guideInitMap.put(30, guideInitList30);
		
	}
	
}

/*
 * Opens the app's SQLite database at schema version 9, creating every table on first run and, on
 * upgrade, running each versioned batch of statements from DBProperties between the stored and the
 * current version. Each statement is either a plain SQL string or a SqlInfo carrying bind
 * arguments, and each one is logged through finalDb.
 */
package com.xh.home.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xh.common.db.XhFinalDb;
import com.xh.common.util.XhNumberUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.db.sqlite.SqlInfo;

public class DBHelper extends SQLiteOpenHelper {
	
	static public String DB_NAME = "xh_homeschool_home.db";
	
	/**
	 * Must match the highest key in the DBProperties upgrade map (currently 9); raising it without
	 * adding a batch under the new key runs nothing for that step.
	 */
	private static int version = 9;
	
	public XhFinalDb finalDb;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, version);
		// Used in this class only to log the SQL it runs.
		finalDb = XhFinalDb.create(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		finalDb.debugSql("数据库创建>>>");
        // One try wraps the whole loop, so the first failing statement stops the remaining tables
        // from being created; the exception is printed rather than thrown.
        try {
        	List<Object> createSqls = DBProperties.getCreateSqls();
        	if(null != createSqls){
        		for (Object sql : createSqls) {
        			// Objects that are neither a String nor a SqlInfo are passed over without
        			// notice.
        			if(sql instanceof String){
        				finalDb.debugSql(sql.toString());
        				db.execSQL(sql.toString());
        			}else if(sql instanceof SqlInfo){
        				SqlInfo sqlInfo = (SqlInfo)sql;
        				db.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgsAsArray());
        				finalDb.debugSql(sqlInfo.getSql());
        			}
				}
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
	    super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion==newVersion){
			return;
		}
		finalDb.debugSql("数据库升级>>>"+oldVersion+"-"+newVersion);
		Map<Integer, List<Object>> updateSqls = DBProperties.getUpdateSqls();
		if(null != updateSqls && updateSqls.size()>0){
			Set<Integer> keySet = updateSqls.keySet();
			Integer[] keys = XhNumberUtil.sortUpdate(keySet);
			for (Integer stepVersion : keys) {
				// Example: stored 5, current 9 runs batches 6, 7, 8 and 9, since batch 5 was
				// already applied. Batches run in the order sortUpdate returns the keys, and each
				// later batch expects the earlier ones to have run.
				if(stepVersion>oldVersion && stepVersion<=newVersion){
					List<Object> sqls = updateSqls.get(stepVersion);
					for (Object sql : sqls) {
						// Tables made in a step come from the current beans, so a later step's ALTER
						// may add a column that is already there: that statement is printed and
						// skipped, and the rest still run.
						try {
						if(sql instanceof String){
							finalDb.debugSql(sql.toString());
							db.execSQL(sql.toString());
						}else if(sql instanceof SqlInfo){
							SqlInfo sqlInfo = (SqlInfo)sql;
							finalDb.debugSql(sqlInfo.getSql());
							db.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgsAsArray());
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
	}

}

/*
 * Wraps Android SharedPreferences with one method for each operation and value type. Every method
 * first resolves the file name through initSpName, so a null or empty name means
 * "xh_homeschool_home". It then opens that file in MODE_PRIVATE. Writes go through an editor and
 * return the result of commit(). Reads return the given default when the key is absent.
 */
package com.xh.home.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class SharedPreferenceService {
    private Context context;
    /**
     * Leaves context unset. Every method calls context.getSharedPreferences, so only instances
     * made with the Context constructor can be used.
     */
    public SharedPreferenceService() {
    }
    public SharedPreferenceService(Context context) {
        super();
        this.context = context;
    }
    
    /**
     * For example, initSpName(null) and initSpName("") both return "xh_homeschool_home", and any
     * other name is returned unchanged.
     */
    public String initSpName(String spName){
        if(TextUtils.isEmpty(spName)){
            spName = "xh_homeschool_home";
        }
        return spName;
    }
    
    /*
     * 清空数据
     */
    public boolean clear(String spName){
        spName = initSpName(spName);
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        // commit() writes synchronously and returns whether the change was stored.
        return editor.commit();
    }
    /*
     * 存储 Map类型
     */
    public boolean saveMessage(String spName,Map<String,String> strMap){
        spName = initSpName(spName);
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Set<String> keys= strMap.keySet();
        for(String key:keys){
            // All entries go into one editor and are written by one commit. An empty map still
            // commits and returns its result.
            editor.putString(key, strMap.get(key));
        }
        return editor.commit();
    }
    
    /*
     * 存储 String 类型
     */
    public boolean saveStringMessage(String spName,String key,String value){
        spName = initSpName(spName);
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }
    
    /*
     * 存储int类型
     */
    public boolean saveIntMessage(String spName, String key, int value){
        spName = initSpName(spName);
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }
    
    /*
     * 存储long类型
     */
    public boolean saveLongMessage(String spName, String key, long value){
        spName = initSpName(spName);
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }
    
    /*
     * 存储boolean类型
     */
    public boolean saveBooleanMessage(String spName, String key, boolean value){
        spName = initSpName(spName);
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }
    
    public int getIntMessage(String spName, String key, int defaultValue){
        spName = initSpName(spName);
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Returns defaultValue when the key is missing. A key stored with another type makes
        // SharedPreferences throw ClassCastException.
        return sharedPreferences.getInt(key, defaultValue);
    }
    
    public long getLongMessage(String spName, String key, long defaultValue){
        spName = initSpName(spName);
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defaultValue);
    }
    
    public String getStringMessage(String spName, String key, String defaultValue){
        spName = initSpName(spName);
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }
    
    public boolean getBooleanMessage(String spName, String key, boolean defaultValue){
        spName = initSpName(spName);
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }
}

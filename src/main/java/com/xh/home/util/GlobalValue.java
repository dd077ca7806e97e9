/*
 * Process-wide singleton, reached through ins(), that holds the logged-in user, token and device
 * id. It also holds objects handed from one screen to the next and dialogs keyed by id. Only ins()
 * is synchronized; the fields are plain references, and clearAll resets every one of them,
 * including the dialog map.
 */
package com.xh.home.util;

import android.app.Dialog;

import com.xh.home.bean.Friend;
import com.xh.home.bean.Message;
import com.xh.home.bean.Student;
import com.xh.home.bean.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局缓存：当前用户、登录凭证，以及在界面之间传递的对象
 */
public class GlobalValue {

	private static GlobalValue instance;

	private User user;

	private String token;

	private String deviceId;

	private Student student;

	private Message message;

	private Friend friend;

	/**
	 * 按 id 保存的 dialog，供 onCreateDialog 取出
	 */
	private Map<Integer, Dialog> dialogMap = new HashMap<Integer, Dialog>();

	public static synchronized GlobalValue ins() {
		if (instance == null) {
			instance = new GlobalValue();
		}
		return instance;
	}

	/**
	 * 退出登录时清空全部缓存
	 */
	public void clearAll() {
		user = null;
		token = null;
		deviceId = null;
		student = null;
		message = null;
		friend = null;
		// Dialogs keep their Context, so clearing the map also drops those references.
		dialogMap.clear();
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public void clearStudent() {
		student = null;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public void clearMessage() {
		message = null;
	}

	public Friend getFriend() {
		return friend;
	}

	public void setFriend(Friend friend) {
		this.friend = friend;
	}

	/**
	 * Putting a second dialog under the same id replaces the first, as HashMap does.
	 */
	public void put(Integer id, Dialog dialog) {
		dialogMap.put(id, dialog);
	}

	public Dialog getDialog(Integer id) {
		return dialogMap.get(id);
	}

	public void removeDialog(Integer id) {
		dialogMap.remove(id);
	}

}

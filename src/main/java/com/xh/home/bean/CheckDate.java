/*
 * Carries a check-in summary between Android components as a Parcelable: five string fields plus
 * the list of check-in dates. It is built either from a CheckInResult or by reading a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, because
 * values are read back by position.
 */
package com.xh.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.common.ParcelUtils;
import com.xh.home.model.CheckInResult;

import java.util.ArrayList;
import java.util.List;

public class CheckDate implements Parcelable {
	/** 是否签到 */
	private String isTodayCheckIn;

	/** 签到日期 */
	private List<String> checkInDateList;
	/** 明天签到可以获得 */
	private String tomorrowCanGet;
	/** 持续签到天数 */
	private String continuousNumber;
	/** 总共可以获得新豆数 */
	private String allBeans;
	/** 今日获得新豆数 */
	private String todayGetBeans;

	public CheckDate() {
		super();
	}

	/**
	 * Copies the five scalar values from result.returnResult, which must be non-null; only the
	 * ciCreateTime of each check-in entry is kept.
	 */
	public CheckDate(CheckInResult result) {
		super();
		this.isTodayCheckIn = result.returnResult.isTodayCheckIn;
		this.tomorrowCanGet = result.returnResult.tomorrowCanGet;
		this.continuousNumber = result.returnResult.continuousNumber;
		this.allBeans = result.returnResult.allBeans;
		this.todayGetBeans = result.returnResult.todayGetBeans;

		// A null checkInList yields an empty list rather than null; after unparcelling, the list
		// is whatever readListFromParcel returns.
		this.checkInDateList = new ArrayList<String>();
		if (result.returnResult.checkInList != null) {
			for (CheckInResult.CheckDate date : result.returnResult.checkInList) {
				checkInDateList.add(date.ciCreateTime);
			}
		}
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Moving a write here without moving the matching read in CheckDate(Parcel) shifts every
		// later value into the wrong field.
		ParcelUtils.writeToParcel(dest, isTodayCheckIn);
		ParcelUtils.writeToParcel(dest, tomorrowCanGet);
		ParcelUtils.writeToParcel(dest, continuousNumber);
		ParcelUtils.writeToParcel(dest, allBeans);
		ParcelUtils.writeToParcel(dest, todayGetBeans);
		ParcelUtils.writeToParcel(dest, checkInDateList);
	}

	public CheckDate(Parcel in) {
		setIsTodayCheckIn(ParcelUtils.readFromParcel(in));
		setTomorrowCanGet(ParcelUtils.readFromParcel(in));
		setContinuousNumber(ParcelUtils.readFromParcel(in));
		setAllBeans(ParcelUtils.readFromParcel(in));
		setTodayGetBeans(ParcelUtils.readFromParcel(in));
		setCheckInDateList(ParcelUtils.readListFromParcel(in, String.class));
	}

	/**
	 * Android needs this static CREATOR to rebuild a CheckDate from a Parcel and to allocate
	 * arrays of it.
	 */
	public static final Creator<CheckDate> CREATOR = new Creator<CheckDate>() {

		@Override
		public CheckDate createFromParcel(Parcel source) {
			return new CheckDate(source);
		}

		@Override
		public CheckDate[] newArray(int size) {
			return new CheckDate[size];
		}
	};

	public String getIsTodayCheckIn() {
		return isTodayCheckIn;
	}

	public void setIsTodayCheckIn(String isTodayCheckIn) {
		this.isTodayCheckIn = isTodayCheckIn;
	}

	public String getTomorrowCanGet() {
		return tomorrowCanGet;
	}

	public void setTomorrowCanGet(String tomorrowCanGet) {
		this.tomorrowCanGet = tomorrowCanGet;
	}

	public String getContinuousNumber() {
		return continuousNumber;
	}

	public void setContinuousNumber(String continuousNumber) {
		this.continuousNumber = continuousNumber;
	}

	public String getAllBeans() {
		return allBeans;
	}

	public void setAllBeans(String allBeans) {
		this.allBeans = allBeans;
	}

	public String getTodayGetBeans() {
		return todayGetBeans;
	}

	public void setTodayGetBeans(String todayGetBeans) {
		this.todayGetBeans = todayGetBeans;
	}

	public List<String> getCheckInDateList() {
		return checkInDateList;
	}

	public void setCheckInDateList(List<String> checkInDateList) {
		this.checkInDateList = checkInDateList;
	}
}

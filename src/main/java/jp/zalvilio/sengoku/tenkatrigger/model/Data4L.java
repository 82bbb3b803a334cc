/*
 * Carries a bundle of master values, user information, user items, information and tips lists,
 * collaboration URLs, an int c2dm value and two integer-keyed maps. There are no setters, so the
 * fields keep their defaults unless they are filled directly. The two maps are handed out as
 * SparseArrays built fresh on every call.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.CollaboSendUrl;
import jp.zalvilio.sengoku.tenkatrigger.data.TipsItem;
import jp.zalvilio.sengoku.tenkatrigger.data.ValueItem;
import jp.zalvilio.sengoku.tenkatrigger.user.data.UserInformation;

public class Data4L {

	private int				c2dm;
	private HashMap<Integer, Integer> treasure;
	private HashMap<Integer, Integer> achievement;

	private ValueItem master;
	private UserInformation userInfo;
	private UserItemInfo items;
	private ArrayList<Information> information;
	private ArrayList<TipsItem> tips;
	private ArrayList<CollaboSendUrl> collaboSendItem;

	public ValueItem getMaster() {
		return master;
	}
	public UserInformation getUserInfo() {
		return userInfo;
	}
	/**
	 * Returns the items field, even though the method name is singular.
	 */
	public UserItemInfo getItem() {
		return items;
	}
	public ArrayList<Information> getInformation() {
		return information;
	}
	public ArrayList<TipsItem> getTips() {
		return tips;
	}
	public int getC2dm() {
		return c2dm;
	}
	public ArrayList<CollaboSendUrl> getCollaboSendUrls() {
		return collaboSendItem;
	}
	/**
	 * Each call allocates a new SparseArray and copies treasure into it through
	 * TTGPUtility.convMapToArray. Changes made to the returned array therefore never reach the
	 * map, and calling this in a loop repeats the copy every time.
	 */
	public SparseArray<Integer> getTreasure() {
		SparseArray<Integer> array = new SparseArray<>();
		TTGPUtility.convMapToArray(treasure, array);
		return array;
	}
	public SparseArray<Integer> getAchievement() {
		SparseArray<Integer> array = new SparseArray<>();
		TTGPUtility.convMapToArray(achievement, array);
		return array;
	}
}

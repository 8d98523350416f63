/*
 * Static helpers over Pay rows keyed by UserInfo.createIdToPay. Each isPay* check returns false
 * when no row exists. Each updateBy* looks the row up, creates it if missing with only its own
 * flag set, leaving the others false, and saves. Because find uses executeSingle, only one row is
 * seen even if several share a key.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db;

import com.activeandroid.query.Select;

import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.util.L;

public class PayManager {

	public static Pay find(UserInfo userInfo) {
		Pay pay =  new Select().from(Pay.class)
				.where("userid = ?", UserInfo.createIdToPay(userInfo))
				.executeSingle();

		if (pay != null) {
			L.d("数据 findByFenShu pay:" + pay.toString());
		}
		return pay;
	}

	public static boolean isPayTianJiang(UserInfo userInfo) {
		Pay pay = find(userInfo);
		boolean isPay = false;
		if (pay != null) {
			L.d("数据 isPayTianJiang pay:" + pay.toString());
			isPay = pay.isPayTianJiang;
		}
		return isPay;
	}

	/**
	 * For example, with no row, updateByTianJiang(u, true) saves a new row with isPayTianJiang
	 * true and the other two flags false.
	 */
	public static void updateByTianJiang(UserInfo userInfo, boolean isPayTianJiang) {
		Pay pay = find(userInfo);
		if (pay == null) {
			pay = new Pay();
			pay.userid = UserInfo.createIdToPay(userInfo);
			pay.isPayTianJiang = isPayTianJiang;
		} else {
			pay.isPayTianJiang = isPayTianJiang;
		}
		L.d("数据 updateByTianJiang pay:" + pay.toString());
		pay.save();
	}

	public static boolean isPayTuiJian(UserInfo userInfo)
	{
		Pay pay = find(userInfo);
		boolean isPay = false;
		if (pay != null) {
			L.d("数据 isPayTuiJian pay:" + pay.toString());
			isPay = pay.isPayTuiJian;
		}
		return isPay;
	}

	public static void updateByTuiJian(UserInfo userInfo, boolean isPayTuiJian) {
		Pay pay = find(userInfo);
		if (pay == null) {
			pay = new Pay();
			pay.userid = UserInfo.createIdToPay(userInfo);
			pay.isPayTuiJian = isPayTuiJian;
		} else {
			pay.isPayTuiJian = isPayTuiJian;
		}
		L.d("数据 updateByTuiJian pay:" + pay.toString());
		pay.save();
	}

	public static boolean isPayZiXuan(UserInfo userInfo) {
		Pay pay = find(userInfo);
		boolean isPay = false;
		if (pay != null) {
			L.d("数据 isPayZiXuan pay:" + pay.toString());
			isPay = pay.isPayZiXuan;
		}
		return isPay;
	}

	public static void updateByZiXuan(UserInfo userInfo, boolean isPayZiXuan) {
		Pay pay = find(userInfo);
		if (pay == null) {
			pay = new Pay();
			pay.userid = UserInfo.createIdToPay(userInfo);
			pay.isPayZiXuan = isPayZiXuan;
		} else {
			pay.isPayZiXuan = isPayZiXuan;
		}
		L.d("数据 updateByZiXuan pay:" + pay.toString());
		pay.save();
	}

	/**
	 * Only the single row that find returns is removed.
	 */
	public static void delete(UserInfo userInfo) {
		Pay pay = find(userInfo);
		if (pay != null) {
			pay.delete();
		}
	}

	/**
	 * 是否付过费
	 */
	public static boolean isPay(UserInfo userInfo) {
		// True if any one flag is set. For example, a row with only isPayZiXuan true makes this
		// return true, and a missing row returns false.
		Pay pay = find(userInfo);
		if (pay != null) {
			L.d("数据 isPayZiXuan pay:" + pay.toString());
			if (pay.isPayTianJiang
					||pay.isPayTuiJian
					||pay.isPayZiXuan) {
				return true;
			}
		}
		return false;
	}
}

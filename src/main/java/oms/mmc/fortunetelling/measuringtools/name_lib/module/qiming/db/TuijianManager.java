/*
 * Finds, upserts and deletes a TuiJian row, keyed by UserInfo.createId, a different key from the
 * ones Pay and QiMing use.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db;

import com.activeandroid.query.Select;

import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.util.L;

public class TuijianManager {
	public static TuiJian find(UserInfo userInfo) {
		TuiJian tuijian = new Select().from(TuiJian.class)
				.where("userid = ?", UserInfo.createId(userInfo))
				.executeSingle();
		if (tuijian != null) {
			L.d("数据 findByFenShu TuiJian:" + tuijian.toString());
		}
		return tuijian;
	}

	/**
	 * The json string replaces whatever was stored. A new row gets its userid only when it is
	 * created.
	 */
	public static void updateByJson(UserInfo userInfo, String json) {
		TuiJian tuiJian =  find(userInfo);

		if (tuiJian == null) {
			tuiJian = new TuiJian();
			tuiJian.userid = UserInfo.createId(userInfo);
			tuiJian.tuijian = json;
		} else {
			tuiJian.tuijian = json;
		}
		tuiJian.save();
		L.d("数据 更新到一个 TuiJian:" + tuiJian.toString());
	}

	/**
	 * Deleting a missing row is a no-op.
	 */
	public static void delete(UserInfo userInfo) {
		TuiJian tuijian = find(userInfo);
		if (tuijian != null) {
			tuijian.delete();
			L.d("数据 delete TuiJian:" + tuijian.toString());
		}
	}
}

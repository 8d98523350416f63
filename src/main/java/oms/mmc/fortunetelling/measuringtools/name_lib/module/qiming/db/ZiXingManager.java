/*
 * Stores and removes ZiXing rows keyed by UserInfo.createId. save always inserts, find returns one
 * row, and delete removes every row with the key.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.util.L;

public class ZiXingManager {
	/**
	 * There is no lookup first, so calling save twice for the same user leaves two rows with the
	 * same userid.
	 */
	public static void save(UserInfo userInfo,String zixing) {
		ZiXing model = new ZiXing();
		model.userid = UserInfo.createId(userInfo);
		model.zixing = zixing;
		model.save();
		L.d("数据 保存一个 ZiXing:" + model.toString());
	}

	public static ZiXing find(UserInfo userInfo) {
		ZiXing ziXing =  new Select().from(ZiXing.class)
				.where("userid = ?", UserInfo.createId(userInfo))
				.executeSingle();
		if (ziXing != null) {
			L.d("数据 查询到一个 ZiXing:" + ziXing.toString());
		}
		return ziXing;
	}

	public static void delete(UserInfo userInfo) {
		ZiXing ziXing = find(userInfo);
		if (ziXing != null) {
			// A bulk Delete query removes all rows matching the key, not just the one find
			// returned.
			new Delete().from(ZiXing.class).where("userid = ?",UserInfo.createId(userInfo)).execute();
			L.d("数据 删除一个 ZiXing:" + ziXing.toString());
		}
	}
}

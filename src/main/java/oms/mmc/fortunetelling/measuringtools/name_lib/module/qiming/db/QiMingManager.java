/*
 * Finds, upserts and deletes the single QiMing row for a user, keyed by UserInfo.createIdTOJieQi.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db;

import com.activeandroid.query.Select;

import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.util.L;

/**
 * 起名数据
 */
public class QiMingManager {
	public static QiMing find(UserInfo userInfo) {
		QiMing qiMing = new Select().from(QiMing.class)
				.where("userid = ?", UserInfo.createIdTOJieQi(userInfo))
				.executeSingle();
		if (qiMing != null) {
			L.d("数据 findByFenShu QiMing:" + qiMing.toString());
		}
		return qiMing;
	}

	public static void update(UserInfo userInfo) {
		QiMing qiMing = find(userInfo);
		if (qiMing == null) {
			qiMing = new QiMing();
		}
		// userid and userjson are rewritten even on an existing row. operation is never set here.
		qiMing.userid = UserInfo.createIdTOJieQi(userInfo);
		qiMing.userjson = UserInfo.createJson(userInfo).toString();
		qiMing.save();
		L.d("数据 updateByPay QiMing:" + qiMing.toString());
	}

	public static void delete(UserInfo userInfo) {
		// Deleting a missing row is a no-op.
		QiMing qiMing = find(userInfo);
		if (qiMing != null) {
			qiMing.delete();
			L.d("数据 delete QiMing:" + qiMing.toString());
		}
	}
}

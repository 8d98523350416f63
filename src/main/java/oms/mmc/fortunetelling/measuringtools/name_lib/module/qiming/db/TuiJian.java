/*
 * ActiveAndroid table "tuijian" holding one payload string per userid, written by TuijianManager
 * under the UserInfo.createId key.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 推荐名字数据
 */
@Table(name = "tuijian", id = "_id")
public class TuiJian extends Model {
	@Column(name = "userid")
	public String userid;

	@Column(name = "tuijian")
	public String tuijian;


	@Column(name = "operation")
	public long operation;
	/**
	 * Omits the tuijian payload, printing only userid and operation.
	 */
	@Override
	public String toString() {
		return "TuiJianModel{" +
				"userid='" + userid + '\'' +
				", operation=" + operation +
				'}';
	}
}

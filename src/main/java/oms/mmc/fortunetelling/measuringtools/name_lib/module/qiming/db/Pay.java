/*
 * ActiveAndroid table "pay" holding three paid flags for a user key. PayManager finds, upserts and
 * deletes these rows through UserInfo.createIdToPay.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 付费状态
 */
@Table(name = "pay", id = "_id")
public class Pay extends Model {
	/**
	 * Holds the key built by UserInfo.createIdToPay.
	 */
	@Column(name = "userid")
	public String userid;

	@Column(name = "isPayTianJiang")
	public boolean isPayTianJiang;

	@Column(name = "isPayTuiJian")
	public boolean isPayTuiJian;

	@Column(name = "isPayZiXuan")
	public boolean isPayZiXuan;

	@Override
	public String toString() {
		// Used only in PayManager's debug log lines.
		return "Pay{" +
				"userid='" + userid + '\'' +
				", isPayTianJiang=" + isPayTianJiang +
				", isPayTuiJian=" + isPayTuiJian +
				", isPayZiXuan=" + isPayZiXuan +
				'}';
	}
}

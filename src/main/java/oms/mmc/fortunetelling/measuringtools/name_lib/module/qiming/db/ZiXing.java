/*
 * ActiveAndroid table "zixing" holding a zixing string per userid, written by ZiXingManager under
 * the UserInfo.createId key.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "zixing", id = "_id")
public class ZiXing extends Model {
	@Column(name = "userid")
	public String userid;

	@Column(name = "zixing")
	public String zixing;


	@Column(name = "operation")
	public long operation;
}

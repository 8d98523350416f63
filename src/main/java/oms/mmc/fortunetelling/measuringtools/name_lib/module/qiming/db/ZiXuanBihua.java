/*
 * ActiveAndroid table "zixuan_bihua" holding a bihualist string per userid. QiMingHistoryAdapter
 * removes it through ZiXuanBihuaManager.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "zixuan_bihua", id = "_id")
public class ZiXuanBihua extends Model {
	@Column(name = "userid")
	public String userid;

	@Column(name = "bihualist")
	public String bihualist;

	@Column(name = "operation")
	public long operation;

	/**
	 * Omits bihualist, printing only userid and operation.
	 */
	@Override
	public String toString() {
		return "ZiXuanBihua{" +
				"userid='" + userid + '\'' +
				", operation=" + operation +
				'}';
	}
}

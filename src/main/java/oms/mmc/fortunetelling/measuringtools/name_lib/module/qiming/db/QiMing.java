/*
 * ActiveAndroid table "qiming" storing a user as JSON under a key from createIdTOJieQi.
 * QiMingHistoryAdapter reads its userjson column.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 起名数据
 */
@Table(name = "qiming", id = "_id")
public class QiMing extends Model {
	@Column(name = "userid")
	public String userid;

	@Column(name = "userjson")
	public String userjson;

	@Column(name = "operation")
	public long operation;
}

/*
 * Bean for one recommended name: its family and given characters, the score text, the owning
 * UserInfo and a collect flag that TuijianAdapter refreshes. Java serialization of an item
 * succeeds only if its WordInfo and UserInfo values are serializable too.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.adapter;

import java.io.Serializable;
import java.util.ArrayList;

import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.WordInfo;

public class TuijianItem implements Serializable {
	private ArrayList<WordInfo> familyName;
	private ArrayList<WordInfo> givenName;

	/**
	 * TuijianAdapter overwrites this from CollectManager on every draw.
	 */
	public boolean isCollect;

	public UserInfo userInfo;


	/**
	 * The score is kept as a String, both displayed as text and passed to CollectManager.save.
	 */
	private String wuGesorce;

	public ArrayList<WordInfo> getFamilyName() {
		return familyName;
	}

	public void setFamilyName(ArrayList<WordInfo> familyName) {
		this.familyName = familyName;
	}

	public ArrayList<WordInfo> getGivenName() {
		return givenName;
	}

	public void setGivenName(ArrayList<WordInfo> givenName) {
		this.givenName = givenName;
	}

	public String getWuGesorce() {
		return wuGesorce;
	}

	public void setWuGesorce(String wuGesorce) {
		this.wuGesorce = wuGesorce;
	}
}

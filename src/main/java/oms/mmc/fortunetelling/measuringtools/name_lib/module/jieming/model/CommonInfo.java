/*
 * Holds the header data shared by each analysis section: a total score, sex, and lunar and solar
 * birthdays, each as a text/value string pair, plus lists describing the family name and given
 * name. Every field starts null and is filled only through the setters, with no validation or
 * conversion. Sancai, Shengxiao and ZiLiao each keep one as their commonInfo field.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model;

import java.io.Serializable;
import java.util.ArrayList;

import oms.mmc.fortunetelling.measuringtools.name_lib.model.Name;

public class CommonInfo implements Serializable {
    /**
     * Each item is split into a _text field and a _value field, both strings, so the score is not
     * numeric here and any arithmetic on it needs parsing first.
     */
    private String zonghescore_text;//总分
    private String zonghescore_value;
    private String sex_text;
    private String sex_value;
    private String lunar_text;//农历生日;
    private String lunar_value;
    private String solar_text;//阳历生日
    private String solar_value;

    /**
     * Both lists start null, not empty, so readers must check before iterating; setters keep the
     * caller's list reference, and changes made through the getter alter this object.
     */
    private ArrayList<Name> familyname=null;//姓的简介;可能为空
    private ArrayList<Name> givenname=null;//用户名的简介

    public ArrayList<Name> getFamilyname() {
        return familyname;
    }

    public void setFamilyname(ArrayList<Name> familyname) {
        this.familyname = familyname;
    }

    public ArrayList<Name> getGivenname() {
        return givenname;
    }

    public void setGivenname(ArrayList<Name> givenname) {
        this.givenname = givenname;
    }

    public String getLunar_text() {
        return lunar_text;
    }

    public void setLunar_text(String lunar_text) {
        this.lunar_text = lunar_text;
    }

    public String getLunar_value() {
        return lunar_value;
    }

    public void setLunar_value(String lunar_value) {
        this.lunar_value = lunar_value;
    }

    public String getSex_text() {
        return sex_text;
    }

    public void setSex_text(String sex_text) {
        this.sex_text = sex_text;
    }

    public String getSex_value() {
        return sex_value;
    }

    public void setSex_value(String sex_value) {
        this.sex_value = sex_value;
    }

    public String getSolar_text() {
        return solar_text;
    }

    public void setSolar_text(String solar_text) {
        this.solar_text = solar_text;
    }

    public String getSolar_value() {
        return solar_value;
    }

    public void setSolar_value(String solar_value) {
        this.solar_value = solar_value;
    }

    public String getZonghescore_text() {
        return zonghescore_text;
    }

    public void setZonghescore_text(String zonghescore_text) {
        this.zonghescore_text = zonghescore_text;
    }

    public String getZonghescore_value() {
        return zonghescore_value;
    }

    public void setZonghescore_value(String zonghescore_value) {
        this.zonghescore_value = zonghescore_value;
    }
}

/*
 * Carries the naming answer's display values as a Serializable bean with plain getters and
 * setters. Nothing is checked or defaulted, so any field left unset stays null. Writing it out
 * needs the Content fields, whose type comes from the analysis model's ZiLiao.Data, to be
 * Serializable as well; otherwise serialization throws NotSerializableException.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.model;

import java.io.Serializable;

import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.ziliao.ZiLiao.Data.Content;

/**
 * The data of the naming answer shown on the ZiLiao tab: sex, solar and lunar birth, the four
 * pillars and the character analysis.
 */
public class ZiLiaoModel implements Serializable {

    /**
     * The String fields hold text ready to be shown, and nothing here formats them.
     */
    private String sexTv;//性别
    private String realSunTimeTxv;//阳历
    private String lunarTxv;//农历
    /**
     * These four pieces reuse the Content type of the analysis answer rather than plain text.
     */
    private Content shiShen;//十神
    private Content qianKun;//乾造
    /**
     * This text goes alongside the qianKun Content and is stored separately from it.
     */
    private String qianKun_text;//乾坤
    private Content zangGan;//藏干
    private Content naYin;//纳音
    private String characterAnalyTxv;//分析

    public String getSexTv() {
        return sexTv;
    }

    public void setSexTv(String sexTv) {
        this.sexTv = sexTv;
    }

    public String getRealSunTimeTxv() {
        return realSunTimeTxv;
    }

    public void setRealSunTimeTxv(String realSunTimeTxv) {
        this.realSunTimeTxv = realSunTimeTxv;
    }

    public String getLunarTxv() {
        return lunarTxv;
    }

    public void setLunarTxv(String lunarTxv) {
        this.lunarTxv = lunarTxv;
    }

    public Content getShiShen() {
        return shiShen;
    }

    public void setShiShen(Content shiShen) {
        this.shiShen = shiShen;
    }

    public Content getQianKun() {
        return qianKun;
    }

    public void setQianKun(Content qianKun) {
        this.qianKun = qianKun;
    }

    public String getQianKun_text() {
        return qianKun_text;
    }

    public void setQianKun_text(String qianKun_text) {
        this.qianKun_text = qianKun_text;
    }

    public Content getZangGan() {
        return zangGan;
    }

    public void setZangGan(Content zangGan) {
        this.zangGan = zangGan;
    }

    public Content getNaYin() {
        return naYin;
    }

    public void setNaYin(Content naYin) {
        this.naYin = naYin;
    }

    public String getCharacterAnalyTxv() {
        return characterAnalyTxv;
    }

    public void setCharacterAnalyTxv(String characterAnalyTxv) {
        this.characterAnalyTxv = characterAnalyTxv;
    }
}

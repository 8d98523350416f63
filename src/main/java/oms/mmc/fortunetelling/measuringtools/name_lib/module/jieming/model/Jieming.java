/*
 * Groups the four result sections of a name analysis, the Sancai, Shengxiao, ZiLiao and Zixing
 * objects, into one serializable root. Each is reached only through its getter and setter and
 * stays null until set.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model;

import java.io.Serializable;

import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.sancai.Sancai;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.shengxiao.Shengxiao;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.ziliao.ZiLiao;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.zixing.Zixing;

public class Jieming implements Serializable {
    /**
     * Field names begin with a capital letter while the accessors keep that spelling, so SanCai is
     * read by getSanCai.
     */
    private Sancai SanCai;
    private Shengxiao ShengXiao;
    private ZiLiao Ziliao;
    private Zixing ZiXing;

    public Sancai getSanCai() {
        return SanCai;
    }

    public void setSanCai(Sancai SanCai) {
        this.SanCai = SanCai;
    }

    public Shengxiao getShengXiao() {
        return ShengXiao;
    }

    public void setShengXiao(Shengxiao ShengXiao) {
        this.ShengXiao = ShengXiao;
    }

    public ZiLiao getZiliao() {
        return Ziliao;
    }

    public void setZiliao(ZiLiao Ziliao) {
        this.Ziliao = Ziliao;
    }

    public Zixing getZiXing() {
        return ZiXing;
    }

    public void setZiXing(Zixing ZiXing) {
        this.ZiXing = ZiXing;
    }
}

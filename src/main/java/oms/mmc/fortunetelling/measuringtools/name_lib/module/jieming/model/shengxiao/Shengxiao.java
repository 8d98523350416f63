/*
 * Models the Shengxiao section with the same four-part layout as Sancai: a shared CommonInfo
 * header, a Score, a Tips part and a Data part. Tips here carries an info text and a URL string
 * besides the tip itself, while Data holds three result texts. Every field is a nullable string or
 * reference set only through setters, with no parsing or validation.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.shengxiao;

import java.io.Serializable;

import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.CommonInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.Score;

public class Shengxiao implements Serializable {
    /**
     * Each part stays null until set, so a partly filled section is a valid state for this class.
     */
    private CommonInfo commonInfo=null;
    private Data data=null;
    private Score score=null;
    private Tips tips =null;

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public void setCommonInfo(CommonInfo commonInfo) {
        this.commonInfo = commonInfo;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Score getScore() {
        return score;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    public Tips getTips() {
        return tips;
    }

    public void setTips(Tips tips) {
        this.tips = tips;
    }

    public static class Tips implements Serializable {
        private String shengXiaoInfo;
        /**
         * Kept as a plain string; nothing here checks that it is a well-formed URL, so code that
         * loads it must handle bad or empty values.
         */
        private String shengXiaoUrl;
        private String tips;//生肖贴士

        public String getShengXiaoInfo() {
            return shengXiaoInfo;
        }

        public void setShengXiaoInfo(String shengXiaoInfo) {
            this.shengXiaoInfo = shengXiaoInfo;
        }

        public String getShengXiaoUrl() {
            return shengXiaoUrl;
        }

        public void setShengXiaoUrl(String shengXiaoUrl) {
            this.shengXiaoUrl = shengXiaoUrl;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }

    /**
     * Unlike Sancai.Data it has no lists, so serializing it writes only the three strings.
     */
    public static class Data implements Serializable{
        private String shengXiaotv;//生肖结论
        private String shengjiTv;
        private String ziweiTv;

        public String getShengXiaotv() {
            return shengXiaotv;
        }

        public void setShengXiaotv(String shengXiaotv) {
            this.shengXiaotv = shengXiaotv;
        }

        public String getShengjiTv() {
            return shengjiTv;
        }

        public void setShengjiTv(String shengjiTv) {
            this.shengjiTv = shengjiTv;
        }

        public String getZiweiTv() {
            return ziweiTv;
        }

        public void setZiweiTv(String ziweiTv) {
            this.ziweiTv = ziweiTv;
        }
    }
}

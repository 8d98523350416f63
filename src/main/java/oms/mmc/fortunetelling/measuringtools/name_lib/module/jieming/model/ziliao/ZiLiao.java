/*
 * Models the ZiLiao section with the same four-part layout as Sancai and Shengxiao. Its Data part
 * organizes several readings by the four pillars: each Content holds one string for year, month,
 * day and hour, and Data keeps five such Content objects plus a text for qianKun. Tips adds one
 * more string beside the tip. Nothing is computed here; values arrive through setters and stay
 * null until then.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.ziliao;

import java.io.Serializable;

import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.CommonInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.Score;

public class ZiLiao implements Serializable {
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
        private String tips;//子平八字理论详解
        private String xiyounsheng;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getXiyounsheng() {
            return xiyounsheng;
        }

        public void setXiyounsheng(String xiyounsheng) {
            this.xiyounsheng = xiyounsheng;
        }
    }
    /**
     * Each Content is a separate object, so reading the day entry of zangGan means calling
     * getZangGan().getDay(), with a null check on both the Content and the string.
     */
    public static class Data implements Serializable{
        private Content column=null;
        private Content naYin=null;//纳音
        /**
         * With the sample shown, getQianKun().getDay() would return 丙申 and getHour() 丙子; the
         * sample's keys match the Content field names one to one.
         */
        private Content qianKun=null; //{"day":"丙申","hour":"丙子","month":"戊申","year":"乙卯"},
         private String qianKun_text;//乾坤
        private Content shiShen=null;
         /**
          * Entries can differ in length, e.g. the sample's day value has three characters while
          * hour has one, so code must not assume a fixed size.
          */
         private Content zangGan=null; //{"day":"戊壬庚","hour":"癸","month":"戊丙壬","year":"甲乙"}
        public Content getColumn() {
            return column;
        }

        public void setColumn(Content column) {
            this.column = column;
        }

        public Content getNaYin() {
            return naYin;
        }

        public void setNaYin(Content naYin) {
            this.naYin = naYin;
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

        public Content getShiShen() {
            return shiShen;
        }

        public void setShiShen(Content shiShen) {
            this.shiShen = shiShen;
        }

        public Content getZangGan() {
            return zangGan;
        }

        public void setZangGan(Content zangGan) {
            this.zangGan = zangGan;
        }

        /**
         * Shared by all five Content fields of Data, so one type serves every pillar-based
         * reading; the four strings are independent and any may be null.
         */
        public static class Content implements Serializable {
            private String day;
            private String hour;
            private String month;
            private String year;

            public String getYear() {
                return year;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public String getHour() {
                return hour;
            }

            public void setHour(String hour) {
                this.hour = hour;
            }
        }
    }
}

/*
 * Models the Sancai section of a name analysis: a shared CommonInfo header, a Score, a Tips text
 * and a Data part with analysis texts and two lists, one of sancai/wuxing pairs and one of wuge
 * entries. Shengxiao and ZiLiao use the same four-field layout, each with its own nested Tips and
 * Data types. All members are nullable holders filled through setters; nothing here computes or
 * checks values.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.sancai;

import java.io.Serializable;
import java.util.ArrayList;

import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.CommonInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.Score;

public class Sancai implements Serializable {
    /**
     * The four parts are independent and any may be null, for example when only the score was set,
     * so readers must check each one before use.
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

    /**
     * Static nested, so it can be created and serialized without an enclosing Sancai; the name
     * Tips is reused by the other sections, so imports must pick the right outer class.
     */
    public static class Tips implements Serializable {
        private String tips;//贴士

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }

    /**
     * Sancai.Data, Shengxiao.Data and ZiLiao.Data are different types with different fields,
     * despite sharing a simple name.
     */
    public static class Data implements Serializable {
        private String dashijianyi;
        private String sancaiFenXi;//三才分析
        private String sancaiJieShao;//三才简介
        private String sancaijixiongTv;//三才吉凶
        /**
         * Both lists start null rather than empty, so a missing list and an empty list are
         * distinct states; the setters keep the caller's list reference.
         */
        private ArrayList<SancaiWuxing> sancaiwuxing=null;//主要是姓名三才五行信息
        private ArrayList<Wuge> wuge=null;//姓名五格讲解


        public String getDashijianyi() {
            return dashijianyi;
        }

        public void setDashijianyi(String dashijianyi) {
            this.dashijianyi = dashijianyi;
        }

        public String getSancaiFenXi() {
            return sancaiFenXi;
        }

        public void setSancaiFenXi(String sancaiFenXi) {
            this.sancaiFenXi = sancaiFenXi;
        }

        public String getSancaiJieShao() {
            return sancaiJieShao;
        }

        public void setSancaiJieShao(String sancaiJieShao) {
            this.sancaiJieShao = sancaiJieShao;
        }

        public String getSancaijixiongTv() {
            return sancaijixiongTv;
        }

        public void setSancaijixiongTv(String sancaijixiongTv) {
            this.sancaijixiongTv = sancaijixiongTv;
        }

        public ArrayList<SancaiWuxing> getSancaiwuxing() {
            return sancaiwuxing;
        }

        public void setSancaiwuxing(ArrayList<SancaiWuxing> sancaiwuxing) {
            this.sancaiwuxing = sancaiwuxing;
        }

        public ArrayList<Wuge> getWuge() {
            return wuge;
        }

        public void setWuge(ArrayList<Wuge> wuge) {
            this.wuge = wuge;
        }

        /**
         * One entry of the wuge list; all six parts are strings, so the number is text too, and
         * entries keep whatever order the list was given.
         */
        public static class Wuge implements Serializable {
            private String tvContent;//结论
            private String tvJixiong;//结论属性
            private String tvNumber;//结论数
            private String tvTitle;//结论数标题
            private String tvWuxing;//结论五形
            private String tvjieShao;//结论简介


            public String getTvContent() {
                return tvContent;
            }

            public void setTvContent(String tvContent) {
                this.tvContent = tvContent;
            }

            public String getTvJixiong() {
                return tvJixiong;
            }

            public void setTvJixiong(String tvJixiong) {
                this.tvJixiong = tvJixiong;
            }

            public String getTvNumber() {
                return tvNumber;
            }

            public void setTvNumber(String tvNumber) {
                this.tvNumber = tvNumber;
            }

            public String getTvTitle() {
                return tvTitle;
            }

            public void setTvTitle(String tvTitle) {
                this.tvTitle = tvTitle;
            }

            public String getTvWuxing() {
                return tvWuxing;
            }

            public void setTvWuxing(String tvWuxing) {
                this.tvWuxing = tvWuxing;
            }

            public String getTvjieShao() {
                return tvjieShao;
            }

            public void setTvjieShao(String tvjieShao) {
                this.tvjieShao = tvjieShao;
            }
        }

        /**
         * Pairs one sancai label with one wuxing string; the list holding these keeps the order it
         * was set with.
         */
        public static class SancaiWuxing implements Serializable {
            private String sancai;//三才五行的内容;天地人三属性
            private String wuxing;//三才五行的属性;金木

            public String getSancai() {
                return sancai;
            }

            public void setSancai(String sancai) {
                this.sancai = sancai;
            }

            public String getWuxing() {
                return wuxing;
            }

            public void setWuxing(String wuxing) {
                this.wuxing = wuxing;
            }
        }
    }
}

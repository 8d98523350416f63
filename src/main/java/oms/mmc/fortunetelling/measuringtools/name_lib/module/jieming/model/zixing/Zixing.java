/*
 * Serializable holder for the result of a character-form lookup: a CommonInfo block, a list of
 * per-character Data entries, a Score and a Tips pair. Values are only stored and handed back
 * through the getters and setters. No validation or copying is done, so every field stays null
 * until its setter runs. The nested Tips and Data types also implement Serializable and follow the
 * same plain getter/setter pattern.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.zixing;

import java.io.Serializable;
import java.util.ArrayList;

import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.CommonInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.Score;

/***********************************
 * 吉凶查询  字型、字体 Bean list 中的每个对象代表一个字
 *
 **********************************/
public class Zixing implements Serializable {

    private CommonInfo commonInfo;

    /**
     * Holds one Data entry per character, in list order. The list is kept by reference, so a
     * caller changing the list it gets from getData also changes this object's content.
     */
    private ArrayList<Data> data;
    private Score score;
    private Tips tips;

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public void setCommonInfo(CommonInfo commonInfo) {
        this.commonInfo = commonInfo;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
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
     * Pair of plain strings, a text and a value. Neither is parsed or checked here.
     */
    public static class Tips implements Serializable {
        private String tip_text;
        private String tip_value;

        public String getTip_text() {
            return tip_text;
        }

        public void setTip_text(String tip_text) {
            this.tip_text = tip_text;
        }

        public String getTip_value() {
            return tip_value;
        }

        public void setTip_value(String tip_value) {
            this.tip_value = tip_value;
        }
    }

    /**
     * Display strings for a single character. Every field is a String that stays null until its
     * setter is called, including tvWuxingId, which is held as text rather than a number.
     */
    public static class Data implements Serializable {
        private String tvTitle;
        private String tvWuxing;
        private String tvWuxingId;
        private String tvpinyin;
        private String tvContent;
        private String tvjieShao;

        public String getTvContent() {
            return tvContent;
        }

        public void setTvContent(String tvContent) {
            this.tvContent = tvContent;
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

        public String getTvWuxingId() {
            return tvWuxingId;
        }

        public void setTvWuxingId(String tvWuxingId) {
            this.tvWuxingId = tvWuxingId;
        }

        public String getTvjieShao() {
            return tvjieShao;
        }

        public void setTvjieShao(String tvjieShao) {
            this.tvjieShao = tvjieShao;
        }

        public String getTvpinyin() {
            return tvpinyin;
        }

        public void setTvpinyin(String tvpinyin) {
            this.tvpinyin = tvpinyin;
        }
    }
}

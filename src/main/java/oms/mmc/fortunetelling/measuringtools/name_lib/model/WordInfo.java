package oms.mmc.fortunetelling.measuringtools.name_lib.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 单字信息
 */

public class WordInfo implements Serializable {
    /**
     * 序号id,主键
     */
    private int id;
    /**
     * 文字信息（繁体）
     */
    private Word fanTi = new Word();

    /**
     * 文字信息（简体）
     */
    private Word jianTi = new Word();
    /**
     * 五行
     */
    private String wuXing;
    /**
     * 拼音
     */
    private String pinYin;
    /**
     * 声母
     */
    private String shengwu;
    /**
     * 韵母
     */
    private String yunMu;
    /**
     * 字义
     */
    private String jieShi;
    /**
     * 五行id
     */
    private int wuXingId;
    /**
     * 阴阳
     */
    private int yinDiao;
    /**
     * 男孩名字专用
     */
    private int maleonly;
    /**
     * 女孩名字专用
     */
    private int femaleonly;
    /**
     * 生肖喜忌, 数值型，0无，忌（阴表忌，阳表喜），1-12分别为子丑寅卯辰巳午未申酉戌亥
     */
    private int shengXiaoXiJi;

    /**
     * Keys match the field names, and fanTi and jianTi are nested as objects through
     * Word.createJson.
     */
    public static JSONObject createJson(WordInfo info) {
        JSONObject json = new JSONObject();
        json.put("id", info.getId());
        // fanTi and jianTi start as new Word(), so they are non-null unless a setter puts null
        // there. Word.createJson then throws NullPointerException.
        json.put("fanTi", Word.createJson(info.getFanTi()));
        json.put("jianTi", Word.createJson(info.getJianTi()));
        json.put("wuXing", info.getWuXing());
        json.put("pinYin", info.getPinYin());
        json.put("shengwu", info.getShengwu());
        json.put("yunMu", info.getYunMu());
        json.put("jieShi", info.getJieShi());
        json.put("wuXingId", info.getWuXingId());
        json.put("yinDiao", info.getYinDiao());
        json.put("maleonly", info.getMaleonly());
        json.put("femaleonly", info.getFemaleonly());
        json.put("shengXiaoXiJi", info.getShengXiaoXiJi());
        return json;
    }

    /**
     * 序号id,主键
     *
     * @return Id
     */
    public int getId() {
        return id;
    }

    /**
     * 序号id,主键
     *
     * @param id id,主键
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 文字信息（繁体）
     *
     * @return Word
     */
    public Word getFanTi() {
        // Returns the held object itself, so edits made through it change this WordInfo.
        return fanTi;
    }

    /**
     * 文字信息（繁体）
     *
     * @param fanTi 文字信息（繁体）
     */
    public void setFanTi(Word fanTi) {
        // Null is accepted here, but createJson on this instance will then throw.
        this.fanTi = fanTi;
    }

    /**
     * 文字信息（简体）
     *
     * @return Word
     */
    public Word getJianTi() {
        // Same as getFanTi: the live simplified-form object is returned, not a copy.
        return jianTi;
    }

    /**
     * 文字信息（简体）
     *
     * @param jianTi 文字信息（简体）
     */
    public void setJianTi(Word jianTi) {
        this.jianTi = jianTi;
    }

    /**
     * 五行
     *
     * @return WuXing
     */
    public String getWuXing() {
        return wuXing;
    }

    /**
     * 五行
     *
     * @param wuXing 五行
     */
    public void setWuXing(String wuXing) {
        this.wuXing = wuXing;
    }

    /**
     * 拼音
     *
     * @return PinYin
     */
    public String getPinYin() {
        return pinYin;
    }

    /**
     * 拼音
     *
     * @param pinYin pinYin
     */
    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    /**
     * 声母
     *
     * @return Shengwu
     */
    public String getShengwu() {
        return shengwu;
    }

    /**
     * 声母
     *
     * @param shengwu 声母
     */
    public void setShengwu(String shengwu) {
        this.shengwu = shengwu;
    }

    /**
     * 韵母
     *
     * @return YunMu
     */
    public String getYunMu() {
        return yunMu;
    }

    /**
     * 韵母
     *
     * @param yunMu 韵母
     */
    public void setYunMu(String yunMu) {
        this.yunMu = yunMu;
    }

    /**
     * 字义
     *
     * @return JieShi
     */
    public String getJieShi() {
        return jieShi;
    }

    /**
     * 字义
     *
     * @param jieShi JieShi
     */
    public void setJieShi(String jieShi) {
        this.jieShi = jieShi;
    }

    /**
     * 五行id
     *
     * @return WuXingId
     */
    public int getWuXingId() {
        // wuXingId is the numeric form kept next to the wuXing text. Both are set separately, and
        // nothing here keeps them in step.
        return wuXingId;
    }

    /**
     * 五行id
     *
     * @param wuXingId WuXingId
     */
    public void setWuXingId(int wuXingId) {
        this.wuXingId = wuXingId;
    }

    /**
     * YinDiao
     *
     * @return YinDiao
     */
    public int getYinDiao() {
        return yinDiao;
    }

    /**
     * YinDiao
     *
     * @param yinDiao yinDiao
     */
    public void setYinDiao(int yinDiao) {
        this.yinDiao = yinDiao;
    }

    /**
     * Maleonly
     *
     * @return Maleonly
     */
    public int getMaleonly() {
        // maleonly and femaleonly are plain ints. Unset values read as 0.
        return maleonly;
    }

    /**
     * Maleonly
     *
     * @param maleonly Maleonly
     */
    public void setMaleonly(int maleonly) {
        this.maleonly = maleonly;
    }

    /**
     * Femaleonly
     *
     * @return Femaleonly
     */
    public int getFemaleonly() {
        return femaleonly;
    }

    /**
     * Femaleonly
     *
     * @param femaleonly Femaleonly
     */
    public void setFemaleonly(int femaleonly) {
        this.femaleonly = femaleonly;
    }

    /**
     * ShengXiaoXiJi
     *
     * @return ShengXiaoXiJi
     */
    public int getShengXiaoXiJi() {
        // Per the field doc, 0 means no zodiac preference and 1–12 follow the branch order listed
        // there.
        return shengXiaoXiJi;
    }

    /**
     * ShengXiaoXiJi
     *
     * @param shengXiaoXiJi ShengXiaoXiJi
     */
    public void setShengXiaoXiJi(int shengXiaoXiJi) {
        this.shengXiaoXiJi = shengXiaoXiJi;
    }

    /**
     * 文字信息
     */
    public static class Word implements Serializable {
        /**
         * One written form of a character and its stroke count. biHua is 0 when unset.
         */
        private String zi;
        private int biHua;

        /**
         * word must be non-null. The method calls its getters directly.
         */
        public static JSONObject createJson(Word word) {
            JSONObject json = new JSONObject();
            json.put("zi", word.getZi());
            json.put("biHua", word.getBiHua());
            return json;
        }

        /**
         * 文字
         *
         * @return Zi
         */
        public String getZi() {
            return zi;
        }

        /**
         * 文字
         *
         * @param zi zi
         */
        public void setZi(String zi) {
            this.zi = zi;
        }

        /**
         * 笔画
         *
         * @return biHua
         */
        public int getBiHua() {
            return biHua;
        }

        /**
         * 笔画
         *
         * @param biHua biHua
         */
        public void setBiHua(int biHua) {
            this.biHua = biHua;
        }
    }
}

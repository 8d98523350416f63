package oms.mmc.fortunetelling.measuringtools.name_lib.model;

import java.io.Serializable;

/**
 * 取名
 */

public class Name implements Serializable {
    /**
     * One candidate name: word is the name text, wordInfo its character details, wuxing and zi the
     * five-element and meaning strings. It is Serializable, so instances can be put into an Intent
     * or Bundle as extras.
     */
    private String word;
    private WordInfo wordInfo;
    private String wuxing;
    private String zi;

    /**
     * 名字
     *
     * @return word
     */
    public String getWord() {
        return word;
    }

    /**
     * 名字
     *
     * @param word word
     */
    public void setWord(String word) {
        this.word = word;
    }

    /**
     * 名字对应字的信息
     *
     * @return WordInfo
     */
    public WordInfo getWordInfo() {
        return wordInfo;
    }

    /**
     * 名字对应字的信息
     *
     * @param wordInfo WordInfo
     */
    public void setWordInfo(WordInfo wordInfo) {
        this.wordInfo = wordInfo;
    }

    /**
     * 五行
     *
     * @return wuxing
     */
    public String getWuxing() {
        return wuxing;
    }

    /**
     * 五行
     *
     * @param wuxing wuxing
     */
    public void setWuxing(String wuxing) {
        this.wuxing = wuxing;
    }

    /**
     * 字义
     *
     * @return zi
     */
    public String getZi() {
        return zi;
    }

    /**
     * 字义
     *
     * @param zi zi
     */
    public void setZi(String zi) {
        this.zi = zi;
    }
}

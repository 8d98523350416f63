/*
 * Holds the state of choosing given-name characters by hand: a main list of WordInfo, a map of
 * candidate WordInfo lists keyed by string, and two int indexes. All members are plain getters and
 * setters with no checks.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import oms.mmc.fortunetelling.measuringtools.name_lib.model.WordInfo;

public class ZiXuanModel implements Serializable {

    /**
     * Both indexes default to 0, and this class never checks them against the sizes of givenMain
     * or givenSelect.
     */
    private int givenMainIndex;
    private int givenSelectIndex;
    private ArrayList<WordInfo> givenMain;
    private HashMap<String, ArrayList<WordInfo>> givenSelect;

    public ArrayList<WordInfo> getGivenMain() {
        return givenMain;
    }

    public void setGivenMain(ArrayList<WordInfo> givenMain) {
        this.givenMain = givenMain;
    }

    public int getGivenMainIndex() {
        return givenMainIndex;
    }

    public void setGivenMainIndex(int givenMainIndex) {
        this.givenMainIndex = givenMainIndex;
    }

    public HashMap<String, ArrayList<WordInfo>> getGivenSelect() {
        return givenSelect;
    }

    public void setGivenSelect(HashMap<String, ArrayList<WordInfo>> givenSelect) {
        this.givenSelect = givenSelect;
    }

    public int getGivenSelectIndex() {
        return givenSelectIndex;
    }

    public void setGivenSelectIndex(int givenSelectIndex) {
        this.givenSelectIndex = givenSelectIndex;
    }

}

/*
 * Holds a recommended-name result: the family-name characters, plus candidate given names that
 * each carry their characters and a wuGesorce string. getGivenName returns one shuffled copy per
 * instance, so every later call on that instance sees the same order.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import oms.mmc.fortunetelling.measuringtools.name_lib.model.WordInfo;

public class TuiJianModel implements Serializable {

    private ArrayList<WordInfo> familyName;
    private ArrayList<GivenName> givenName;
    private ArrayList<GivenName> givenNameRandom;

    public ArrayList<WordInfo> getFamilyName() {
        return familyName;
    }

    public void setFamilyName(ArrayList<WordInfo> familyName) {
        this.familyName = familyName;
    }

    public ArrayList<GivenName> getGivenName() {
        // The first call with a non-empty list shuffles givenName in place and copies it into
        // givenNameRandom. Later calls return that copy, even after setGivenName, because
        // givenNameRandom is never reset. A null or empty list is returned as is.
        if (givenName != null && givenName.size() > 0) {
            if (givenNameRandom == null) {
                givenNameRandom = new ArrayList<>();
                Collections.shuffle(givenName);
                givenNameRandom.addAll(givenName);
            }
            return givenNameRandom;
        }
        return givenName;
    }

    public void setGivenName(ArrayList<GivenName> givenName) {
        this.givenName = givenName;
    }

    /**
     * As an inner, non-static class, each GivenName holds a reference to the TuiJianModel that
     * created it.
     */
    public class GivenName implements Serializable {

        private ArrayList<WordInfo> givenName;
        private String wuGesorce;

        public ArrayList<WordInfo> getGivenName() {
            return givenName;
        }

        public void setGivenName(ArrayList<WordInfo> givenName) {
            this.givenName = givenName;
        }

        public String getWuGesorce() {
            return wuGesorce;
        }

        public void setWuGesorce(String wuGesorce) {
            this.wuGesorce = wuGesorce;
        }

    }
}

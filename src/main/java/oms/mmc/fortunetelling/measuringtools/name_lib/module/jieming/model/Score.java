/*
 * Carries one section's score as two strings, a band label and the score itself, with no numeric
 * checks; Sancai, Shengxiao and ZiLiao each hold one.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model;

import java.io.Serializable;

public class Score implements Serializable {
        private String scoreText;//分数层次,例如<低于60>
        private String scoreValue;//分数

        public String getScoreText() {
            return scoreText;
        }

        public void setScoreText(String scoreText) {
            this.scoreText = scoreText;
        }

        public String getScoreValue() {
            return scoreValue;
        }

        public void setScoreValue(String scoreValue) {
            this.scoreValue = scoreValue;
        }
    }

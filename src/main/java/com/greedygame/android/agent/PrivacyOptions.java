package com.greedygame.android.agent;

public class PrivacyOptions {

    /**
     * Off by default; setGgNpa(true) opts in.
     */
    public boolean ggNpa = false;//ggNpa property is to enable (true or false) the non-personalised ad request.

    public PrivacyOptions() {
    }

    public boolean isGgNpa() {
        return ggNpa;
    }

    public void setGgNpa(boolean ggNpa) {
        this.ggNpa = ggNpa;
    }
}

/*
 * Serializable holder of four independent boolean flags, each with a plain getter and setter.
 * Every flag starts false, and no code here ties one flag to another.
 */
package com.nordalix.mybus.reservationcar.entity;

import java.io.Serializable;

/**
 * No constructor or validation is declared, so any mix of the four flags is a valid state.
 */
public class DriverEntity implements Serializable {
    private boolean jishi;
    private boolean baoche;
    private boolean custom;
    private boolean yueche;

    public boolean isJishi() {
        return jishi;
    }

    public void setJishi(boolean jishi) {
        this.jishi = jishi;
    }

    public boolean isBaoche() {
        return baoche;
    }

    public void setBaoche(boolean baoche) {
        this.baoche = baoche;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public boolean isYueche() {
        return yueche;
    }

    public void setYueche(boolean yueche) {
        this.yueche = yueche;
    }
}

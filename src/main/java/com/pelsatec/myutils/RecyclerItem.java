/*
 * Each field can be set in two ways. A plain setter returns nothing, while the matching with*
 * method assigns the same field and returns this, so an item can be built in one chained
 * expression. The fields are also public, so direct assignment skips both paths. Getters simply
 * return whatever was last assigned.
 */
package com.pelsatec.myutils;

import java.io.Serializable;

/**
 * Holds the text values and ids of a single list item.
 */

public class RecyclerItem implements Serializable {
    public String firstTextValue;
    public String secondTextValue;
    public String stringId;
    /**
     * Starts at -1, so an id that was never set is distinct from 0. position defaults to 0.
     */
    public int intId = -1;
    public int position;

    public String getFirstTextValue() {
        return firstTextValue;
    }

    public int getIntId() {
        return intId;
    }

    public int getPosition() {
        return position;
    }

    public String getSecondTextValue() {
        return secondTextValue;
    }

    public String getStringId() {
        return stringId;
    }

    public void setFirstTextValue(String firstTextValue) {
        this.firstTextValue = firstTextValue;
    }

    public void setIntId(int intId) {
        this.intId = intId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSecondTextValue(String secondTextValue) {
        this.secondTextValue = secondTextValue;
    }

    public void setStringId(String stringId) {
        this.stringId = stringId;
    }

    //BUILDER
    public RecyclerItem withFirstTextValue(String firstTextValue) {
        this.firstTextValue = firstTextValue;
        return this;
    }

    public RecyclerItem withIntId(int intId) {
        this.intId = intId;
        return this;
    }


    public RecyclerItem withPosition(int position) {
        this.position = position;
        return this;
    }


    public RecyclerItem withSecondTextValue(String secondTextValue) {
        this.secondTextValue = secondTextValue;
        return this;
    }

    public RecyclerItem withStringId(String stringId) {
        this.stringId = stringId;
        return this;
    }
}

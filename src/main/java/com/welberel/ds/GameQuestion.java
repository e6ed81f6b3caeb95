package com.welberel.ds;

/**
 * One game question as stored by SharedPreferencesUtil: names is the term, errors the confusion
 * words, desc the explanation.
 */
public class GameQuestion {

    private String names;
    private String errors;
    private String desc;

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getErrors() {
        return errors;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

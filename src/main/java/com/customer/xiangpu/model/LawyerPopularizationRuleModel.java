/*
 * Maps a single promotion rule entry from the JSON key "type" into one string field; a list of
 * these makes up the rule listing.
 */
package com.customer.xiangpu.model;

import com.google.gson.annotations.SerializedName;

//律师推广规则条目
public class LawyerPopularizationRuleModel {

    //推广规则
    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "LawyerPopularizationRuleModel{" +
                "type='" + type + '\'' +
                '}';
    }
}

/*
 * Carries a user id and an integer score. The key inherited from BaseRequest is computed from the
 * user id alone, so changing the score leaves the key unchanged.
 */
package com.customer.xiangpu.model.request.game;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;

public class ConfirmGameIntegralRequest extends BaseRequest {

    private String userId;
    private int score;

    public ConfirmGameIntegralRequest(String userId, int score) {
        this.userId = userId;
        this.score = score;
        // The key is the result of MD5KeyUtil.getMD5Key on the user id followed by a fixed suffix.
        // A null id is concatenated as the text "null".
        this.setKey(MD5KeyUtil.getMD5Key(this.userId + "CLIENT_KEY_PLACEHOLDER"));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // Recomputed here so the key keeps matching the current user id.
        this.setKey(MD5KeyUtil.getMD5Key(this.userId + "CLIENT_KEY_PLACEHOLDER"));
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "ConfirmGameIntegralRequest{" +
                "userId='" + userId + '\'' +
                ", score='" + score + '\'' +
                '}';
    }
}

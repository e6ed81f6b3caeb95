/*
 * Base for the request objects. Each instance carries a client type that is "android" unless
 * changed, and a key that stays null until a subclass computes it from its own fields. Subclasses
 * prefix their toString with this one's.
 */
package com.customer.xiangpu.model.request;

public class BaseRequest {

    //客户端类型
    private String type = "android";
    //校验码，由子类根据参数设置
    private String key;

    public BaseRequest() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "BaseRequest{" +
                "type='" + type + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}

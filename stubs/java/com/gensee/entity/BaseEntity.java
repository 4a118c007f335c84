// Stand-in for the live-class kit's com.gensee.entity.BaseEntity (not served): a school-service
// answer with its code (200 = ok) and message.
package com.gensee.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    private final int code;
    private String message;

    public BaseEntity(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

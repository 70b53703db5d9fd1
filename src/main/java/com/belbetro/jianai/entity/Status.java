/*
 * Serializable holder of an int code, a message and the request text, with getters only. A code
 * that was never set reads as 0.
 */
package com.belbetro.jianai.entity;

import java.io.Serializable;

/**
 * The "status" object of every server response: code (becomes Message.what), msg and request.
 */
public class Status implements Serializable {
    int code;
    String msg;
    String request;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRequest() {
        return request;
    }
}

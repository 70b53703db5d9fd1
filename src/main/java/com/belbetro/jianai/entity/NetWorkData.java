/*
 * Wraps a single Status object, which is null until setStatus is called.
 */
package com.belbetro.jianai.entity;

import java.io.Serializable;

public class NetWorkData implements Serializable {
    Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}

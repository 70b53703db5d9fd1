package com.belbetro.jianai.entity;

import java.io.Serializable;

public class NetWorkData implements Serializable {
    /**
     * Stays null until setStatus runs; callers must check it before use.
     */
    Status1 status;

    public Status1 getStatus() {
        return status;
    }

    public void setStatus(Status1 status) {
        this.status = status;
    }
}

/*
 * Serializable holder for the status code and message shared by server answers. Failure handlers
 * show msg as the error.
 */
package com.lorvizo.jushou.entity;

import java.io.Serializable;

/**
 * Common part of every server answer: status (> 0 is success) and msg.
 */
public class BaseEntity implements Serializable {
    private int status;
    private String msg;

    public BaseEntity() {
    }

    public BaseEntity(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

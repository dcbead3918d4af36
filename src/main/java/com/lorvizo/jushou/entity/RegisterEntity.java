/*
 * Registration result with private id, token and ry_token strings, each behind a plain getter and
 * setter; unset fields stay null.
 */
package com.lorvizo.jushou.entity;

public class RegisterEntity extends BaseEntity{

    private String id;
    private String token;
    private String ry_token;

    public void setId(String id) {
        this.id = id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRy_token(String ry_token) {
        this.ry_token = ry_token;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getRy_token() {
        return ry_token;
    }
}

/*
 * Login result with three private strings, token, ry_token and school_name, each read and written
 * through its own getter and setter. Unset fields stay null.
 */
package com.lorvizo.jushou.entity;

public class LoginEntity extends BaseEntity{

    private String token;
    private String ry_token;
    private String school_name;

    public void setToken(String token) {
        this.token = token;
    }

    public void setRy_token(String ry_token) {
        this.ry_token = ry_token;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getToken() {
        return token;
    }

    public String getRy_token() {
        return ry_token;
    }

    public String getSchool_name() {
        return school_name;
    }
}

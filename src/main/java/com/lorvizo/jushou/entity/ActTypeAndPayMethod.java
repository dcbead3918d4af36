/*
 * Shared shape for activity types and payment methods: id, name, image and color.
 */
package com.lorvizo.jushou.entity;

public class ActTypeAndPayMethod extends BaseEntity {
    public String id = "";
    public String name="";
    public String img="";
    public String bg_color="#";//活动类型背景颜色
}

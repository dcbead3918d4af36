/*
 * Activity record shared by the list and the detail view: identity, creator, edit and cancel
 * rights, images, time, place, type, payment method, wanted counts by sex and a linked chat group.
 * Counts are kept as strings that default to empty.
 */
package com.lorvizo.jushou.entity;

import com.lorvizo.jushou.db.IMGroup;

import java.util.List;

public class ActEntity extends BaseEntity {
    public String id = "";//活动id
    public String name = "";//活动名称
    public UserEntity creater;
    public boolean can_update;
    public boolean can_cancel;
    public List<String> images;
    public String created_at = "";
    public String hand_uped_number = "";//举手人数
    public String activity_time = "";//活动时间
    public ActTypeAndPayMethod activity_type;
    public String activity_site = "";//活动地点
    public ActTypeAndPayMethod pay_method;//付费方式
    public String need_number_of_boy = "";//需要男生人数
    public String need_number_of_girl = "";//需要女生人数
    public IMGroup chat_info;
}

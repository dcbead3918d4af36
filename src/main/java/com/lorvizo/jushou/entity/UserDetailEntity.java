/*
 * Extends UserEntity with profile fields kept as strings, such as major, grade, hometown and
 * activity counts. It also holds an album made of a count and a list of PhotoEntity images. The
 * string fields default to empty, while album_img stays null until set.
 */
package com.lorvizo.jushou.entity;

import java.util.List;

public class UserDetailEntity extends UserEntity {

    public String signature= "";
    public String major= "";
    public String get_hand_ups= "";
    public String create_activities= "";//我发布的活动
    public String join_activities= "";//我报名的活动
    public String grade = "";
    public String province_id = "";
    public String city_id = "";
    public String hometown = "";
    public String join_activity_num = "";
    public Img album_img;

    public class Img {

        public String count;
        public List<PhotoEntity> img_urls;
    }
}

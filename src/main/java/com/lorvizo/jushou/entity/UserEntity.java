package com.lorvizo.jushou.entity;

/**
 * Basic user record whose string fields all default to empty strings.
 */
public class UserEntity extends BaseEntity {

    public String id = "";
    public String name = "";
    public String nickname = "";
    public String showname = "";
    public String head_img = "";
    public String sex = "";
    public String first_letter = "";
    public String is_friend = "";
    public String pending_status = "";
    /**
     * Concatenating with "" turns a null first_letter into the text "null" instead of returning
     * null.
     */
    public String getFirst_letter(){
        return ""+first_letter;
    }

}

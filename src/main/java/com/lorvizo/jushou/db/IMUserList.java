/*
 * Carries a list of UserEntity records in the public user_infos field.
 */
package com.lorvizo.jushou.db;

import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.UserEntity;

import java.util.List;

public class IMUserList extends BaseEntity {
    public List<UserEntity> user_infos;

}

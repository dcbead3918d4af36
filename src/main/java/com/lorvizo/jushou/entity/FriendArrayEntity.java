/*
 * Wraps a user list kept in the private data field, reached only through getList and setList.
 */
package com.lorvizo.jushou.entity;

import java.util.List;

public class FriendArrayEntity extends BaseEntity {

    private List<UserEntity> data;

    public List<UserEntity> getList() {
        return data;
    }

    public void setList(List<UserEntity> list) {
        this.data = list;
    }
}

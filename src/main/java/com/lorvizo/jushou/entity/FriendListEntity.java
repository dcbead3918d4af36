/*
 * One page of users: the private objs list sits behind getList and setList, while has_new,
 * has_more and begin_id are public paging fields.
 */
package com.lorvizo.jushou.entity;

import java.util.List;

public class FriendListEntity extends BaseEntity {

    private List<UserEntity> objs;
    public String has_new;
    public boolean has_more;
    public String begin_id;

    public List<UserEntity> getList() {
        return objs;
    }

    public void setList(List<UserEntity> list) {
        this.objs = list;
    }

}

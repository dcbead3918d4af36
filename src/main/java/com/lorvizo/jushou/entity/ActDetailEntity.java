/*
 * Extends ActEntity with detail-only fields: a remark, whether the viewer is the creator, a join
 * status, share info and a page of hand-up entries. HandUpers pages its Obj items with has_more
 * and begin_id, and each Obj carries its creator, message, status and a list of Comment. The
 * nested classes are non-static inner classes, so each instance belongs to an enclosing
 * ActDetailEntity.
 */
package com.lorvizo.jushou.entity;

import java.io.Serializable;
import java.util.List;

public class ActDetailEntity extends ActEntity {
    public String remark = "";
    public boolean is_creater;
    public String join_status="";
    public ShareInfo share_info;
    public HandUpers hand_upers;

    public class ShareInfo implements Serializable {
        public String name="";
        public String url="";
        public String remark="";
        public String icon="";

    }

    /**
     * Paged like the list entities: has_more says whether more Obj entries exist and begin_id
     * marks where the next page starts.
     */
    public class HandUpers extends BaseEntity {
        public boolean has_more;
        public String begin_id="";
        public List<Obj> objs;
    }

    public class Obj implements Serializable {
        public String join_id="";
        public String message="";
        public UserEntity creater;
        public String created_at="";
        public String status = "";
        public boolean can_comment=false;
        public List<Comment> comments;
    }

    public class Comment implements Serializable {
        public UserEntity creater;
        public String message="";
    }
}

/*
 * One page of titled photo groups: each PhotoEntity2 holds a title and its PhotoEntityNew images,
 * with begin_id and has_more for paging.
 */
package com.lorvizo.jushou.entity;

import java.io.Serializable;
import java.util.List;

public class PhotoListEntity2 extends BaseEntity {

    public List<PhotoEntity2> objs;
    public String begin_id;
    public boolean has_more;

    public class PhotoEntity2 implements Serializable {
        public String title;
        public List<PhotoEntityNew> imgs;
    }

}

/*
 * One page of PhotoEntity items, with begin_id and has_more for paging.
 */
package com.lorvizo.jushou.entity;

import java.util.List;

public class PhotoListEntity extends BaseEntity {

    public List<PhotoEntity> objs;
    public String begin_id;
    public boolean has_more;

}

/*
 * Holds a list of IMGroup objects in its public data field.
 */
package com.lorvizo.jushou.db;

import com.lorvizo.jushou.entity.BaseEntity;

import java.util.List;

public class IMGroupList extends BaseEntity{
    public List<IMGroup> data;

}

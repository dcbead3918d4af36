/*
 * Holds two ActTypeAndPayMethod lists: pay_methods and activity_types, both on top of BaseEntity.
 */
package com.lorvizo.jushou.entity;

import java.util.List;

public class ActConfigEntity extends BaseEntity {
    public List<ActTypeAndPayMethod> pay_methods;
    public List<ActTypeAndPayMethod> activity_types;

}

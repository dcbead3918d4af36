/*
 * Empty subclass of BaseEntity that adds no fields or methods.
 */
package com.lorvizo.jushou.entity;

public class BaseListEntity extends BaseEntity {
}

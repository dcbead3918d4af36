/*
 * One page of activities plus banner images; ActListFragment sends begin_id back to fetch the next
 * page while has_more is true.
 */
package com.lorvizo.jushou.entity;

import java.util.ArrayList;

public class ActListEntity extends BaseEntity {
    public ArrayList<ActEntity> objs;
    public ArrayList<Banner> banners ;
    public String begin_id;
    public boolean has_more;

    public class Banner {
        public String img="";
        public String link="";
    }
}

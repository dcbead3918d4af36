package com.lorvizo.cbanner;

/**
 * Makes one page holder for each banner page.
 */
public interface HolderCreator<Holder> {
    Holder createHolder();
}

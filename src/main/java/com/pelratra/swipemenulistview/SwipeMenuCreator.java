/*
 * Single callback that receives a SwipeMenu to build or configure.
 */
package com.pelratra.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}

/*
 * Lets a data item report a view type as an int.
 */
package com.zalnetro.recyclerview.adapter;

public interface MultiViewEntity {
    int getViewType();
}

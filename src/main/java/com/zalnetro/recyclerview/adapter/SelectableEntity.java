/*
 * Lets a data item read, flip and set its own selected flag.
 */
package com.zalnetro.recyclerview.adapter;

public interface SelectableEntity {
        boolean isItemSelected();
        void toggleItemSelect();
        void setItemSelect(boolean selected);
}

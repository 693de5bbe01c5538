/*
 * Immutable pairing of an integer index with a name, set once by the constructor and read back
 * through getters.
 */
package com.zalnetro.post.result;

/**
 * 序号和名称
 */
public class IndexLabel {
    private int index;
    private String name;

    public IndexLabel(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}

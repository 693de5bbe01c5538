package com.tree.recycler.view.adapter;

import android.view.ViewGroup;

/**
 * Used by {@link TreeAdapter} to create the correct {@link TreeViewHolder} being based on the value
 * of a node.
 */
public interface NodeViewHolderFactory {

    /**
     * viewType is the node's depth, which TreeAdapter gives as the view type.
     */
    TreeViewHolder createViewHolder(TreeAdapterApi adapter, ViewGroup parent, int viewType);
}

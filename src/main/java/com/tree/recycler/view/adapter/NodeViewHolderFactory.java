package com.tree.recycler.view.adapter;

import android.view.ViewGroup;

/**
 * Used by {@link TreeAdapter} to create the correct {@link TreeViewHolder} being based on the value
 * of a node.
 */
public interface NodeViewHolderFactory {

    /**
     * node receives the view type, which TreeAdapter sets to the node's depth.
     */
    TreeViewHolder createViewHolder(TreeAdapterApi adapter, ViewGroup parent, int node);
}

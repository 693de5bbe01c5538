package com.tree.recycler.view.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Helper to set up a tree view on a RecyclerView.
 */
public class TreeBuilder {

  private RecyclerView recyclerView;
  private List<TreeNode> nodes;
  private NodeViewHolderFactory factory;
  private boolean singleExpand = true;
  /**
   * Whether the data to generate the tree has been set
   */
  private boolean initialized;

  private TreeBuilder(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    // The layout manager is set at creation, before any adapter is attached.
    this.recyclerView.setLayoutManager(new SafeLinearLayoutManager(recyclerView.getContext()));
    initialized = false;
  }

  public static TreeBuilder create(RecyclerView recyclerView) {
    return new TreeBuilder(recyclerView);
  }

  /**
   * Sets the list of the nodes and the factory of their view holders
   * @param nodes the nodes of the tree
   * @param factory the factory of the view holders
   */
  public TreeBuilder setData(List<TreeNode> nodes, NodeViewHolderFactory factory) {
    this.nodes = nodes;
    this.factory = factory;
    // build refuses to run until this has been called.
    initialized = true;
    return this;
  }

  /**
   * Sets whether clicking a node expands or collapses it. optional
   *
   * @param singleExpand whether clicks toggle the nodes (true by default).
   */
  public TreeBuilder setSingleExpand(boolean singleExpand) {
    // Stored as the adapter's collapse flag. Holders read that flag when they are created, so it
    // must be set before build.
    this.singleExpand = singleExpand;
    return this;
  }
  /**
   * Construct the new adapter
   *
   * @return the interface to control the Tree View.
   */
  public TreeAdapterApi build() {
    if (initialized) {
        TreeAdapter adapter = new TreeAdapter(recyclerView).setup(nodes, factory);
        adapter.setCollapseEnabled(singleExpand);
        recyclerView.setAdapter(adapter);
        return adapter;
    } else {
        // Thrown when setData was not called first.
        throw new IllegalArgumentException("must call the method init()");
    }
  }

  private class SafeLinearLayoutManager extends LinearLayoutManager {
    SafeLinearLayoutManager(Context context) {
      super(context);
    }

    @Override public void onLayoutChildren(RecyclerView.Recycler recycler,
        RecyclerView.State state) {
      // An IndexOutOfBoundsException from the inherited call is caught and not rethrown.
      try {
        super.onLayoutChildren(recycler, state);
      } catch (IndexOutOfBoundsException e) {
        // catching exception
      }
    }
  }


}

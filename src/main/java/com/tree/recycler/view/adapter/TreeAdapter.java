package com.tree.recycler.view.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a tree.
 * It allows operations such as: expand / collapse, insert, etc....
 */
public class TreeAdapter extends RecyclerView.Adapter<TreeViewHolder> implements TreeAdapterApi {

  private RecyclerView recyclerView;

  private boolean collapseEnabled = true;
  private NodeViewHolderFactory factory;
  private NodeTree tree;

  TreeAdapter(RecyclerView rv) {
    this.recyclerView = rv;
  }

  final TreeAdapter setup(List<TreeNode> nodes, NodeViewHolderFactory factory) {
    tree = new NodeTree(nodes);
    this.factory = factory;
    return this;
  }

  /**
   * Notifies the adapter about the node in the given visible position.
   * @param position int, visible position of the tree
   */
  public void notifyNodeChanged(int position) {
      notifyItemChanged(position);
  }

  /**
   * Order adapter to refresh the view for new changes in the tree.
   */
  public void refresh() {
    notifyDataSetChanged();
  }

  /**
   * Set a set of new nodes in the tree and notify the given position
   * @param nodes List <TreeNode> new nodes
   * @param position int position to notify
   */
  public final void setNodesAndExpand(List<TreeNode> nodes, int position) {
    // Rebuilds the tree with the current factory before the position is handled.
    updateNodes(nodes, factory);
    notifyItemInserted(position);
  }

  /**
   * Set a batch of nodes in the tree
   * @param nodes List <TreeNode> with the information of the tree
   */
  public final void setNodes(List<TreeNode> nodes) {
    updateNodes(nodes, factory);
  }

  /**
   * Update the nodes and their values within the tree
   * @param nodes List <TreeNode> with the information of the tree
   * @param factory {@link NodeViewHolderFactory}
   */
  public final void updateNodes(List<TreeNode> nodes, NodeViewHolderFactory factory) {
    this.factory = factory;
    // The tree exists only after setup, so setup must run before any update.
    tree.setNodes(nodes);
  }

  @Override public final TreeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return factory.createViewHolder(this, parent, viewType);
  }

  @Override public final void onBindViewHolder(TreeViewHolder holder, int position) {
    holder.bind(tree.getNode(position));
  }

  @Override public final int getItemCount() {
    // Reports no rows until a factory is set.
    if (factory == null) return 0;
    return tree.getVisibleCount();
  }

  @Override public final int getItemViewType(int position) {
    // The view type is the depth, so holders are created per depth level and the factory receives
    // the depth.
    return tree.getNode(position).depth;
  }

  /**
   * Change the status of the node, process the expansion / collapse of descendants and
   * updates all required structures tree.
   * @param position Position of the node
   * @return boolean the new state of the node (expanded = true)
   */
  public boolean toggleNode(int position) {
    // Get the node
    TreeNode node = tree.getNode(position);
    // Get initial count
    int count = tree.getVisibleCount();
    // Toggle and get the range of descendants
    int[] nodesChild = tree.toggleNode(node, position);
    // Get the new number of items
    int newCount = tree.getVisibleCount();
    // If you have descendants
    if (nodesChild[0] != -1) {
        // Reached only when the node has descendants. A leaf toggle flips the flag without any
        // notification.
        notifyItemChanged(position);
      // Comparing the visible counts before and after the toggle tells an expansion (the count
      // grew) from a collapse (it shrank).
      if (newCount > count) {
        // Insert descendants
        notifyItemRangeInserted(nodesChild[0], nodesChild[1]);
        // Visibility management of the descendants
        if (nodesChild[0] > ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition()) {
          recyclerView.smoothScrollToPosition(nodesChild[0]);
        }
      } else if (newCount < count) {
        // Eliminate descendants
        notifyItemRangeRemoved(nodesChild[0], nodesChild[1]);
      } else {
        notifyItemRangeChanged(nodesChild[0], nodesChild[1]);
      }
    }
    // Returns the flag after the flip.
    return node.expanded;
  }

  /**
   * Insert children into an existing node.
   * @param parent TreeNode to insert children
   * @param position int position to insert
   * @param nodes List <TreeNode> with the information of nodes to insert
   */
  @SuppressWarnings("unchecked")
  public void insertChildren(TreeNode parent, int position, ArrayList<TreeNode> nodes) {
    // Same guards as the tree. The parent must be non-null.
    if (position < 0 || nodes == null || nodes.size() <= 0) {
        return;
    }
    // Get the number of elements to be entered
    int childCount = 0;
    for (TreeNode node : nodes) {
        // Counted only through expanded nodes, so a collapsed inserted subtree adds just its root.
        childCount += tree.countDescendants(node);
    }
    // Insert children in the tree, and get the route
    List<TreeNode> route = tree.insertChildren(parent, position, nodes);
    // Expand the collapsed parents
    for (TreeNode node : route) {
      // Ancestors are toggled outermost first. The trailing marker is expanded, so it is skipped.
      if (!node.expanded) {
          toggleNode(tree.getVisiblePosition(node));
      }
    }
    // Notify the inserted items, starting at the index of the first inserted node
    notifyItemRangeInserted(tree.getVisiblePosition(nodes.get(0)), childCount);

    // Notify the parent
    notifyItemChanged(tree.getVisiblePosition(parent));
  }

  /**
   * Get the node data of the specific position.
   * @param position Position of the node
   *
   */
    @Override
  public <T> TreeNode<T> getNode(int position) {
    return tree.getNode(position);
  }

  void setCollapseEnabled(boolean collapseEnabled) {
    this.collapseEnabled = collapseEnabled;
  }

  boolean isCollapseEnabled() {
    return collapseEnabled;
  }
}

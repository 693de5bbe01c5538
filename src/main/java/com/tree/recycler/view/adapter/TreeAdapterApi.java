package com.tree.recycler.view.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface for the tree, with all possible actions to be performed by an extern developer.
 */
public interface TreeAdapterApi {

    /**
     * Change of state of a node. Driver of expansion / collapse of display
     * @param position Position to collapsa or expand
     * @return the new state of the node (expanded = <code> true </code>)
     */
    boolean toggleNode(int position);

    /**
     * Insert children into an existing node. Expand the existing nodes to see the nodes
     * new inserted
     *
     * @param parent the treenode parent
     * @param position the position in which the descendants should be inserted
     * @param nodes the list of nodes that should be inserted
     */
    void insertChildren(TreeNode parent, int position, ArrayList<TreeNode> nodes);

    /**
     * Notify the node in a position.
     *
     * @param position Position in the tree of the node
     */
    void notifyNodeChanged(int position);

    /**
     * Refresh the view
     */
    void refresh();

    /**
     * Set a set of new nodes in the tree and notify the given position
     * @param nodes List <TreeNode> new nodes
     * @param position int position to notify
     */
    void setNodesAndExpand(List<TreeNode> nodes, int position);

    /**
     * Set a batch of nodes in the tree
     * @param nodes List <TreeNode> with the information of the tree
     */
    void setNodes(List<TreeNode> nodes);

    /**
     * Obtain the information of a node in an specific position
     * @param position Position of the tree from which the information will be obtained
     * @param <T> Return with a Generic datatype
     * @return A {@link TreeNode} whose type data must be implicit
     */
    <T> TreeNode<T> getNode(int position);
}

package com.tree.recycler.view.adapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The node of the tree.
 *
 */
public class TreeNode<T> {

    /** Node data.*/
    public T data;

    /** Depth inside the tree, indicate the layout of this node */
    int depth;

    /** Whether it is expanded or collapsed.*/
    public boolean expanded;

    /** Parent TreeNode */
    public TreeNode parent;

    /** Node children */
    private ArrayList<TreeNode> children = new ArrayList<>();

    /**
     * Nodes built this way start expanded.
     */
    public TreeNode(T data) {
        this.data = data;
        this.expanded = true;
    }

    /**
     * Creates a node with its data, its state and its children; the children get this node
     * as their parent.
     * @param data Node data
     * @param expanded TreeNode status (true = explanded)
     * @param children TreeNode Children.
     */
    public TreeNode(T data, boolean expanded, TreeNode... children) {
        this.data = data;
        this.expanded = expanded;
        // Children passed here get this node as their parent. Null or empty varargs leave the node
        // without children.
        if (children != null && children.length > 0) {
            // Add the children to the list
            Collections.addAll(this.children, children);
            // Assign this node as parent of each child
            for (TreeNode node : children) {
                node.parent = this;
            }
        }
    }

    /**
     * Add the node descendants.
     *
     * @return node current TreeNode
     */
    public TreeNode addChildren(ArrayList<TreeNode> nodes) {
        return addChildrenAt(children.size(), nodes);
    }

    /**
     * Insert a node descendants to a position.
     */
    public TreeNode addChildrenAt(int position, ArrayList<TreeNode> nodes) {
        // position must be between 0 and the current child count, or ArrayList throws. A null or
        // empty list is ignored.
        if (nodes != null && nodes.size() > 0) {
            children.addAll(position, nodes);
                for (TreeNode node : nodes) {
                node.parent = this;
            }
        }
        return this;
    }

    /**
     * Whether the node has descendants
     */
    public boolean hasChildren() {
        return children != null && children.size() > 0;
    }

    /**
     * Obtain the node descendants
     * @return ArrayList <TreeNode>
     */
    public ArrayList<TreeNode> getChildren() {
        // Returns the live list, so changing it alters the tree without setting parent links.
        return children;
    }
}

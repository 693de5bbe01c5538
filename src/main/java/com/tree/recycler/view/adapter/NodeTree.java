package com.tree.recycler.view.adapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handle a list of trees.
 * Deals with the logic to show or hide nodes depending on its state,
 * and the operations of the tree nodes (insert, change state).
 */
class NodeTree {


    private List<TreeNode> rootNodes;

    /**
     * Represents the order in which the tree is visible (only considering the expanded child nodes).
     */
    private int[] visibleIndexes;
    private int visibleCount;

    /**
     * Contains all nodes in the same order as the tree, but all must be considered
     * and not only the visible ones.
     */
    private List<TreeNode> allNodes = new ArrayList<>();

    NodeTree(List<TreeNode> rootNodes) {
        this.rootNodes = rootNodes;
        setNodes(rootNodes);
    }

    /**
     * Rebuilds everything from the roots, reassigning depths while keeping each node's expanded
     * flag. The index array is sized for the case where every node is visible.
     */
    final void setNodes(List<TreeNode> rootNodes) {
        this.rootNodes = rootNodes;
        this.allNodes.clear();
        flatten(rootNodes, 0, allNodes);
        visibleIndexes = new int[this.allNodes.size()];
        visibleCount = buildIndexes(this.allNodes, visibleIndexes);
    }

    /**
     * @param nodes Nodes list
     * @param depth Nodes depth
     * @param list  Nodes list
     */
    private void flatten(List<TreeNode> nodes, int depth, List<TreeNode> list) {
        // Pre-order walk: each node comes before its whole subtree, so a subtree is a contiguous
        // run of greater depths. Roots A(B, C) and D give [A0, B1, C1, D0].
        if (nodes == null) {
            return;
        }
        for (TreeNode node : nodes) {
            node.depth = depth;
            list.add(node);
            flatten(node.getChildren(), depth + 1, list);
        }
    }

    /**
     * Generate the list of visible indexes
     * @return int numer of visuble items
     */
    private int buildIndexes(List<TreeNode> nodes, int[] visibleIndexes) {
        // For [A0, B1, C1, D0] with A collapsed, the indexes become [0, 3] and the count is 2. B
        // and C are skipped because their depth exceeds A's.
        int visibleIndexPosition = 0;
        int i = 0;
        while (i < nodes.size()) {
            visibleIndexes[visibleIndexPosition++] = i;
            TreeNode node = nodes.get(i);
            int depth = node.depth;
            if (!node.expanded) {
                // Not expanded -> omit children (skip)
                for (i = i + 1; i < nodes.size() && nodes.get(i).depth > depth; i++) {
                }
            } else {
                i++;
            }
        }
        return visibleIndexPosition;
    }

    /**
     * Toggle node and updates all required structures
     *
     * @param node     TreeNode to toggle
     * @param position int position of the node in the adapter
     * @return {posicion, numHijos}
     */
    int[] toggleNode(TreeNode node, int position) {
        // Expand / close
        node.expanded = !node.expanded;
        // Get the range of children
        int[] range = getChildrenRange(position);
        // Rebuild Visible Index Array
        visibleCount = buildIndexes(allNodes, visibleIndexes);
        // Return range
        return range;
    }

    /**
     * Get the position of the first descendant of a node and the number of its visible descendants.
     */
    private int[] getChildrenRange(int visiblePosition) {
        // Runs after the flag flips but before the indexes are rebuilt, so visiblePosition still
        // uses the old visible order, which is unchanged up to the node itself. The node's own
        // flag is not checked. If A has B (collapsed, with child B1) and C, and A is at visible
        // position 0, the result is {1, 2}.
        int numberOfChildren = 0;
        // Initial depth
        int depth = allNodes.get(visibleIndexes[visiblePosition]).depth;
        // range[0] stays -1 when the node has no descendants, and range[1] then becomes 0.
        int[] range = {-1, -1};
        // Index in the list (starting 1 position forward)
        int index = visibleIndexes[visiblePosition] + 1;
        while (index < allNodes.size() && allNodes.get(index).depth > depth) {
            // Children found
            if (range[0] == -1) {
                range[0] = visiblePosition + 1;
            }
            if (!allNodes.get(index).expanded) {
                // Childs not expanded -> Skip descendants
                int childDepth = allNodes.get(index).depth;
                for (index = index + 1; index < allNodes.size() && allNodes.get(index).depth > childDepth; index++) {
                }
            } else {
                // Childs expanded -> Keep looking for descendants
                index++;
            }
            numberOfChildren++;
        }
        range[1] = numberOfChildren;
        return range;
    }

    /**
     * Get the visuble position for a node (or -1 if not visible)
     * @param node Node to calculate position
     * @return int position (-1 = not visible)
     */
    int getVisiblePosition(TreeNode node) {
        // TreeNode does not override equals, so this lookup is by identity. A node not in the tree
        // gives -1, which matches no index.
        int i, index = allNodes.indexOf(node);
        for (i = 0; i < visibleCount; i++) {
            if (visibleIndexes[i] == index)
                return i;
        }
        return -1;
    }

    /**
     * Insert nodes in one position of one node
     * @param parent parent node
     * @param position position to insert
     * @param nodes chilren nodes
     * @return collapsed parents followed by a node holding the index of the first inserted node,
     * or null if nothing is inserted
     */
    @SuppressWarnings("unchecked")
    List<TreeNode> insertChildren(TreeNode parent, int position, ArrayList<TreeNode> nodes) {
        // Returns null for a negative position or an empty list. The parent must be non-null.
        if (position < 0 || nodes == null || nodes.size() <= 0) {
            return null;
        }
        // Copy the nodes to another tree to find its descendants, and
        // establishing the correct depth.
        ArrayList<TreeNode> treeAux = new ArrayList<>();
        // Depths are set from the parent's depth here, even though the parent's children list is
        // updated last.
        this.flatten(nodes, parent.depth + 1, treeAux);

        // Find the index in which to insert the node.
        int allNodesIndex, parentPos;

        ArrayList<TreeNode> children = parent.getChildren();
        // A position past the end is clamped, so the nodes are appended.
        if (position > children.size())
            position = children.size();

        if (position < children.size()) {
            // It's inserted above the node of the specific position
            TreeNode nodePos = children.get(position);
            // The new run goes right before the child currently at that position, ahead of that
            // child's subtree.
            allNodesIndex = allNodes.indexOf(nodePos); // Index in the list of all the items
            allNodes.addAll(allNodesIndex, treeAux);
        } else {
            // It is put below the last descendant
            TreeNode lastChild = lastDescendant(parent);
            // Lands after the parent's last descendant, including descendants under collapsed
            // nodes.
            allNodesIndex = allNodes.indexOf(lastChild) + 1;
            allNodes.addAll(allNodesIndex, treeAux);
        }
        // The array must be reallocated because allNodes grew and the old array is too short.
        visibleIndexes = new int[allNodes.size()]; // Just to be sure
        visibleCount = buildIndexes(allNodes, visibleIndexes);

        // Save all parents that are collapsed
        List<TreeNode> parents = new ArrayList<>();
        TreeNode parNode = parent;
        // Collects collapsed ancestors from the parent upward, stopping at the first expanded one.
        while (parNode != null && !parNode.expanded) {
            parents.add(parNode);
            parNode = parNode.parent;
        }
        // Reversed so the outermost collapsed ancestor comes first. The added marker node is
        // expanded, and its data is an index into allNodes, not a visible position.
        Collections.reverse(parents);
        // Add the index of the first inserted node as the last element
        parents.add(new TreeNode(allNodesIndex, true));

        // Add the set of children to the parent
        parent.addChildrenAt(position, nodes);
        return parents;

    }

    /**
     * Get the last descendant of a node.
     * @param node TreeNode from which to obtain the last node.
     * @return TreeNode
     */
    private TreeNode lastDescendant(TreeNode node) {
        // Follows the last child down to a leaf, ignoring collapsed state.
        if (!node.hasChildren()) {
            return node;
        }
        return lastDescendant((TreeNode) node.getChildren().get(node.getChildren().size() - 1));
    }

    /**
     * Count a node and all its descendants recursively.
     */
    @SuppressWarnings("unchecked")
    int countDescendants(TreeNode node) {
        // Counts the node plus the descendants reached through expanded nodes only. A collapsed
        // node counts as 1, and null counts as 0.
        if (node == null) {
            return 0;
        }
        // First I take the node
        int sum = 1;
        // Then, if expanded I add all its descendants
        if (node.expanded && node.getChildren() != null && node.getChildren().size() != 0) {
            for (TreeNode child : (ArrayList<TreeNode>) node.getChildren()) {
                sum += countDescendants(child);
            }
        }
        return sum;
    }

    /**
     * Get the node at position X
     */
    TreeNode getNode(int visibleIndex) {
        // visibleIndex must be below the visible count. Entries past it are left over from earlier
        // builds.
        return allNodes.get(visibleIndexes[visibleIndex]);
    }

    /**
     * Obtain the total number of visible elements
     * @return int visible elements
     */
    int getVisibleCount() {
        return visibleCount;
    }

   /**
    * Return the list of all nodes (not only the visible ones)
    * @return List<TreeNode>
    */

   List<TreeNode> getAllNodes() { return allNodes;}



}

package com.tree.recycler.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * To be implemented by all those holders who want to use the logic of the trees.
 */
public abstract class TreeViewHolder<T> extends RecyclerView.ViewHolder {

    // Adapter in charge of making the calls
    protected TreeAdapterApi adapter;

    /**
     * Class must be extended and the following methods must be implemented:
     * - {@see bind}
     * - {@see getClickableView}
     *
     */
    public TreeViewHolder(final TreeAdapterApi adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;

        // The cast requires the adapter to be a TreeAdapter. When collapse is disabled, no click
        // listener is set at all.
        if (((TreeAdapter) adapter).isCollapseEnabled()) {
            View clickableView;
            // This runs inside the superclass constructor, before the subclass constructor body,
            // so subclass fields are still unset here. A null result falls back to the whole item
            // view.
            if (getClickableView() != null) clickableView = getClickableView();
            else clickableView = itemView;

            clickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean newState = adapter.toggleNode(getAdapterPosition());

                    // The expand listener receives the state after the toggle.
                    if (getExpandListener() != null) {
                        if (newState)
                            getExpandListener().onExpand();
                        else
                            getExpandListener().onCollapse();
                    }
                }
            });
        }
    }

    /**
     * Must return a view to be clickable for the collapse node.
     */
    protected abstract View getClickableView();

    /**
     * Can be overridden to implement an expansion listener of the nodes
     * @return {@link OnExpandListener}
     */
    public OnExpandListener getExpandListener() { return null; }

    /**
     * Must be implemented to customize logic associated with your TreeNode
     */
    public abstract void bind(TreeNode<T> data);

    /**
     * Interface to listen to the expand and collapse expansion buttons
    */
    public interface OnExpandListener {

        /**
         * On expansion do...
         */
        void onExpand();

        /**
         * When you collapse do ..
         */
        void onCollapse();


    }
}

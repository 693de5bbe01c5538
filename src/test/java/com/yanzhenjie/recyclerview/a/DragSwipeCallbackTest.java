/*
 * Drives ItemTouchHelperCallback on its own by calling ItemTouchHelper's hooks directly, with
 * RecyclerViews that are never laid out. One test compares the movement flags chosen for a grid, a
 * vertical list and a horizontal list. The other checks the swipe fade and the order in which
 * selection, move, clear and swipe reach the registered listeners. JUnit builds a new test
 * instance, and so a new callback, for each test, so listeners never carry over.
 */
package com.yanzhenjie.recyclerview.a;

import static android.support.v7.widget.helper.ItemTouchHelper.ACTION_STATE_DRAG;
import static android.support.v7.widget.helper.ItemTouchHelper.ACTION_STATE_IDLE;
import static android.support.v7.widget.helper.ItemTouchHelper.ACTION_STATE_SWIPE;
import static android.support.v7.widget.helper.ItemTouchHelper.Callback.makeMovementFlags;
import static android.support.v7.widget.helper.ItemTouchHelper.DOWN;
import static android.support.v7.widget.helper.ItemTouchHelper.LEFT;
import static android.support.v7.widget.helper.ItemTouchHelper.RIGHT;
import static android.support.v7.widget.helper.ItemTouchHelper.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The drag-and-swipe callback that DefaultItemTouchHelper hands to ItemTouchHelper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a library part: the app's own start-up plays no role
public class DragSwipeCallbackTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ItemTouchHelperCallback callback = new ItemTouchHelperCallback();

    private RecyclerView list(RecyclerView.LayoutManager layoutManager) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(layoutManager);
        return recyclerView;
    }

    private RecyclerView.ViewHolder holder() {
        View item = new View(context);
        // Gives the item a width of 240, which the swipe fade below is measured against.
        item.layout(0, 0, 240, 100);
        return new RecyclerView.ViewHolder(item) { };
    }

    @Test
    public void flagsFollowTheLayoutManager() {
        RecyclerView.ViewHolder holder = holder();
        // A grid allows dragging in all four directions and swiping sideways.
        assertEquals(makeMovementFlags(UP | DOWN | LEFT | RIGHT, LEFT | RIGHT),
                callback.getMovementFlags(list(new GridLayoutManager(context, 3)), holder));
        assertEquals(makeMovementFlags(UP | DOWN, LEFT | RIGHT),
                callback.getMovementFlags(list(new LinearLayoutManager(context)), holder));
        // A horizontal list swaps the vertical list's flags: it drags left and right and swipes up
        // and down.
        assertEquals(makeMovementFlags(LEFT | RIGHT, UP | DOWN),
                callback.getMovementFlags(list(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)), holder));
    }

    @Test
    public void swipeFadesTheItemAndMovesReachTheListeners() {
        RecyclerView recyclerView = list(new LinearLayoutManager(context));
        RecyclerView.ViewHolder holder = holder();
        // The fade is 1 minus the share of the width moved: with dX -60 on a 240-wide item, 1 -
        // 60/240 = 0.75.
        callback.onChildDraw(new Canvas(), recyclerView, holder, -60f, 0f, ACTION_STATE_SWIPE, true);
        assertEquals(0.75f, holder.itemView.getAlpha(), 0.001f);

        List<String> events = new ArrayList<>();
        callback.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                events.add("move");
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
                events.add("dismiss");
            }
        });
        // The state listener receives the holder and the ItemTouchHelper action state.
        callback.setOnItemStateChangedListener((viewHolder, state) -> events.add("state " + state));
        callback.onSelectedChanged(holder, ACTION_STATE_DRAG);
        // onMove returns the move listener's answer, true here.
        assertTrue(callback.onMove(recyclerView, holder, holder()));
        callback.clearView(recyclerView, holder);
        callback.onSwiped(holder, LEFT);
        // Expected order: selecting for drag reports the DRAG state, the move follows, clearView
        // reports IDLE, and the swipe becomes a dismiss.
        assertEquals(List.of("state " + ACTION_STATE_DRAG, "move", "state " + ACTION_STATE_IDLE, "dismiss"), events);
    }
}

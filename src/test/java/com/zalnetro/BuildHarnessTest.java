/*
 * A single test checks two things. First, the app's strings and layouts resolve from a plain
 * Activity. Second, a HeaderFooterRecyclerAdapter subclass binds, types and clicks its rows inside
 * a real RecyclerView. The list is measured and laid out by hand at 480×800, so rows exist without
 * a window pass.
 */
package com.zalnetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnetro.recyclerview.adapter.BaseViewHolder;
import com.zalnetro.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.zalnetro.recyclerview.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The build's harness: the app's own resources load and a first-commit adapter runs in a RecyclerView. */
@RunWith(RobolectricTestRunner.class)
public class BuildHarnessTest {

    @Test
    public void appResourcesLoadAndAdapterRowsBindAndClickInARecyclerView() {
        // A plain platform Activity is used, so only the app's resources are involved and none of
        // its screens.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("章鱼部落", activity.getString(R.string.app_name));
        // Inflates with no parent, just to show that the layout and its string resolve.
        View welcome = activity.getLayoutInflater().inflate(R.layout.activity_welcome_layout, null);
        assertEquals("跳过", ((TextView) welcome.findViewById(R.id.tv_skip)).getText().toString());

        HeaderFooterRecyclerAdapter<String> adapter = new HeaderFooterRecyclerAdapter<String>(
                new ArrayList<>(Arrays.asList("a", "b", "c"))) {
            // Writes the entity followed by its position into the row's text view.
            @Override
            public void convert(BaseViewHolder holder, String entity, int position) {
                ((TextView) holder.getView(android.R.id.text1)).setText(entity + position);
            }

            @Override
            public int getLayoutId(int viewType) {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public int getDataViewType(int dataPosition) {
                // View type follows position parity: positions 0 and 2 get 0, position 1 gets 1.
                return dataPosition % 2;
            }
        };
        final List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(HeaderFooterRecyclerAdapter a, BaseViewHolder holder, View view, int position) {
                clicked.add(position);
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out by hand makes the RecyclerView create and bind its rows now,
        // with room for all three.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(3, list.getChildCount());
        // With no header added, adapter position 1 is data position 1, whose parity gives type 1.
        assertEquals(1, adapter.getItemViewType(1));
        // "b" at position 1 is written by convert as "b1".
        assertEquals("b1", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        // The row click reaches the adapter's listener with position 2.
        assertTrue(list.getChildAt(2).performClick());
        assertEquals(Arrays.asList(2), clicked);
        // With true the data is replaced instead of extended: three items become one.
        assertTrue(adapter.updateData(true, Arrays.asList("z")));
        assertEquals(1, adapter.getItemCount());
    }
}

/*
 * Shows one tab of tribes as a pull-to-refresh vertical list. The tab is either the recommended
 * tab or the user's own tab, chosen by the index passed to newInstance. onCreateView binds views,
 * attaches a TribePresenter and registers a broadcast receiver. onViewCreated, pull-to-refresh and
 * each matching broadcast all go through refreshData, which asks the presenter for the list that
 * fits the tab. The presenter answers through onTribesLoaded, which refills the shared tribes
 * list, hands it to the adapter and toggles the empty view. onDestroyView undoes the binding, the
 * presenter attachment and the receiver registration.
 */
package com.zalnetro.home.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zalnetro.R;
import com.zalnetro.base.BaseFragment;
import com.zalnetro.community.view.activity.TribeInfoActivity;
import com.zalnetro.home.model.TribeBean;
import com.zalnetro.home.model.TribeResponse;
import com.zalnetro.home.model.TribeTypeEnum;
import com.zalnetro.home.presenter.TribeContract;
import com.zalnetro.home.presenter.TribePresenter;
import com.zalnetro.home.tribelist.TribeListAdapter;
import com.zalnetro.recyclerview.adapter.BaseViewHolder;
import com.zalnetro.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子列表 fragment
 */
public class TribeItemFragment extends BaseFragment implements View.OnClickListener, TribeContract.TribeView {
    @BindView(R.id.gv_mine_community)
    RecyclerView mTribeList;
    @BindView(R.id.community_load_more_layout)
    SmartRefreshLayout mLoadMore;
    @BindView(R.id.ll_tribe_mine_empty)
    View ll_tribe_mine_empty;
    @BindView(R.id.tvTribeListEmpty)
    TextView tvTribeListEmpty;

    /**
     * Saved in onAttach. registerReceiver and unregisterReceiver must both use this same Context
     * object.
     */
    private Context context;

    private Unbinder unbinder;
    /**
     * Tab index read from the arguments in initViews. It is compared with the CIRCLE_HOT and
     * CIRCLE_MINE indexes to pick the request and the empty-view text.
     */
    private int tribeType;
    /**
     * The same list object is given to the adapter, so onItemClicked finds the clicked tribe by
     * its position in this list.
     */
    private List<TribeBean> tribes;
    private TribeListAdapter adapter;
    private TribePresenter presenter;

    /**
     * The index is stored under the key that initViews reads back, so it survives when the system
     * re-creates the fragment.
     */
    public static Fragment newInstance(int type){
        Fragment fragment = new TribeItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("circle_type_key", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createView(R.layout.fragment_tribe_list, inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        presenter = new TribePresenter();
        presenter.attachView(this);

        // The receiver is registered on the context saved in onAttach. The matching
        // unregisterReceiver call is in onDestroyView().
        registerLoginReceiver();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts the first load once the view exists. refreshData needs the presenter, which
        // onCreateView attached earlier.
        refreshData();
    }

    @Override
    protected void initViews() {
        tribeType = getArguments().getInt("circle_type_key");
        // Logged-out users see the empty view at once, until a load result or a broadcast changes
        // it.
        showEmptyView(!(UserManager.getInstance().isLoggedIn()));

        tribes = new ArrayList<>();
        adapter = new TribeListAdapter();

        adapter.setOnItemClickListener((adapter, holder, view, position) -> {
            onItemClicked(adapter, holder, view, position);
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mTribeList.setLayoutManager(linearLayoutManager);
        mTribeList.setAdapter(adapter);

        // Only pull-to-refresh is enabled, so each refresh replaces the whole list rather than
        // adding a page.
        mLoadMore.setEnableLoadMore(false);
        mLoadMore.setOnRefreshListener(refreshLayout -> onRefreshRequested(refreshLayout));
    }

    private void onItemClicked(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int position){
        // Logged-out users go to login instead of the tribe's info page.
        if (!(UserManager.getInstance().isLoggedIn())){
            startActivity(LoginActivity.class);
            return;
        }
        TribeInfoActivity.start(context, tribes.get(position).getId());
    }

    private void onRefreshRequested(RefreshLayout refreshLayout){
        refreshData();
    }

    /**
     * Handles both actions added in registerLoginReceiver. It resets the empty view to the current
     * login state, then reloads, so the mine tab either fetches the user's tribes or just ends the
     * refresh.
     */
    private BroadcastReceiver logoutLoginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            TribeItemFragment.this.showEmptyView(!(UserManager.getInstance().isLoggedIn()));
            TribeItemFragment.this.refreshData();
        }
    };

    void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meal.grab.LOGOUT.SUCCESS");
        filter.addAction("com.meal.grab.LOGIN.SUCCESS");
        context.registerReceiver(logoutLoginReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Picks the request by tab. The hot tab always fetches recommended circles, and the mine tab
     * fetches the user's circles only when logged in. A tab index that matches neither sends no
     * request.
     */
    private void refreshData(){
        if (tribeType == TribeTypeEnum.CIRCLE_HOT.getTabIndex()){
            presenter.loadTribes(applySchedulers(getService().getRecommendedCircles()));

        } else if (tribeType == TribeTypeEnum.CIRCLE_MINE.getTabIndex()){
            // 判断登录状态
            if (!(UserManager.getInstance().isLoggedIn())){
                // When logged out, the mine tab returns without a request. mLoadMore.finishRefresh() is called
                // here as it is at the start of onTribesLoaded, so the layout is handled the same
                // either way.
                mLoadMore.finishRefresh();
                return;
            }
            presenter.loadMyTribes(applySchedulers(getService().getMyCircles()));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null){
            unbinder.unbind();
        }

        presenter.detachView();

        // Pairs with the registration in onCreateView. Since registration happens on each
        // onCreateView, this call must run on each onDestroyView.
        context.unregisterReceiver(logoutLoginReceiver);
    }

    @Override
    public void onTribesLoaded(TribeResponse response) {
        mLoadMore.finishRefresh();
        // A null response leaves the current list alone, and the empty view shows only if the
        // adapter already holds no items.
        if (response == null){
            showEmptyView(adapter.getDataCount() <= 0 ? true : false);
            return;
        }

        if (this.tribes == null){
            this.tribes = new ArrayList<>();
        }
        // Replaces the contents rather than appending. Example: with 5 rows shown, a response of 2
        // leaves 2 rows and hides the empty view; a response of 0 leaves none and shows it.
        this.tribes.clear();
        this.tribes.addAll(response.data);
        adapter.setData(this.tribes);
        adapter.notifyDataSetChanged();
        showEmptyView(adapter.getDataCount() <= 0 ? true : false);
    }

    /**
     * true shows the empty layout with a message picked by tab, and a tab index matching neither
     * keeps the earlier text. false sets GONE, so the layout takes no space.
     */
    public void showEmptyView(boolean isShow){
        if (isShow){
            if (tribeType == TribeTypeEnum.CIRCLE_HOT.getTabIndex()){
                tvTribeListEmpty.setText("暂无推荐部落");
            } else if (tribeType == TribeTypeEnum.CIRCLE_MINE.getTabIndex()){
                tvTribeListEmpty.setText("您还没有加入任何部落");
            }
            ll_tribe_mine_empty.setVisibility(View.VISIBLE);
        } else {
            ll_tribe_mine_empty.setVisibility(View.GONE);
        }
    }
}

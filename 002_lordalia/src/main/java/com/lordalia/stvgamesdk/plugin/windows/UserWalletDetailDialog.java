/*
 * A dialog that lists the user's wallet spending records, fetched from the server one page at a
 * time. initView builds the list, its adapter and an empty view, then requests page 0. More pages
 * load when scrolling stops at the last row or, on non-phone devices, when the last row gains
 * focus. The triggers and the response callbacks share startPage, isLoading and isEmpty: these
 * allow one request at a time, step the page back after an error and stop paging once the server
 * returns nothing. The adapter binds each record to a row; outside phones it also recolors the
 * time text as rows gain or lose focus.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.WalletDetail;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.widgets.EmptyView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class UserWalletDetailDialog extends BaseDialog{
    private ListView lv_detail;
    private List<WalletDetail> walletDetails;
    private DetailAdapter adapter;
    private static final String TAG="UserWalletDetailDialog";
    private TopBarLayout top_layout;
    /**
     * Zero-based page index sent to the server; it is increased before a request and stepped back
     * if that request fails.
     */
    private int startPage;
    /**
     * Each request asks for up to 10 records.
     */
    private static final int PAGE_SET=10;
    /**
     * Set when a response is null or empty and never cleared in this class; after that the scroll
     * and row-focus triggers stop asking for pages.
     */
    private boolean isEmpty;
    /**
     * True while a request is pending; getNextPage returns early while it is set, so the same page
     * is not requested twice.
     */
    private boolean isLoading;

    public UserWalletDetailDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_user_wallet_detail;
    }

    @Override
    public void initView(View rooView) {
        walletDetails = new ArrayList<>();
        adapter = new DetailAdapter();
        lv_detail = (ListView)rooView.findViewById(R.id.lv_detail);
        top_layout = (TopBarLayout)rooView.findViewById(R.id.top_layout);
        // The empty view is attached before any data arrives, so the list shows it until records
        // load.
        initEmptyView(lv_detail);
        // Lets the focusable row roots inside the list take focus, which the focus handling in the
        // adapter needs.
        lv_detail.setItemsCanFocus(true);
        lv_detail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading starts only when scrolling stops with the last row visible; with 10
                // rows, getLastVisiblePosition() must equal 9.
                if(scrollState == SCROLL_STATE_IDLE&&lv_detail.getLastVisiblePosition() ==  lv_detail.getCount()-1){
                    LOG.i(TAG, "滚动到底部:" + scrollState);
                    if(!isEmpty) {
                        getNextPage();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lv_detail.setAdapter(adapter);
        top_layout.setTitleAndAction("明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // The first request starts as soon as the views are built, not when the dialog is shown.
        getFirstPage();



    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    private void getFirstPage(){
        // Page 0 is the only page whose response replaces the list instead of adding to it.
        startPage=0;
        getServerData();

    }
    private void getNextPage(){
        if(isLoading){
            return;
        }
        // The index goes up before the request, for example from 0 to 1 for the second batch of
        // 10; onError undoes this.
        startPage++;
        getServerData();

    }

    private void getServerData() {
        isLoading = true;
        Api.getUserConsume(mContext,startPage, PAGE_SET, new JsonCallback<List<WalletDetail>>() {
            @Override
            public void onError(Exception e) {
                isLoading = false;
                // A failed page 0 keeps the index at 0; a later failed page steps back one, so the
                // next trigger asks for the same page again.
                if(startPage>0){
                    startPage--;
                }
            }

            @Override
            public void onResponse(List<WalletDetail> response) {
                isLoading = false;
                // A null or empty response marks the end of the data and leaves the current rows
                // and adapter unchanged; if page 0 is empty, the empty view stays visible.
                if(response==null||response.size()==0){
                    isEmpty = true;
                }else {
                    // Only page 0 clears the list, so each later page is added after the records
                    // already shown.
                    if(startPage==0) {
                        walletDetails.clear();

                    }
                    walletDetails.addAll(response);
                    adapter.notifyDataSetChanged();
                    // The first record's focus flag is set after notifyDataSetChanged, so its row
                    // shows the focused color only the next time it is bound.
                    if(walletDetails.size()>0){
                        WalletDetail walletDetail = walletDetails.get(0);
                        walletDetail.setFocuse(true);

                    }
                }

            }
        });
    }

    private class DetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return walletDetails.size();
        }

        @Override
        public WalletDetail getItem(int position) {
            return walletDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position also serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row is inflated only when no recycled view is offered. The portrait or landscape
            // layout is chosen by the orientation at that moment, and the child views are cached
            // in a ViewHolder tag.
            if(convertView==null){
                holder =new ViewHolder();
                if(DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_wallet_detail_item_portrait, parent, false);
                }else{
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_wallet_detail_item, parent, false);
                }
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_second_title = (TextView)convertView.findViewById(R.id.tv_second_title);
                holder.tv_desc = (TextView)convertView.findViewById(R.id.tv_desc);
                holder.rl_root = (PercentRelativeLayout)convertView.findViewById(R.id.rl_root);
                holder.rl_root.setBackgroundResource(R.drawable.wallet_detail_selector);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            final WalletDetail detail = walletDetails.get(position);
            holder.tv_title.setText(detail.getTitle());
            holder.tv_second_title.setText(detail.getCreateTimeStr());
            holder.tv_desc.setText(detail.getConsumeFundNumStr());
            // Focus handling is set up only on non-phone devices. A new listener replaces the old
            // one on every bind, because a recycled view now shows another position and record.
            if(!DensityUtil.isPhone(mContext)) {
                holder.rl_root.setFocusable(true);
                holder.rl_root.setFocusableInTouchMode(true);
                holder.rl_root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if(hasFocus){

                            int total = lv_detail.getCount()-1;
                            // Focusing the last row while it is the last visible one asks for the
                            // next page; with 20 rows, row 19 must be focused and visible.
                            if(lv_detail.getLastVisiblePosition() ==  total&&position==total){
                                LOG.i(TAG, "滚动到底部:");
                                if(!isEmpty) {
                                    getNextPage();
                                }
                            }
                        }
                        setFocuseView(hasFocus, holder.tv_second_title);
                        // The focus state is saved on the record, so when the row is bound again
                        // setFocuseView below restores the matching color.
                        detail.setFocuse(hasFocus);
                    }
                });
                // Applies the saved focus color on bind, because a recycled view may still have
                // the color of the row it showed before.
                setFocuseView(detail.isFocuse(), holder.tv_second_title);
            }

            return convertView;
        }
    }

    /**
     * The empty view is added to the list's parent at full size, so the list must already sit
     * inside a ViewGroup when this runs.
     */
    private void initEmptyView(AbsListView dataView) {
        EmptyView emptyView = new EmptyView(mContext);
        emptyView.setData(R.drawable.empty_icon, "您还没有订单数据");
        PercentRelativeLayout.LayoutParams lp = new PercentRelativeLayout.LayoutParams(PercentRelativeLayout.LayoutParams.MATCH_PARENT, PercentRelativeLayout.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);
        ((ViewGroup) dataView.getParent()).addView(emptyView);
        dataView.setEmptyView(emptyView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();

            }


        }
        return super.onKeyDown(keyCode, event);
    }

    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LOG.i(TAG,"onFocusChange:"+hasFocus);

            // Loads the next page when a view gains focus while the last row is visible; unlike
            // the row listener, it does not check isEmpty.
            if(lv_detail.getLastVisiblePosition() ==  lv_detail.getCount()-1&&hasFocus){
                LOG.i(TAG, "滚动到底部:" + hasFocus);
                getNextPage();
            }
        }
    };

    /**
     * A focused row gets the lighter grey text color, and an unfocused row gets the darker grey.
     */
    private void setFocuseView(boolean isFocuse, TextView textView) {
        if(isFocuse){
            LOG.i(TAG,"==============");
            textView.setTextColor(Color.parseColor("#dadada"));
        }else{
            textView.setTextColor(Color.parseColor("#949494"));
        }
    }

    /**
     * Caches each row's views, so a recycled row needs no new findViewById lookups.
     */
    public class ViewHolder {
        private TextView tv_title,tv_second_title,tv_desc;
        private PercentRelativeLayout rl_root;
    }

}

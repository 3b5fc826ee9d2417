/*
 * Shows one of three kinds of paged order lists, picked by an int type fixed when the fragment is
 * built, with pull-to-refresh and scroll-to-load-more. Both gestures change pageNo and call
 * InitData, which sends a request for that page through Client and handles the reply in a
 * callback. The callback parses the JSON with Gson into OrderInfo for type 7 or XinInfo otherwise.
 * It then either installs a new adapter over the first page or appends a later page to the list
 * that adapter was given. pageNo is the shared state: refresh resets it to 1, load-more raises it,
 * and a failed later page lowers it again.
 */
package pro.box.com.boxfanpro.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.adapter.OrderAdapter;
import pro.box.com.boxfanpro.adapter.XinAdapter;
import pro.box.com.boxfanpro.adapter.XinAdapterT;
import pro.box.com.boxfanpro.info.OrderInfo;
import pro.box.com.boxfanpro.info.XinInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.LoadListView;
import pro.box.com.boxfanpro.util.ToastUtils;

/**
 * Suppressed because the fragment takes its type through a constructor argument; the constructor
 * also puts it into the arguments, so a system-recreated instance gets that value back.
 */
@SuppressLint("ValidFragment")
public class OrderFrag extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private LoadListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private OrderAdapter orderAdapter;
    /**
     * Holds the type-7 rows; page 1 replaces it with the parsed list, and later pages are appended
     * to that same list.
     */
    private List<OrderInfo.Info> dataInfos = new ArrayList<>();
    private int pageNo = 1;
    private int pageSize = 20;
    private int type;
    private ImageView txtNone;
    private XinAdapter xinAdapter;
    /**
     * Rows for both XinInfo branches; only one of them runs for a given instance, because type is
     * not changed after onCreateView.
     */
    private List<XinInfo.Info>  xinInfos = new ArrayList<>();
    private XinAdapterT xinAdapterT;

    /**
     * Leaves type at 0 until onCreateView reads the arguments; with no arguments type stays 0,
     * which falls to the XinAdapterT branch.
     */
    public OrderFrag () {
    }

    @SuppressLint("ValidFragment")
    public OrderFrag ( int type ) {
        super ();
        this.type = type;
        Bundle args = new Bundle ();
        args.putInt ( "type" , type );
        setArguments ( args );
    }

    @Nullable
    @Override
    public View onCreateView ( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        // The argument value wins over the field, so both constructors end with the same type once
        // arguments are set.
        if (getArguments () != null) {
            type = getArguments ().getInt ( "type" );
        }
        View view = inflater.inflate ( R.layout.order_frag , container , false );
        listView = view.findViewById ( R.id.listViewMsg );
        txtNone = view.findViewById ( R.id.txtNone );
        swipeRefreshLayout = view.findViewById ( R.id.swipeRefreshLayout );

        swipeRefreshLayout.setColorSchemeColors ( Color.BLUE , Color.RED , Color.GREEN , Color.GRAY );
        swipeRefreshLayout.setSize ( SwipeRefreshLayout.DEFAULT );
        swipeRefreshLayout.setOnRefreshListener ( this );
        listView.setOnLoadlistener ( new LoadListView.OnLoadListener () {
            @Override
            public void onLoading () {
                // Advances before loading; a failed load lowers it back, so the same page is asked
                // for on the next scroll.
                pageNo += 1;
                InitData ();
            }
        } );
        InitData ();
        return view;
    }

    private void InitData () {
        // A reply is taken for the page it asked for; one for a later page is dropped once a
        // refresh has started again from page 1.
        final int page = pageNo;
        Client client = new Client ( new Client.CallBack2 () {
            @Override
            public void setResult ( String result ) {
                // Example: a load-more sets pageNo to 3 and sends page 3, then a refresh resets
                // pageNo to 1; when page 3's reply comes, 3 > 1 and 3 != 1, so it is dropped.
                // Page-1 replies are never dropped.
                if (page > 1 && page != pageNo) {
                    return;
                }
                // A null result is treated as a failed request: it shows a toast and the empty
                // image, stops the refresh spinner and gives back the page a load-more asked for.
                if (result == null){
                    ToastUtils.showToast ( getActivity (),"服务器开小差去了！" );
                    txtNone.setVisibility ( View.VISIBLE );
                    swipeRefreshLayout.setRefreshing ( false );
                    if (page > 1) {
                        // Example: page 3 fails, pageNo drops to 2, and the next scroll raises it
                        // back to 3.
                        pageNo -= 1;
                        listView.setLoadComplete ();
                    }
                    return;
                }
                Log.d ( "TAGA" ,type+"——————订单_____"+result );
                // Type 7 parses OrderInfo for OrderAdapter, type 5 parses XinInfo for XinAdapter,
                // and any other value parses XinInfo for XinAdapterT.
                if (type == 7) {
                    OrderInfo orderInfo = new Gson ().fromJson ( result , OrderInfo.class );
                    if (page == 1) {
                        dataInfos = orderInfo.data;
                        if (dataInfos == null || dataInfos.size () == 0) {
                            txtNone.setVisibility ( View.VISIBLE );
                            swipeRefreshLayout.setVisibility ( View.INVISIBLE );
                            return;
                        }
                        // Each first page builds a new adapter over the freshly parsed list,
                        // dropping any rows loaded before the refresh.
                        orderAdapter = new OrderAdapter ( getActivity () , dataInfos );
                        listView.setAdapter ( orderAdapter );
                        swipeRefreshLayout.setRefreshing ( false );
                    } else {
                        if (orderInfo.data == null || orderInfo.data.size () == 0) {
                            // An empty later page shows the end footer and leaves pageNo at the
                            // page that came back empty.
                            listView.setEndFooterView ( getActivity () );
                            return;
                        }
                        dataInfos.addAll ( orderInfo.data );
                        orderAdapter.notifyDataSetChanged ();
                        listView.setLoadComplete ();
                    }
                }else if (type == 5){
                    // Stopping the spinner before parsing means the empty-first-page return below
                    // still clears it.
                    swipeRefreshLayout.setRefreshing ( false );
                    XinInfo orderInfo = new Gson ().fromJson ( result , XinInfo.class );
                    Log.d ( "qin","____订单2___"+pageNo );
                    if (page == 1) {
                        xinInfos = orderInfo.data;
                        if (xinInfos ==null || xinInfos.size () == 0) {
                            txtNone.setVisibility ( View.VISIBLE );
                            return;
                        }
                      xinAdapter = new XinAdapter ( getActivity () , xinInfos );
                        listView.setAdapter ( xinAdapter );
                        swipeRefreshLayout.setRefreshing ( false );
                    } else {
                        // The xinInfos check covers a first page whose data field was missing,
                        // which left xinInfos null and would make addAll throw.
                        if (xinInfos==null || orderInfo.data == null || orderInfo.data.size () == 0) {
                            listView.setEndFooterView ( getActivity () );
                            return;
                        }
                        xinInfos.addAll ( orderInfo.data );
                        xinAdapter.notifyDataSetChanged ();
                        listView.setLoadComplete ();
                    }
                }else {
                    swipeRefreshLayout.setRefreshing ( false );
                    XinInfo orderInfo = new Gson ().fromJson ( result , XinInfo.class );
                    if (page == 1) {
                        xinInfos = orderInfo.data;
                        if (xinInfos ==null || xinInfos.size () == 0) {
                            txtNone.setVisibility ( View.VISIBLE );
                            return;
                        }
                        xinAdapterT = new XinAdapterT ( getActivity () , xinInfos );
                        listView.setAdapter ( xinAdapterT );
                        swipeRefreshLayout.setRefreshing ( false );
                    } else {
                        if (xinInfos==null || orderInfo.data == null || orderInfo.data.size () == 0) {
                            listView.setEndFooterView ( getActivity () );
                            return;
                        }
                        xinInfos.addAll ( orderInfo.data );
                        xinAdapterT.notifyDataSetChanged ();
                        listView.setLoadComplete ();
                    }
                }
            }
        } , getActivity () );
        // pageNo here equals page, since it was copied just above; the last argument is always 0
        // from this fragment.
        client.getMyOrderList ( type , pageNo , pageSize ,0);
    }

    @Override
    public void onRefresh () {
        // Restarting at page 1 makes the callback rebuild the adapter and also marks any load-more
        // reply still in flight as stale.
        pageNo = 1;
        InitData ();
    }
}

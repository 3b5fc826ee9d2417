/*
 * Lists goods records page by page for the type in GOODS_TYPE and for the start and end dates the
 * user picks in two text views. Pull-to-refresh and the confirm button reset pageNo to 1, and
 * scrolling to the end raises it first; each then calls initDate. initDate sends the request
 * through Client, and its callback parses the JSON with Gson. The page counter, the type and the
 * row list are static, so every instance and any other class reads and writes the same values.
 */
package pro.box.com.boxfanpro.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.adapter.QianHePosAdapter;
import pro.box.com.boxfanpro.info.GoodsInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.DateUtils;
import pro.box.com.boxfanpro.util.LoadListView;

public class QianHeFrag extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private LoadListView listView;
    private TextView txtStartDate;
    private TextView txtEndDate;
    private Button btnSure;
    public  static   int pageNo = 1;
    private int pageSize = 10;
    /**
     * This class only reads it; left unassigned it is 0 and is sent as the string "0".
     */
    public static int GOODS_TYPE ;

    /**
     * Page 1 points this field at the freshly parsed list, so each first page swaps in a new list
     * object rather than filling the old one.
     */
    public static List<GoodsInfo.Data> goodsInfos = new ArrayList<> ();
    private QianHePosAdapter goodsAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView ( LayoutInflater inflater , @Nullable ViewGroup container , @Nullable Bundle savedInstanceState ) {
        View view = inflater.inflate ( R.layout.goods_fragment , container , false );
        listView = view.findViewById ( R.id.listViewMsg );
        txtStartDate = view.findViewById ( R.id.txtStart );
        txtEndDate = view.findViewById ( R.id.txtEnd );
        btnSure = view.findViewById (R.id.btnTime );
        swipeRefreshLayout = view.findViewById (R.id. swipeRefreshLayout );

        swipeRefreshLayout.setColorSchemeColors ( Color.BLUE , Color.RED , Color.GREEN , Color.GRAY );
        swipeRefreshLayout.setSize ( SwipeRefreshLayout.DEFAULT );
        swipeRefreshLayout.setOnRefreshListener ( this );
        // The same Calendar instance is passed to both date pickers.
        final Calendar calendar = Calendar.getInstance ();
        listView.setOnLoadlistener ( new LoadListView.OnLoadListener () {
            @Override
            public void onLoading () {
                pageNo ++ ;
                initDate ();
            }
        } );
        txtStartDate.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View view ) {
                DateUtils.showDatePickerDialog ( getActivity () , txtStartDate , calendar );
            }
        } );
        txtEndDate.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View view ) {
                DateUtils.showDatePickerDialog ( getActivity () , txtEndDate , calendar );
            }
        } );
        btnSure.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View view ) {
                // A new date range starts again from page 1, which rebuilds the adapter.
                pageNo = 1;
                initDate ();
            }
        } );
        // pageNo is static and not reset here, so a recreated view first asks for whatever page
        // the counter last held, such as 3 after two load-mores.
        initDate ();
        return view;
    }
    public void initDate(){
        Log.d ( "qin" ,GOODS_TYPE+"_____________"+goodsInfos.size ());
        Client client = new Client ( new Client.CallBack2 () {
            @Override
            public void setResult ( String result ) {
                Log.d ( "qin" ,GOODS_TYPE+"______22_______"+result );
                if (result==null){
                    // A failed request stops the spinner and the footer; a failed later page is
                    // asked for again on the next scroll.
                    swipeRefreshLayout.setRefreshing (false);
                    listView.setLoadComplete ();
                    // Example: page 4 fails, pageNo drops to 3, and the next scroll raises it back
                    // to 4; page 1 stays at 1.
                    if (pageNo > 1) pageNo -- ;
                    return;
                }
                // The marker check runs before parsing and applies on any page, so a later page
                // with that text clears rows already shown.
                if (result.contains ( "没有记录" )){
                    goodsInfos.clear ();
                    if (goodsAdapter!=null){goodsAdapter.notifyDataSetChanged ();}
                    swipeRefreshLayout.setRefreshing (false);
                    return;
                }
                GoodsInfo goodsInfo = new Gson ().fromJson ( result , GoodsInfo.class );
                // The branch reads pageNo when the reply arrives, not the value the request was
                // sent with.
                if (pageNo == 1) {
                    // Page 1 replaces the static list with the parsed one (empty when the data field
                    // is missing), after clearing the old rows an adapter may still hold.
                    goodsInfos.clear ();
                    goodsInfos = goodsInfo.data != null ? goodsInfo.data : new ArrayList<GoodsInfo.Data> ();
                    if (goodsInfos.size()==0){
                        // An empty first page hides the swipe layout until a first page with rows
                        // shows it again.
                        swipeRefreshLayout.setVisibility ( View.INVISIBLE );
                        swipeRefreshLayout.setRefreshing (false);
                        if (goodsAdapter!=null){goodsAdapter.notifyDataSetChanged ();}
                        return;
                    }
                    swipeRefreshLayout.setVisibility ( View.VISIBLE );
                    // The adapter takes GOODS_TYPE as it is when page 1 comes back.
                    goodsAdapter = new QianHePosAdapter ( getActivity () , GOODS_TYPE , goodsInfos );
                    listView.setAdapter ( goodsAdapter );
                    swipeRefreshLayout.setRefreshing (false);
                } else {
                    // An empty later page shows the end footer and keeps pageNo at the empty page.
                    if (goodsInfo.data == null || goodsInfo.data.size () == 0) {
                        listView.setEndFooterView ( getActivity () );
                        return;
                    }
                    goodsInfos.addAll ( goodsInfo.data );
                    goodsAdapter.notifyDataSetChanged ();
                    listView.setLoadComplete ();
                }
            }
        } ,getActivity ());
        // The dates are sent as whatever text the two views show, and the type is converted to a
        // string.
        client.getGoddsServer ( pageSize , pageNo , GOODS_TYPE+"" , txtStartDate.getText ().toString () , txtEndDate.getText ().toString () );
    }

    @Override
    public void onRefresh () {
        pageNo = 1;
        initDate ();
    }
}

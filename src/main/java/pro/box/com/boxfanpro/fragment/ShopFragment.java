/*
 * Shows a paged list of orders fetched with Client.getMyOrderList, filtered by a type fixed at
 * construction and by a status that callers set through initStatusValues. A refresh, whether
 * pulled or started automatically after the view is built, resets pageNo to 1 and refills
 * dataInfos. Reaching the list footer advances pageNo and appends the next page. Tapping a row
 * opens ShopDetailActivity with that row's entry. show opens a bottom sheet for choosing a pay
 * way, then initCode asks the server for a pay URL, opens it when it contains "alipay", and
 * reloads the list with the current status.
 */
package pro.box.com.boxfanpro.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.ShopDetailActivity;
import pro.box.com.boxfanpro.adapter.ShopOrderAdapter;
import pro.box.com.boxfanpro.adapter.XinAdapter;
import pro.box.com.boxfanpro.adapter.XinAdapterT;
import pro.box.com.boxfanpro.info.ShopOrderInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.LoadListView;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.util.Utils;

/*
*
* 订单列表
*
* */
@SuppressLint("ValidFragment")
public class ShopFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	private LoadListView listView;
	private ImageView txtNone;
	private ShopOrderAdapter orderAdapter;
	/**
	 * The adapter and the row click listener both read this list, and a clicked position indexes
	 * straight into it, so rows and entries must stay in step.
	 */
	private List<ShopOrderInfo.Data> dataInfos = new ArrayList<>();
	private XinAdapter xinAdapter;
	private XinAdapterT xinAdapterT;
	/**
	 * Pages count from 1: page 1 replaces the list, and each later page is appended to it.
	 */
	private int pageNo=1;
	private int  pageSize=20;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Sent with every request and changed only by initStatusValues.
	 */
	private int status = 0;
	/**
	 * Either 1 or 2, set by the pay sheet's radio group and read when the pay button is pressed.
	 */
	int payType = 1;

	private int type;


	public ShopFragment() {
	}

	/**
	 * The constructor also puts the type into the arguments, so a system-recreated instance gets
	 * it back.
	 */
	@SuppressLint("ValidFragment")
	public ShopFragment(int type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// The arguments take priority over the field, so an instance the system re-creates through
		// the no-argument constructor still gets its type.
		if (getArguments() != null) {
			type = getArguments().getInt("type");
		}
		View v=inflater.inflate(R.layout.order_frag, container, false);
		listView=(LoadListView)v.findViewById(R.id.listViewMsg);
		txtNone=(ImageView)v.findViewById(R.id.txtNone);

		swipeRefreshLayout = (SwipeRefreshLayout)v. findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN, Color.GRAY);
		swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		swipeRefreshLayout.setOnRefreshListener(this);
		listView.setOnLoadlistener(new LoadListView.OnLoadListener() {
			@Override
			public void onLoading() {
				// The page counter advances before the request. A failed load rolls it back; an
				// empty one marks the end of the list.
				pageNo++;
				InitData(status);
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), ShopDetailActivity.class);
				intent.putExtra("shopInfo",dataInfos.get(position));
				startActivity(intent);

			}
		});
		// Posting waits until the view is attached. setRefreshing(true) on its own does not call
		// the listener, so onRefresh is called by hand to start the first load.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				onRefresh();
			}
		});
		return v;
	}

	/**
	 * The parameter hides the status field; both callers pass the field itself.
	 */
	private void InitData(int status) {
		new Client(new Client.CallBack2() {
			@Override
			public void setResult(String result) {
				// post runs the spinner stop on the UI thread, whatever thread delivers the reply.
				swipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						if (swipeRefreshLayout.isRefreshing()){
							swipeRefreshLayout.setRefreshing(false);
						}
					}
				});
				// A null result means the request failed. The empty image shows, but any list
				// already loaded stays visible; the footer stops and a failed later page is asked
				// for again.
				if (result==null){
					listView.setLoadComplete();
					if (pageNo > 1) pageNo--;

					ToastUtils.showToast(getActivity(), "服务器开小差去了！");
					txtNone.setVisibility(View.VISIBLE);
					return;
				}
				ShopOrderInfo info = new Gson().fromJson(result, ShopOrderInfo.class);

				// On page 1 a new adapter is built each time, even when one already exists.
				if (pageNo==1) {
					dataInfos.clear();
					// A reply without a data list (a refusal) counts as an empty page.
					if (info.data != null) dataInfos.addAll(info.data);
					Log.d("qinla","_____dataInfos_____"+dataInfos.size());
					if (dataInfos.size()==0){
						txtNone.setVisibility(View.VISIBLE);
						// INVISIBLE keeps the list's space in the layout while the empty image is
						// shown.
						listView.setVisibility(View.INVISIBLE);
					}else {
						txtNone.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						orderAdapter = new ShopOrderAdapter(getActivity(), dataInfos);
						listView.setAdapter(orderAdapter);
					}
				}else {
					// An empty later page switches the footer to its end view and returns without
					// calling setLoadComplete.
					if (info.data == null || info.data.size() == 0) {
						listView.setEndFooterView(getActivity());
						return;
					}

					dataInfos.addAll(info.data);
					orderAdapter.notifyDataSetChanged();
					listView.setLoadComplete();
				}


			}
		},getActivity()).getMyOrderList(type,pageNo,pageSize,status);
	}



	@Override
	public void onRefresh() {
		// Going back to page 1 makes the reply replace the list instead of adding to it.
		pageNo=1;
		Log.d("qinla","_____status_____"+status);
		InitData(status);
	}
	/**
	 * Needs onCreateView to have run already, because it uses swipeRefreshLayout to show the
	 * spinner and start the reload.
	 */
	public void initStatusValues(int status){
		this.status = status;
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				onRefresh();
			}
		});

	}

	public void show(String tmId) {
		// Each sheet starts on the first way, as it shows checked.
		payType = 1;
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.pay_view_order, null);
		// The sheet is built again on each call: full width and 200dp high.
		final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, Utils.dp2px(getActivity(), 200));
		RadioGroup payWay_choose = (RadioGroup) view.findViewById(R.id.payWay_choose);
		Button btnPay = (Button) view.findViewById(R.id.btnPay);
		RadioButton hefen = (RadioButton) view.findViewById(R.id.hefen);


		payWay_choose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// The group passes the checked button's view id: hefen selects payType 2, the other
				// way 1.
				switch (checkedId) {

					case R.id.hefen:
						payType = 2;
						break;

					default:
						payType = 1;
						break;

				}

			}
		});

		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both values go to the server as strings; for example tmId "42" with payType 2
				// becomes ("42", "2").
				initCode(""+tmId,""+payType);
				popupWindow.dismiss();

			}
		});

		popupWindow.setTouchable(true);
		// Returning false lets every touch reach the sheet as usual. Dismissing on an outside
		// touch comes from setOutsideTouchable together with the background drawable.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.pop_anim);


		popupWindow.showAtLocation(payWay_choose, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Requests a pay URL for the order tmId with the chosen way. Every non-null reply, with or
	 * without a URL, ends with a reload of the list.
	 */
	public void initCode(String tmId, String payType) {

		new Client(new Client.CallBack2() {


			@Override
			public void setResult(String result) {

				// When the request fails, nothing is shown and the list is not reloaded.
				if (result == null)

					return;

				Log.d("qin","_____" + result);
				String msg = JSONUtil.returnData(result);
				String url = JSONUtil.returnPayURL(result);
				if (url != null){

					// A URL that does not contain "alipay" is ignored without any message.
					if (url.contains("alipay")){
						Intent intent = null;
						try {
							// The URL is read as an intent URI; if it cannot be parsed, intent
							// stays null and no activity is started.
							intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						} catch (URISyntaxException e ) {
							e.printStackTrace();
						}
						if (intent != null) {
							// Adding the BROWSABLE category and clearing any component named in
							// the URI means only activities that accept browsable links can
							// receive it.
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							startActivity(intent);
						}

					}
				}else {
					ToastUtils.showToast(getActivity(),msg);
				}

				// Refreshes the list with the same status, so the order's new state is shown.
				initStatusValues(status);

			}
		},getActivity()).getEPayURL(payType,tmId);
	}
}

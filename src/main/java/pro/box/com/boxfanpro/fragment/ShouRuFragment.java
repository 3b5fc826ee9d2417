/*
 * Shows a paged income list fetched with Client.getShouruList for a type given at construction, 1
 * by default. Every onResume and every pull-to-refresh loads page 1 again and replaces Infos with
 * a new adapter, while reaching the footer advances pageNo and appends the next page. Each request
 * keeps the page it asked for, so a late reply for an older later page cannot add to a list that
 * has been reloaded since.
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

import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.adapter.ShouAdapter;
import pro.box.com.boxfanpro.info.InComeInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.LoadListView;
import pro.box.com.boxfanpro.util.ToastUtils;

/*
*
* 收入列表
*
* */
@SuppressLint("ValidFragment")
public class ShouRuFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Holds the list object from the last page-1 reply, and later pages are appended to it; it
	 * stays null until a page 1 arrives.
	 */
	List<InComeInfo.ComeInfo> Infos;
	private LoadListView listView;
	private ImageView txtNone;
	private ShouAdapter shouAdapter;
	private int pageNo=1;
	private int  pageSize=20;
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Stays 1 when the fragment is built without arguments.
	 */
	private int type = 1;

	public ShouRuFragment() {
	}

	/** The type also goes into the arguments, so a fragment the system re-creates keeps it. */
	@SuppressLint("ValidFragment")
	public ShouRuFragment(int type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		if (getArguments() != null) {
			type = getArguments().getInt("type");
		}
		View v=inflater.inflate(R.layout.order_frag, container, false);
		listView=(LoadListView)v.findViewById(R.id.listViewMsg);
		listView.setDividerHeight(1);
		txtNone=(ImageView)v.findViewById(R.id.txtNone);

		swipeRefreshLayout = (SwipeRefreshLayout)v. findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN, Color.GRAY);
		swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		swipeRefreshLayout.setOnRefreshListener(this);
		listView.setOnLoadlistener(new LoadListView.OnLoadListener() {
			@Override
			public void onLoading() {
				// No load happens in onCreateView; the first load comes from onResume.
				pageNo++;
				InitData();
			}

		});

		return v;
	}

	private void InitData() {
		// A reply is taken for the page it asked for; one for a later page is dropped once a
		// reload from page 1 has started.
		final int page = pageNo;
		new Client(new Client.CallBack2() {
			@Override
			public void setResult(String result) {
				Log.d("qin","___收入____" + result);
				// Example: pages 1–3 are loaded, then a refresh sets pageNo to 1 while page 3 is
				// still in flight. Its reply has page 3, which is greater than 1 and not equal to
				// 1, so it is dropped. Replies for page 1 always pass this check.
				if (page > 1 && page != pageNo) {
					return;
				}
				// A failure stops the spinner and gives back the page a load-more asked for.
				if (result==null){

					ToastUtils.showToast(getActivity(), "服务器开小差去了！");
					txtNone.setVisibility(View.VISIBLE);
					swipeRefreshLayout.setRefreshing(false);
					if (page > 1) {
						pageNo--;
						listView.setLoadComplete();
					}
					return;
				}
				InComeInfo info = new Gson().fromJson(result, InComeInfo.class);

				if (page==1) {
					// The reply's own list becomes the backing list for a new adapter.
					Infos = info.data;
					if (Infos == null || Infos.size() == 0) {
						txtNone.setVisibility(View.VISIBLE);
						// The whole refresh layout is hidden when there is no data, until a
						// first page brings records.
						swipeRefreshLayout.setVisibility(View.INVISIBLE);
					}else {
						txtNone.setVisibility(View.GONE);
						swipeRefreshLayout.setVisibility(View.VISIBLE);
						shouAdapter = new ShouAdapter(getActivity(), Infos);
						listView.setAdapter(shouAdapter);
						swipeRefreshLayout.setRefreshing(false);
					}
				}else {
					// An empty later page switches the footer to its end view, and pageNo stays at
					// that page.
					if (info.data == null || info.data.size() == 0) {
						listView.setEndFooterView(getActivity());
						return;
					}
					// The new rows are appended, then the adapter is notified and the footer is
					// reset for the next load.
					Infos.addAll(info.data);
					shouAdapter.notifyDataSetChanged();
					listView.setLoadComplete();
				}


			}
		},getActivity()).getShouruList(type,pageNo,pageSize );
	}



	@Override
	public void onRefresh() {
		pageNo=1;

		InitData();
	}

 	@Override
	public void onResume() {

 		Log.d("qin","_____ssss____");
		// Coming back to the fragment always reloads from page 1, which drops rows from any later
		// pages.
		pageNo=1;
		InitData();
		super.onResume();
	}

}

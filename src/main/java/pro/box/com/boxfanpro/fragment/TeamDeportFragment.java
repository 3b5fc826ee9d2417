/*
 * Shows a paged, searchable list of team members with pull-to-refresh and load-more; data is
 * fetched through Client.getMyTeamServer and parsed with Gson into KuTeamInfo. The first view, a
 * refresh and each search edit all request page 1, which replaces the list and the member count.
 * Load-more requests the next page and appends it. pageNo and requestName are shared between the
 * listeners and the reply handler, which uses them to drop replies that no longer match. Each row
 * can open FaHuoAct with that row's data, or a small dialog.
 */
package pro.box.com.boxfanpro.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.FaHuoAct;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.KuTeamInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.LoadListView;

public class TeamDeportFragment  extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private LoadListView listView;
	/**
	 * A page-1 reply replaces this with whatever list it carries, including null or empty, and
	 * later pages append to it. TeamAdapter reads it directly.
	 */
	private   List<KuTeamInfo.Data> dataList=new ArrayList<>();
	private TeamAdapter  teamAdapter;
	/**
	 * One-based page counter. Refresh and each search reset it to 1. Load-more increments it
	 * before requesting, and a failed load-more gives the page back.
	 */
	private int pageNo=1;
	/**
	 * Sent as the page size with every request.
	 */
	private int pageSize=10;
	
	/**
	 * Holds the trimmed search text; it starts empty and is sent with every request.
	 */
	private String  requestName="";//搜索名字条件
	
	private SwipeRefreshLayout   swipeRefreshLayout;//下拉刷新
	private TextView txtPersonNum;//人数统计
	private EditText  editSerach;//搜索
	@Override
	@Nullable
 	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View  view=inflater.inflate(R.layout.team_deport_frag, null);
		listView=(LoadListView) view.findViewById(R.id.listViewMsg);
		swipeRefreshLayout=(SwipeRefreshLayout)  view.findViewById(R.id.swipeRefreshLayout);
		txtPersonNum=(TextView) view.findViewById(R.id.txtPersonNum);
		editSerach=(EditText) view.findViewById(R.id.editText5);
		//下拉刷新样式
		swipeRefreshLayout.setColorSchemeColors(Color.BLUE,Color.RED,Color.GREEN,Color.GRAY);
		swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		//设置刷新监听
		swipeRefreshLayout.setOnRefreshListener(this);
		listView.setOnLoadlistener(new LoadListView.OnLoadListener() {
			@Override
			public void onLoading() {
				// The page is advanced before the request; initDate captures it, and a null reply
				// for it gives the page back.
				pageNo++;
			 	initDate();
			}
		});
		editSerach.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including each typed character, restarts from page 1 with the new
				// name. initDate drops replies for earlier text by comparing the captured name.
				requestName=editSerach.getText().toString().trim();
				pageNo=1;
				initDate();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Log.d("ttt", "_________");
			}
		});
	 	// The first page is requested as soon as the view is built.
	 	initDate();
		return view;
	}
	private void   initDate(){
		// A reply is taken for the page and search it asked for. One for a search typed over, or
		// for a later page after a refresh or search started again, is dropped.
		final int page=pageNo;
		final String name=requestName;
		 new Client(new Client.CallBack2() {
			@Override
			public void setResult(String json) {
				Log.d("kucun", "_______"+json);
				// Example: a load-more for page 3 is in flight when the user pulls to refresh, so
				// pageNo becomes 1; the page-3 reply has page 3 != 1 and is dropped. A search
				// going from "a" to "ab" drops the reply for "a". A page-1 reply with a matching
				// name always passes.
				if(!name.equals(requestName) || (page>1 && page!=pageNo)){
					return;
				}
				// A null response stops the refresh spinner and gives back the page a load-more
				// asked for.
				if(json==null){
					swipeRefreshLayout.setRefreshing(false);
					if(page>1){
						pageNo--;
						listView.setLoadComplete();
					}
					return;
				}
				KuTeamInfo  kuTeamInfo=new Gson().fromJson(json, KuTeamInfo.class);
				// A page-1 reply resets the list and shows totalNum followed by the unit 位.
				if(page==1){
					dataList=kuTeamInfo.data;
					txtPersonNum.setText(kuTeamInfo.totalNum+"位");
					if(dataList==null || dataList.size()==0){
						// With no rows (or no list) the list is emptied but stays shown, so it can
						// still be pulled, and the spinner stops.
						listView.setAdapter(null);
						swipeRefreshLayout.setRefreshing(false);
					}else{
						swipeRefreshLayout.setVisibility(View.VISIBLE);
						// A new adapter is built for each first page; load-more pages reuse it
						// through notifyDataSetChanged.
						teamAdapter=new TeamAdapter();
						listView.setAdapter(teamAdapter);
						swipeRefreshLayout.setRefreshing(false);
					}
				}else{
					if(kuTeamInfo.data!=null && kuTeamInfo.data.size()!=0){
						dataList.addAll(kuTeamInfo.data);
						teamAdapter.notifyDataSetChanged();
						listView.setLoadComplete();
					}else{
						// An empty later page shows the end footer instead of completing the load,
						// and pageNo keeps its advanced value.
						listView.setEndFooterView(getActivity());
					}
				}
			}
		},getActivity()).getMyTeamServer(pageSize,pageNo,requestName);
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh starts again from page 1 with the current search text.
		pageNo=1;
		initDate();
	}
	class  TeamAdapter  extends  BaseAdapter{
		@Override
		public int getCount() {
			return dataList.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			View  view=LayoutInflater.from(getActivity()).inflate(R.layout.team_deport_itme, null);
			TextView  txtName=(TextView) view.findViewById(R.id.txtName);
			TextView txtPhone=(TextView) view.findViewById(R.id.txtPhone);
			Button  button=(Button) view.findViewById(R.id.btnFahuo);
			ImageView  imageView=(ImageView) view.findViewById(R.id.imageView10);
			txtName.setText(dataList.get(position).username);
			txtPhone.setText(dataList.get(position).phone);
			// position is final so this listener can capture it; the row's KuTeamInfo.Data object
			// goes to FaHuoAct as the "info" extra.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(getActivity(),FaHuoAct.class);
					intent.putExtra("info", dataList.get(position));
					startActivity(intent);
				}
			});
			//dilog
			imageView.setOnClickListener(new  View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Every row opens the same dialog; no row data reaches it.
					showAlerDilog();
				}
			});
			return view;
		}
	}
	private  void   showAlerDilog(){
		View   view = LayoutInflater.from(getActivity()).inflate(R.layout.team_singer, null);
		// Built with the AppCompat AlertDialog and the app's R.style.AlertDialog theme. It is
		// final so the close image's listener can dismiss it.
		final AlertDialog dialog= new AlertDialog.Builder(getActivity(),R.style.AlertDialog).create();
		dialog.setView(view);
		
		ImageView imageView= (ImageView) view.findViewById(R.id.imageView14);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	 
}

/*
 * Lists cities fetched from the server together with their social insurance and housing fund
 * rates, sorted by pinyin. A side letter bar jumps the list to a letter. Tapping a city returns
 * its name and six rates to the caller with result code 135 and closes the screen. initView must
 * run before initData because initData uses the adapter that initView creates.
 */
package pro.box.com.boxfanpro.CitySelect;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pro.box.com.boxfanpro.CitySelect.adapter.CityListAdapter;
import pro.box.com.boxfanpro.CitySelect.util.PinyinUtils;
import pro.box.com.boxfanpro.CitySelect.widget.SideLetterBar;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.CityInfoTwo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;

public class CityPickerActivity extends FragmentActivity {
    private ListView mListView;
    private CityListAdapter mCityAdapter;
    ArrayList<CityInfoTwo.DataList> dataList;

    CityInfoTwo cityInfoTwo;

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private SideLetterBar mLetterBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cp_activity_city_list);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Order matters: initData calls mCityAdapter.setOnCityClickListener, which needs the
        // adapter initView creates.
        initView();
        initData();

    }



    protected void initView() {
        mListView = (ListView) findViewById(R.id.listview_all_city);
        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);

        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The adapter turns a letter into a list position, and the list scrolls there.
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        mCityAdapter = new CityListAdapter(this);
        mListView.setAdapter(mCityAdapter);
    }

    //获取城市公积金数据
    public void getCityData(){
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                if (result == null) {
                    ToastUtils.showToast(CityPickerActivity.this, "请检查网络!");
                    return;
                }
                Gson gson=new Gson();
                // The raw response goes through JSONUtil.reData before Gson parses it into
                // CityInfoTwo.
                cityInfoTwo = gson.fromJson(JSONUtil.reData(result),CityInfoTwo.class);
                dataList=cityInfoTwo.dataList;
               // Fills each city's pinyin from its name; the sort below compares on this field, so
               // this step must run first.
               for(int i=0;i<dataList.size();i++){
                   dataList.get(i).pinyin=PinyinUtils.getPinYin(dataList.get(i).name);
                   Log.d("TAGA",dataList.get(i).gjjgrbl+"__222___"+dataList.size());
               }
                // Sorts ascending by plain String.compareTo on pinyin, for example "beijing"
                // before "shanghai".
                Collections.sort(dataList, new Comparator<CityInfoTwo.DataList>() {
                    @Override
                    public int compare(CityInfoTwo.DataList o1, CityInfoTwo.DataList o2) {
                       Log.d("TAGA",o1.pinyin+"_______"+o2.pinyin);
                        return o1.pinyin.compareTo(o2.pinyin);
                    }
                });
                // Hands the sorted list to the adapter.
                mCityAdapter.setData(dataList);
            }
        },this).getCityServer2();
    }


    protected void initData() {
        getCityData();
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(CityInfoTwo.DataList city) {
                Intent data = new Intent();
                data.putExtra("city", city.name);
                data.putExtra("shengyu", city.shengyu);//生育
                data.putExtra("gjjgrbl",city.gjjgrbl);//公积金
                data.putExtra("shiye",city.shiye);//失业
                data.putExtra("gongshang",city.gongshang);//工伤
                data.putExtra("yiliao",city.yiliao);//医疗
                data.putExtra("yanglao",city.yanglao);//养老

                // Callers tell this result apart by code 135 and read the extras "city",
                // "shengyu", "gjjgrbl", "shiye", "gongshang", "yiliao" and "yanglao".
                setResult(135, data);
                finish();
            }

            @Override
            public void onLocateClick() {
                mCityAdapter.updateLocateState(CityListAdapter.LOCATING, null);
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client only when one has been assigned.
        if(null != mLocationClient){
            mLocationClient.onDestroy();
        }
    }



}

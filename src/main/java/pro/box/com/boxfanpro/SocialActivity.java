/*
 * Collects the three choices a social-insurance order needs (region, payment type and enrolment
 * condition) and passes them on in a SociaInfo. On start it fetches a region tree from the server
 * into cityInfo. Tapping the region field flattens that tree into the three parallel lists a
 * cascading picker needs; the picked indices then read the same tree back to store the area's
 * infoId and names and fill the rate and amount views. The type and condition fields open bottom
 * dialogs that write one-based codes. Submitting checks that all three are set, then hands the
 * serialized SociaInfo to SocialInfoActivity.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.longsh.optionframelibrary.OptionBottomDialog;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.info.CityInfo;
import pro.box.com.boxfanpro.info.SociaInfo;
import pro.box.com.boxfanpro.util.AppManager;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;

//社保选择
public class SocialActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.txtCity)
    public TextView txtCity;
    @BindView(R.id.txtTiao)
    public TextView txtTiao;
    @BindView(R.id.txtType)
    public TextView txtType;
    @BindView(R.id.txtSheJi)
    public TextView txtSheJi;
    @BindView(R.id.txtSheScale)
    public TextView txtSheScale;
    @BindView(R.id.txtSheQi)
    public TextView txtSheQi;
    @BindView(R.id.txtSheGe)
    public TextView txtSheGe;
    @BindView(R.id.txtSheAll)
    public TextView txtSheAll;
    //公积金
    @BindView(R.id.txtGongJi)
    public TextView txtGongJi;
    @BindView(R.id.txtGongScale)
    public TextView txtGongScale;
    @BindView(R.id.txtGongQi)
    public TextView txtGongQi;
    @BindView(R.id.txtGongGe)
    public TextView txtGongGe;
    @BindView(R.id.txtGongAll)
    public TextView txtGongAll;
    @BindView(R.id.txtHeji)
    public TextView txtHeji;

    /**
     * Panels for the social-insurance and housing-fund figures; both start hidden, and only the
     * type dialog decides which of them are shown.
     */
    @BindView(R.id.l_she)
    public LinearLayout l_she;
    @BindView(R.id.l_gong)
    public LinearLayout l_gong;

    /**
     * Parallel picker lists rebuilt by initJsonData: options2Items.get(i) holds the cities of
     * province i and options3Items.get(i).get(c) the districts of city c there, so picker indices
     * map straight back into cityInfo.dataList.
     */
    private ArrayList<String> options1Items = new ArrayList<>();//省
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();//城市
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();//县区
    /**
     * Set from the region request started in onCreate; initJsonData and the picker callback both
     * read it, so it is null until that response has been parsed.
     */
    CityInfo cityInfo;
    /**
     * Accumulates the user's choices; it starts empty, so a null province and a type or conditions
     * of 0 mean not chosen yet.
     */
    private SociaInfo sociaInfo;
    //切换时使用
    private CityInfo.ChildrenA childrenA;
    /**
     * One of childrenA and children describes the current area: childrenA a district under a city,
     * children a city without districts. initViewValues reads childrenA when it is non-null,
     * otherwise children.
     */
    private CityInfo.Children children;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // The status bar is coloured and given dark icons only on API 23 and above, the level that
        // introduced SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        AppManager.getAppManager().addActivity(SocialActivity.this);
        sociaInfo = new SociaInfo();
        setContentView(R.layout.activity_social);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        // Neither figures panel is visible until a payment type has been chosen.
        l_she.setVisibility(View.GONE);
        l_gong.setVisibility(View.GONE);
        txtCity.setOnClickListener(this);
        txtTiao.setOnClickListener(this);
        txtType.setOnClickListener(this);
        findViewById(R.id.btnSub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order region, type, condition, and only the first missing one
                // is reported; type and conditions use 0 for unset because the dialogs store
                // position + 1.
                if (sociaInfo.province == null) {
                    ToastUtils.showToast(SocialActivity.this, "请选择地区");
                    return;
                }
                if (sociaInfo.type == 0) {
                    ToastUtils.showToast(SocialActivity.this, "请选择代缴类型");
                    return;
                }
                if (sociaInfo.conditions == 0) {
                    ToastUtils.showToast(SocialActivity.this, "请选择参保条件");
                    return;
                }
                Bundle bundle = new Bundle();
                // SociaInfo travels as a Serializable extra under the key sociaInfo, the same key
                // SocialIdBankAct reads it back by.
                bundle.putSerializable("sociaInfo", sociaInfo);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(SocialActivity.this, SocialInfoActivity.class);
                startActivity(intent);
            }
        });
        // Loads the region tree once per screen; JSONUtil.reData is applied to the raw response
        // before Gson maps it onto CityInfo.
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String response) {
                Log.d("TAGA", "_____" + response);
                Gson gson = new Gson();
                cityInfo = gson.fromJson(JSONUtil.reData(response), CityInfo.class);
            }
        }, this).getCityServer();
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Shared handler for the three choice fields; each case builds a fresh picker or dialog on
     * every tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtCity:
                // Before the region request has answered, or after it failed, there is no tree.
                if (cityInfo == null) {
                    break;
                }
                // Rebuilds the picker lists from cityInfo on every tap, so they match the tree
                // that the selected indices are read against.
                initJsonData();
                OptionsPickerView pvOptions = new OptionsPickerBuilder(SocialActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String tx = cityInfo.dataList.get(options1).province +
                                "-" + cityInfo.dataList.get(options1).children.get(options2).areaName;
                        // A city with a district list gives a three-part label and takes infoId
                        // from the district; a city without one uses the city entry itself.
                        // Example: indices 0,1,2 where city 1 has districts give
                        // province-city-district and the infoId of district 2.
                        if (cityInfo.dataList.get(options1).children.get(options2).children != null && cityInfo.dataList.get(options1).children.get(options2).children.size() != 0) {
                            childrenA = cityInfo.dataList.get(options1).children.get(options2).children.get(options3);
                            sociaInfo.infoId = cityInfo.dataList.get(options1).children.get(options2).children.get(options3).infoId;
                            tx = tx + "-" + cityInfo.dataList.get(options1).children.get(options2).children.get(options3).name;
                        } else {//直辖市比如北京
                            // childrenA is cleared so initViewValues falls back to children; the
                            // other branch leaves children as it was, which does not matter
                            // because childrenA is then non-null.
                            childrenA = null;
                            children = cityInfo.dataList.get(options1).children.get(options2);
                            sociaInfo.infoId = cityInfo.dataList.get(options1).children.get(options2).infoId;
                        }
                        txtCity.setText(tx);
                        // Setting province here is what satisfies the region check on submit.
                        sociaInfo.province = cityInfo.dataList.get(options1).province;
                        sociaInfo.city = cityInfo.dataList.get(options1).children.get(options2).areaName;
                        // Refreshes the figures for the newly picked area; childrenA or children
                        // has just been set, as initViewValues needs.
                        initViewValues();
                    }
                }).build();
                // The three lists must have matching shapes, which initJsonData keeps by giving
                // every city at least one district entry.
                pvOptions.setPicker(options1Items, options2Items, options3Items);
                pvOptions.show();
                break;
            case R.id.txtTiao:
                final List<String> conditionList = new ArrayList<>();
                conditionList.add("新参保");
                conditionList.add("续交");
                final OptionBottomDialog optionBottomDialog = new OptionBottomDialog(this, conditionList);
                optionBottomDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        optionBottomDialog.dismiss();
                        // Stores a one-based code, 新参保 as 1 and 续交 as 2, so that 0 stays free to
                        // mean unset.
                        sociaInfo.conditions = position + 1;
                        txtTiao.setText(conditionList.get(position));
                    }
                });
                break;
            case R.id.txtType:
                final List<String> txtTypeList = new ArrayList<>();
                txtTypeList.add("社保");
                txtTypeList.add("公积金");
                txtTypeList.add("社保+公积金");
                final OptionBottomDialog txtTypeListDialog = new OptionBottomDialog(this, txtTypeList);
                txtTypeListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        txtTypeListDialog.dismiss();
                        // One-based type code: 1 社保, 2 公积金, 3 社保+公积金; the switch below uses the
                        // zero-based position to show the matching panels.
                        sociaInfo.type = position + 1;
                        txtType.setText(txtTypeList.get(position));
                        switch (position) {
                            case 0:
                                l_she.setVisibility(View.VISIBLE);
                                l_gong.setVisibility(View.GONE);
                                break;
                            case 1:
                                l_she.setVisibility(View.GONE);
                                l_gong.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                l_she.setVisibility(View.VISIBLE);
                                l_gong.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });
                break;
        }
    }

    //切换地市的时候要重新初始化视图
    private void initViewValues() {
        if (childrenA != null) {//市区
            txtSheJi.setText(childrenA.sbzdjs);
            // Ratio strings must parse as floats and are shown as percentages; for example sbqybl
            // "0.5" and sbgrbl "0.25" give 企业50.0%个人25.0%.
            txtSheScale.setText("企业" + Float.parseFloat(childrenA.sbqybl) * 100 + "%个人" + Float.parseFloat(childrenA.sbgrbl) * 100 + "%");
            txtSheQi.setText(childrenA.sbqyje);
            txtSheGe.setText(childrenA.sbgrje);
            txtSheAll.setText(childrenA.sbhjje);
            txtGongJi.setText(childrenA.gjjzdjs);
            txtGongScale.setText("企业" + Float.parseFloat(childrenA.gjjqybl) * 100 + "%个人" + Float.parseFloat(childrenA.gjjgrbl) * 100 + "%");
            txtGongQi.setText(childrenA.gjjqyje);
            txtGongGe.setText(childrenA.gjjgrje);
            txtGongAll.setText(childrenA.gjjhjje);
            txtHeji.setText(childrenA.hjje);
        } else {
            txtSheJi.setText(children.sbzdjs);
            txtSheScale.setText("企业" + Float.parseFloat(children.sbqybl) * 100 + "%个人" + Float.parseFloat(children.sbgrbl) * 100 + "%");
            txtSheQi.setText(children.sbqyje);
            txtSheGe.setText(children.sbgrje);
            txtSheAll.setText(children.sbhjje);
            txtGongJi.setText(children.gjjzdjs);
            txtGongScale.setText("企业" + Float.parseFloat(children.gjjqybl) * 100 + "%个人" + Float.parseFloat(children.gjjgrbl) * 100 + "%");
            txtGongQi.setText(children.gjjqyje);
            txtGongGe.setText(children.gjjgrje);
            txtGongAll.setText(children.gjjhjje);
            txtHeji.setText(children.hjje);
        }
    }

    //解析数据 并且填充到数据
    private void initJsonData() {
        //每次打开选择器都重新填充，避免重复添加
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        // Requires cityInfo to be loaded; provinces, cities and districts are appended in tree
        // order, so picker indices i, c, d equal dataList index i, children c, children d.
        ArrayList<CityInfo.DataList> data = cityInfo.dataList;
        for (int i = 0; i < data.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            options1Items.add(data.get(i).province);
            for (int c = 0; c < data.get(i).children.size(); c++) {//遍历该省份的所有城市
                CityList.add(data.get(i).children.get(c).areaName);//添加城市
                ArrayList<String> AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (data.get(i).children.get(c).children != null && data.get(i).children.get(c).children.size() != 0) {
                    for (int d = 0; d < data.get(i).children.get(c).children.size(); d++) {//遍历该城市的所有地区
                        String AreaName = data.get(i).children.get(c).children.get(d).name;
                        AreaList.add(AreaName);//添加该地区
                    }
                } else {
                    AreaList.add("");
                }
                Province_AreaList.add(AreaList);//添加该省所有地区数据
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
    }
}

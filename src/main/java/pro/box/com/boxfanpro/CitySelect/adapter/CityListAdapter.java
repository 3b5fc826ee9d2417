/*
 * The rows of the city list: the located city first, then the hot cities (is_hot == 1) in a grid
 * when there are any, then every city under the first letter of its pinyin. The cities keep the
 * order they are given in (the caller sorts them by pinyin), so each letter's cities are together.
 */
package pro.box.com.boxfanpro.CitySelect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pro.box.com.boxfanpro.CitySelect.util.PinyinUtils;
import pro.box.com.boxfanpro.CitySelect.widget.WrapHeightGridView;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.CityInfoTwo;

/**
 * Row positions are laid out in this order: 0 is the locate row; 1 is the hot grid, but only when
 * some city has is_hot == 1; then come the cities, with city i at headerCount() + i. For example,
 * with 3 hot cities among 100, getCount() is 102 and position 2 is mCities[0]. With no hot city,
 * getCount() is 101 and position 1 is mCities[0].
 */
public class CityListAdapter extends BaseAdapter {

    /**
     * onCityClick is called from a hot-grid cell or a city row. onLocateClick is called from the
     * locate row, and only while the state is not LOCATING.
     */
    public interface OnCityClickListener {
        void onCityClick(CityInfoTwo.DataList city);

        void onLocateClick();
    }

    /** Location has not been asked for yet; the row offers to locate. */
    public static final int NOT_LOCATED = 0;
    /**
     * While the state is LOCATING, the first row shows 正在定位... and ignores taps. Every other value
     * shows 点击定位 and lets the row be tapped.
     */
    public static final int LOCATING = 111;

    /**
     * These values must stay within 0..getViewTypeCount()-1, because ListView uses them to pick
     * which recycled view to pass back as convertView.
     */
    private static final int TYPE_LOCATE = 0;
    private static final int TYPE_HOT = 1;
    private static final int TYPE_CITY = 2;

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<CityInfoTwo.DataList> mCities = new ArrayList<CityInfoTwo.DataList>();
    private ArrayList<CityInfoTwo.DataList> mHotCities = new ArrayList<CityInfoTwo.DataList>();
    /** The letter each city is listed under, by city index. */
    private ArrayList<String> mLetters = new ArrayList<String>();
    /** The list position of each letter's first city. */
    private HashMap<String, Integer> letterIndexes = new HashMap<String, Integer>();
    private int locateState = NOT_LOCATED;
    private OnCityClickListener onCityClickListener;

    public CityListAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<CityInfoTwo.DataList> cities) {
        mCities = new ArrayList<CityInfoTwo.DataList>();
        mHotCities = new ArrayList<CityInfoTwo.DataList>();
        if (cities != null) {
            for (CityInfoTwo.DataList city : cities) {
                if (city == null) {
                    continue;
                }
                mCities.add(city);
                if (city.is_hot == 1) {
                    mHotCities.add(city);
                }
            }
        }
        mLetters = new ArrayList<String>();
        letterIndexes = new HashMap<String, Integer>();
        int headers = headerCount();
        for (int i = 0; i < mCities.size(); i++) {
            String letter = letterOf(mCities.get(i).name);
            mLetters.add(letter);
            // Only the first city of each letter is recorded. Because the cities arrive in pinyin
            // order, that city is the top of its group.
            if (!letterIndexes.containsKey(letter)) {
                letterIndexes.put(letter, headers + i);
            }
        }
        notifyDataSetChanged();
    }

    /** "A"-"Z" from the first letter of the name's pinyin; "#" for anything else. */
    private static String letterOf(String name) {
        // An empty pinyin (null or empty name) gives "#", and so does one that starts with a digit
        // or any non-Latin character. Below Android 10, PinyinUtils only lower-cases, so a Chinese
        // name keeps its Han first character and lands under "#".
        String pinyin = PinyinUtils.getPinYin(name);
        if (pinyin.length() > 0) {
            // Locale.US keeps the upper-casing independent of the device language.
            String first = pinyin.substring(0, 1).toUpperCase(Locale.US);
            char c = first.charAt(0);
            if (c >= 'A' && c <= 'Z') {
                return first;
            }
        }
        return "#";
    }

    /** The list position of the letter's first city, or -1 when no city has that letter. */
    public int getLetterPosition(String letter) {
        // The lookup is case-sensitive. The keys are "A"–"Z" or "#", matching the upper-case
        // letters SideLetterBar reports.
        Integer position = letterIndexes.get(letter);
        return position == null ? -1 : position;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    /** Shows the location state in the first row. */
    public void updateLocateState(int state, String city) {
        // notifyDataSetChanged() makes getLocateView run again, so row 0 picks up the new text.
        this.locateState = state;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return mHotCities.isEmpty() ? 1 : 2;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_LOCATE;
        }
        if (position == 1 && !mHotCities.isEmpty()) {
            return TYPE_HOT;
        }
        return TYPE_CITY;
    }

    @Override
    public int getCount() {
        return headerCount() + mCities.size();
    }

    @Override
    public CityInfoTwo.DataList getItem(int position) {
        // Returns null for the locate and hot rows, and for any position past the end.
        int index = position - headerCount();
        return index >= 0 && index < mCities.size() ? mCities.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_LOCATE:
                return getLocateView(convertView, parent);
            case TYPE_HOT:
                return getHotView(convertView, parent);
            default:
                return getCityView(position, convertView, parent);
        }
    }

    private View getLocateView(View convertView, ViewGroup parent) {
        // ListView only passes a convertView of the same view type, so a recycled locate row is
        // reused here and only its text and listener are reset.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.cp_item_locate, parent, false);
        TextView txtLocated = (TextView) view.findViewById(R.id.tv_located_city);
        switch (locateState) {
            case LOCATING:
                txtLocated.setText("正在定位...");
                break;
            default:
                txtLocated.setText("点击定位");
                break;
        }
        // The listener reads locateState when the tap happens, not when the row is bound, so taps
        // made while locating are dropped even on an older view.
        txtLocated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener == null || locateState == LOCATING) {
                    return;
                }
                onCityClickListener.onLocateClick();
            }
        });
        return view;
    }

    private View getHotView(View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.cp_item_hot_city, parent, false);
        WrapHeightGridView gridView = (WrapHeightGridView) view.findViewById(R.id.gridview_hot_city);
        // The grid positions index into this snapshot, which holds the same order as names. A
        // click therefore maps to the cell's own city even after setData replaces mHotCities.
        final List<CityInfoTwo.DataList> hot = new ArrayList<CityInfoTwo.DataList>(mHotCities);
        List<String> names = new ArrayList<String>();
        for (CityInfoTwo.DataList city : hot) {
            names.add(city.name);
        }
        gridView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.cp_item_hot_city_grid, names));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(hot.get(position));
                }
            }
        });
        return view;
    }

    private View getCityView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.cp_item_city, parent, false);
        TextView txtLetter = (TextView) view.findViewById(R.id.tv_item_city_letter);
        TextView txtName = (TextView) view.findViewById(R.id.tv_item_city_name);
        // Positions below headerCount() never get here, because getItemViewType gives them header
        // types. So index is always at least 0.
        final int index = position - headerCount();
        final CityInfoTwo.DataList city = mCities.get(index);
        String letter = mLetters.get(index);
        // The letter heads its group: shown above the first city of each letter only.
        if (index == 0 || !letter.equals(mLetters.get(index - 1))) {
            txtLetter.setVisibility(View.VISIBLE);
            txtLetter.setText(letter);
        } else {
            txtLetter.setVisibility(View.GONE);
        }
        txtName.setText(city.name);
        // Only the name text reacts to taps, not the letter header above it.
        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(city);
                }
            }
        });
        return view;
    }
}

/*
 * Shows one flat string list built from three favorite collections read into
 * ZhanPaiCollectionActivity's static vectors: waiting-station favorites first, then lines, then
 * transfer plans. The host drives refreshes through resume() and pause() rather than the fragment
 * lifecycle. Whichever of resume() and onCreateView comes second performs the refresh, since each
 * checks whether the other has happened. Only station rows react to taps, and they open real-time
 * arrivals for that route and station.
 */
package com.nordalix.mybus.newhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.LineFav;
import com.nordalix.mybus.defines.TransFav;
import com.nordalix.mybus.defines.ZhanPaiFav;
import com.nordalix.mybus.history.ZhanPaiCollectionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部收藏：当前城市收藏的等车站、线路和换乘方案，每次 resume 时从本机重新读取
 */
public class AllCollectionFragment extends Fragment {
    private View view_fragment;
    private ListView listView;
    private TextView tv_empty;
    private ArrayAdapter<String> adapter;
    /**
     * The adapter holds this same list object, so refreshList clears and refills it in place
     * instead of replacing it.
     */
    private List<String> itemList = new ArrayList<>();
    /**
     * Parallel to the first rows of itemList, so a row position below its size is also an index
     * into this list.
     */
    private List<ZhanPaiFav> zhanPaiFavList = new ArrayList<>();
    public int type = 0;//打开的来源：2 收藏页
    /**
     * Starts true, so a view created before the first resume() does not load data.
     */
    private boolean bPaused = true;

    public static AllCollectionFragment newInstance(int type) {
        AllCollectionFragment fragment = new AllCollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        view_fragment = inflater.inflate(R.layout.layout_allcollection_fragment, container, false);
        listView = (ListView) view_fragment.findViewById(R.id.lv_collection);
        tv_empty = (TextView) view_fragment.findViewById(R.id.tv_collection_empty);
        // Each row's text is the string itself, placed in tv_collection_name of
        // item_allcollection.
        adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.item_allcollection, R.id.tv_collection_name, itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //等车站收藏排在最前面，点击进入该线路的实时公交
                if (position < zhanPaiFavList.size()) {
                    // Example: with two station favorites and three lines, rows 0 and 1 open
                    // real-time arrivals and rows 2 to 4 do nothing.
                    enterRTimeActivity(zhanPaiFavList.get(position));
                }
            }
        });
        // resume() already ran while the view did not exist, so the refresh it skipped happens
        // here.
        if (!bPaused) {
            refreshList();
        }
        return view_fragment;
    }

    public void resume() {
        bPaused = false;
        // Before onCreateView there is no adapter or empty-text view, so the refresh waits for
        // onCreateView.
        if (view_fragment != null) {
            refreshList();
        }
    }

    public void pause() {
        // Only sets the flag; the list keeps its current content.
        bPaused = true;
    }

    /**
     * 重新读取本机保存的收藏并刷新列表
     */
    public void refreshList() {
        // Needs onCreateView to have run, because it uses adapter and tv_empty; a detached
        // fragment has no Context to read local data with, so nothing changes.
        if (getActivity() == null) {
            return;
        }
        // Refills the static vectors that the loops below read, so the list reflects what is
        // stored now.
        ZhanPaiCollectionActivity.readLocalFavData(getActivity());
        itemList.clear();
        zhanPaiFavList.clear();
        for (ZhanPaiFav zhanPaiFav : ZhanPaiCollectionActivity.zhanpaiFavVector) {
            zhanPaiFavList.add(zhanPaiFav);
            // Route and station name are joined by two spaces.
            itemList.add(zhanPaiFav.getRouteNumber() + "  " + zhanPaiFav.getStationName());
        }
        for (LineFav lineFav : ZhanPaiCollectionActivity.lineFavVector) {
            itemList.add(lineFav.getRouteNumber());
        }
        for (TransFav transFav : ZhanPaiCollectionActivity.tranFavVector) {
            // Transfer rows read as start → end.
            itemList.add(transFav.getStart() + " → " + transFav.getEnd());
        }
        adapter.notifyDataSetChanged();
        // Shown only when all three collections are empty.
        tv_empty.setVisibility(itemList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void enterRTimeActivity(ZhanPaiFav zhanPaiFav) {
        try {
            BusLineQueryParam blqParam = new BusLineQueryParam();
            blqParam.setCityName(CommonFunctions.CityName);
            blqParam.setRouteNumber(zhanPaiFav.getRouteNumber());
            // The direction value is passed as its decimal string.
            blqParam.setUpperOrDown("" + zhanPaiFav.getUpperOrDown());
            blqParam.setStationName(zhanPaiFav.getStationName());
            // A stationId below 0 leaves the station order unset, so only the station name
            // identifies the stop; 5 would be sent as "5".
            if (zhanPaiFav.getStationId() > -1) {
                blqParam.setStationOrder("" + zhanPaiFav.getStationId());
            }
            Intent intent = new Intent(getActivity(), RTimeActivity.class);
            intent.putExtra("BusLineQueryParam", blqParam.serialize());
            intent.putExtra("FromCollection", true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runs one keyword search across bus routes, stations and map POIs for a search screen, and turns
 * each result into row maps that the Activity, acting as the view, renders. Each source is an
 * RxJava Observable wrapped around a callback: routes and stations use HttpProcessor requests
 * posted to the main looper, and POIs use the AMap PoiSearchV2 async API. The combined searches
 * chain these with concatMap, so routes reach the view before stations and stations before POIs.
 * The station rows kept in stationsDataList are then used to drop POIs that repeat a station name.
 * Subscriptions pile up in disposableList until ON_DESTROY, while mDisposable holds only the
 * newest one so that a new search can cancel it.
 */
package com.nordalix.mybus.mapsearch.poisearch;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.blankj.utilcode.util.CollectionUtils;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineQueryResultVer2;
import com.nordalix.mybus.defines.BusLineVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.GeneralParamVector;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.Merchant;
import com.nordalix.mybus.defines.MerchantVector;
import com.nordalix.mybus.defines.SearchPoiParam;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jetbrains.annotations.NotNull;

/**
 * Presenter for the POI search screen, bound to an Activity that must also implement
 * PoiSearchContract.View, or the constructor's cast throws ClassCastException. Its onDestroy
 * handler runs only if this object is added as an observer of a Lifecycle.
 */
public class PoiSearchPresenter implements LifecycleObserver, PoiSearchContract.Presenter {

    /**
     * Same object as mContext, seen through the view contract; every result callback goes here on
     * the main thread.
     */
    private final PoiSearchContract.View mView;
    private final Activity mContext;
    /**
     * Newest subscription only, since every onSubscribe overwrites it, so cancelPrevious can
     * dispose just the most recent search and not older ones still running.
     */
    private Disposable mDisposable;
    /**
     * Every subscription made by this presenter; entries are not removed when a search finishes,
     * only disposed and cleared on ON_DESTROY.
     */
    private final List<Disposable> disposableList = new ArrayList<>();
    private PoiSearchV2 poiSearch;
    /**
     * Replaced by every POI search; the listener compares each response's query against this
     * field, so a response for an older query is treated as empty.
     */
    PoiSearchV2.Query query;
    /**
     * When true, station and route results of more than three rows are emitted cut to three rows,
     * with an expand marker on the third.
     */
    boolean showExpand;
    /**
     * Rows from the latest non-empty station response; the same map objects are handed to the
     * view, so showExpand flags set later change rows the view already holds.
     */
    List<Map<String, Object>> stationsDataList = new ArrayList<>();
    List<Map<String, Object>> routesDataList = new ArrayList<>();
    /**
     * One-based POI page to request next; it rises by one after each response whose query matches,
     * and page 1 is the one whose first row gets the "地点" group title.
     */
    int poiPageCount = 1;
    public static final int POI_SEARCH_SIZE = 12;
    /**
     * HttpProcessor runners are posted here, so requests start from the main looper even when the
     * Observable is subscribed on an io thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PoiSearchPresenter(Activity activity) {
        mContext = activity;
        mView = (PoiSearchContract.View) activity;
    }

    /**
     * Set this back to 1 before searching a new keyword; otherwise POI paging continues from the
     * page left by the previous search.
     */
    public void setPoiPageCount(int poiPageCount) {
        this.poiPageCount = poiPageCount;
    }

    public int getPoiPageCount() {
        return poiPageCount;
    }

    public void setShowExpand(boolean showExpand) {
        this.showExpand = showExpand;
    }

    /**
     * searchType 0 runs routes, then stations, then POIs, and 4 runs stations then POIs; any other
     * value only performs the optional cancel. The unbraced outer if governs the whole null check
     * below it.
     */
    @Override
    public void getMultiTypeSearchData(boolean cancelPrevious, int searchType, String keyWord) {
        if (cancelPrevious) // 是否取消之前的请求
            if (mDisposable != null) {
                mDisposable.dispose();
            }
        if (searchType == 0) {
            getSearchAllData(keyWord);
        }
        if (searchType == 4) {
            getSearchStationAndPoiData(keyWord);
        }
    }

    /**
     * Returns the first three station rows and sets showExpand to 1 on the third, or an empty list
     * when there are three or fewer. With five stations it returns rows 0 to 2 and flags row 2,
     * which is also row 2 of stationsDataList because the maps are shared.
     */
    public List<Map<String, Object>> getPartStationDataList() {
        List<Map<String, Object>> datas = new ArrayList<>();
        if (!CollectionUtils.isEmpty(stationsDataList) && stationsDataList.size() > 3) {
            for (int i = 0; i < 3; i++) {
                datas.add(stationsDataList.get(i));
            }
            Map<String, Object> lastData = datas.get(datas.size() - 1);
            lastData.put("showExpand", 1);
        }
        return datas;
    }

    /**
     * Prepares the expanded list: the flag that getPartStationDataList put on row index 2 is reset
     * to 0 and set on the last row instead. With five stations, row 2 ends with 0 and row 4 with
     * 1; lists of three or fewer are returned untouched.
     */
    public List<Map<String, Object>> getStationsDataList() {
        if (!CollectionUtils.isEmpty(stationsDataList) && stationsDataList.size() > 3) {
            Map<String, Object> lastPartData = stationsDataList.get(stationsDataList.size() - 1);
            Map<String, Object> lastData = stationsDataList.get(2);
            lastData.put("showExpand", 0);
            lastPartData.put("showExpand", 1);
        }
        return stationsDataList;
    }

    /**
     * The route request runs first; its list goes to the view as type 0 on the main thread, then
     * concatMap starts the station request, shown as type 2, and then the POI request, shown as
     * type 3. Each source emits one list, so each concatMap stage runs once, and the observeOn
     * switches move view calls to the main thread and request setup back to io.
     */
    private void getSearchAllData(final String keyWord) {
        getRouteSearchObservable(keyWord, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(list -> mView.getMultiTypeSearchData(true, 0, keyWord, list))
                .observeOn(Schedulers.io())
                .concatMap(list -> getStationSearchObservable(keyWord, null))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(list -> mView.getMultiTypeSearchData(true, 2, keyWord, list))
                .observeOn(Schedulers.io())
                .concatMap(list -> getPoiSearchObservable(poiPageCount, keyWord, null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Map<String, Object>>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        // The whole chain is one subscription, so cancelling it stops any stage
                        // that has not yet delivered.
                        mDisposable = d;
                        disposableList.add(d);
                    }

                    @Override
                    public void onNext(@NotNull List<Map<String, Object>> list) {
                        mView.getMultiTypeSearchData(true, 3, keyWord, list);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same chaining as getSearchAllData but without routes: stations reach the view as type 4, and
     * the POI page, filtered against those stations, follows as type 3.
     */
    private void getSearchStationAndPoiData(final String keyWord) {
        getStationSearchObservable(keyWord, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(list -> mView.getMultiTypeSearchData(true, 4, keyWord, list))
                .observeOn(Schedulers.io())
                .concatMap(list -> getPoiSearchObservable(poiPageCount, keyWord, null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Map<String, Object>>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        mDisposable = d;
                        disposableList.add(d);
                    }

                    @Override
                    public void onNext(@NotNull List<Map<String, Object>> list) {
                        mView.getMultiTypeSearchData(true, 3, keyWord, list);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * HTTP failures reach the route observable's exception callback, which emits an empty list, so
     * the view usually gets success with an empty list; the false branch runs only when building
     * the request throws.
     */
    @Override
    public void getRouteSearchData(boolean cancelPrevious, final String keyWord) {
        if (cancelPrevious) // 是否取消之前的请求
            if (mDisposable != null) {
                mDisposable.dispose();
            }

        getRouteSearchObservable(keyWord, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Map<String, Object>>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        mDisposable = d;
                        disposableList.add(d);
                    }

                    @Override
                    public void onNext(@NotNull List<Map<String, Object>> list) {
                        // Receives the rows emitted by the route observable, which are three rows
                        // when showExpand is on and more than three routes came back.
                        mView.getRouteSearchData(true, list);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        mView.getRouteSearchData(false, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Station counterpart of getRouteSearchData, with the same rule that a failed request shows up
     * as an empty successful list.
     */
    @Override
    public void getStationSearchData(boolean cancelPrevious, final String keyWord) {
        if (cancelPrevious) // 是否取消之前的请求
            if (mDisposable != null) {
                mDisposable.dispose();
            }

        getStationSearchObservable(keyWord, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Map<String, Object>>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        mDisposable = d;
                        disposableList.add(d);
                    }

                    @Override
                    public void onNext(@NotNull List<Map<String, Object>> list) {
                        mView.getStationSearchData(true, list);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        mView.getStationSearchData(false, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests page poiPageCount, and each matching response increments it, so repeated calls
     * without resetting the count load pages 1, 2, 3 and so on.
     */
    @Override
    public void getPoiSearchData(boolean cancelPrevious, final String keyWord) {
        if (cancelPrevious) // 是否取消之前的请求
            if (mDisposable != null) {
                mDisposable.dispose();
            }

        getPoiSearchObservable(poiPageCount, keyWord, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Map<String, Object>>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        mDisposable = d;
                        disposableList.add(d);
                    }

                    @Override
                    public void onNext(@NotNull List<Map<String, Object>> list) {
                        mView.getPoiSearchData(true, keyWord, list);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        mView.getPoiSearchData(false, keyWord, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Works in two passes. The first removes, from the caller's list itself, every POI whose
     * normalized title equals a station's normalized name, or equals the title with "站" appended.
     * The second turns the remaining POIs into rows. An exception in the first pass is printed and
     * the rows are built from whatever is left in the list.
     */
    final List<Map<String, Object>> getPoiData(List<PoiItemV2> poiItems) {
        try {
            if (!CollectionUtils.isEmpty(stationsDataList)) {
                // Holds the POI title with "站" appended and spaces removed, so a POI such as a
                // plain place name still matches a station stored with the station suffix.
                String compareStr = null;
                Iterator<PoiItemV2> iterator = poiItems.iterator();
                while (iterator.hasNext()) {
                    String poiTitle = iterator.next().getTitle();
                    if (!StringUtils.isEmpty(poiTitle)) {
                        // removeStationTypeSpecialStr is applied with "1", "2" and "3" in turn,
                        // and spaces are stripped after each pass, so both sides are compared in
                        // the same normalized form.
                        for (int i = 1; i < 4; i++)
                            poiTitle = CommonFunctions.removeStationTypeSpecialStr("" + i, poiTitle).replaceAll(" ", "");
                        if (!StringUtils.isEmpty(poiTitle)) {
                            compareStr = String.format("%s站", poiTitle).replaceAll(" ", "");
                        }
                    }
                    for (Map<String, Object> stationDatum : stationsDataList) {
                        // Only rows carrying a HistoryItem are compared; instanceof is false for a
                        // missing entry, so rows without RowItem are skipped.
                        if (stationDatum.get("RowItem") != null && stationDatum.get("RowItem") instanceof HistoryItem) {
                            String stationTitle = ((HistoryItem) stationDatum.get("RowItem")).getParam2();
                            if (!StringUtils.isEmpty(stationTitle)) {
                                for (int i = 1; i < 4; i++)
                                    stationTitle = CommonFunctions.removeStationTypeSpecialStr("" + i, stationTitle).replaceAll(" ", "");
                            }
                            if (StringUtils.isEqual(stationTitle, poiTitle) || StringUtils.isEqual(stationTitle, compareStr)) {
                                // Removing through the iterator keeps the outer loop valid, and
                                // break stops comparing the removed POI against further stations.
                                iterator.remove();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<Map<String, Object>> poiDatas = new ArrayList<>();
        // A POI with an empty title gets no row, and a POI whose data throws, for example when
        // reading its location, is printed and skipped without stopping the other rows.
        if (poiItems != null && poiItems.size() > 0) {
            for (int i = 0; i < poiItems.size(); i++) {
                try {
                    PoiItemV2 poiItem = poiItems.get(i);

                    if (!StringUtils.isEmpty(poiItem.getTitle())) {
                        Map<String, Object> data = new HashMap<>();
                        // poiPageCount is still the requested page here, because the listener
                        // increments it only after this method returns; so only index 0 of page 1
                        // gets the group title.
                        if (i == 0 && poiPageCount == 1)
                            data.put("groupTitle", "地点");
                        else
                            data.put("groupTitle", "");
                        HistoryItem item = new HistoryItem();
                        item.setParam1("PoiType");
                        item.setParam2(poiItem.getTitle());
                        // The POI snippet is stored in the time field and the coordinates as
                        // strings, the same HistoryItem shape used for route and station rows.
                        item.setTime(poiItem.getSnippet());
                        item.setLat(String.valueOf(poiItem.getLatLonPoint().getLatitude()));
                        item.setLng(String.valueOf(poiItem.getLatLonPoint().getLongitude()));
                        data.put("RowItem", item);
                        poiDatas.add(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return poiDatas;
    }

    /**
     * Route counterpart of getPartStationDataList: the first three rows with the third flagged, or
     * an empty list when there are three or fewer routes.
     */
    public List<Map<String, Object>> getPartRouteDataList() {
        List<Map<String, Object>> datas = new ArrayList<>();
        if (!CollectionUtils.isEmpty(routesDataList) && routesDataList.size() > 3) {
            for (int i = 0; i < 3; i++) {
                datas.add(routesDataList.get(i));
            }
            Map<String, Object> lastData = datas.get(datas.size() - 1);
            lastData.put("showExpand", 1);
        }
        return datas;
    }

    /**
     * Moves the expand flag from row index 2 to the last route row for the expanded view; with
     * seven routes, row 2 gets 0 and row 6 gets 1.
     */
    public List<Map<String, Object>> getRouteDataList() {
        if (!CollectionUtils.isEmpty(routesDataList) && routesDataList.size() > 3) {
            Map<String, Object> lastPartData = routesDataList.get(routesDataList.size() - 1);
            Map<String, Object> lastData = routesDataList.get(2);
            lastData.put("showExpand", 0);
            lastPartData.put("showExpand", 1);
        }
        return routesDataList;
    }

    /**
     * Returns the stored rows without touching any showExpand flag.
     */
    public List<Map<String, Object>> getRoutesDataList() {
        return routesDataList;
    }

    /**
     * Sends request code 25 with the keyword as route number and completes the Observable from the
     * dispatcher callback, not from this block, so the stream stays open until the posted
     * HttpProcessor answers. allList is only appended to when non-null, and every caller in this
     * class passes null.
     */
    private Observable<List<Map<String, Object>>> getRouteSearchObservable(final String keyWord, List<Map<String, Object>> allList) {
        return Observable.create(emitter -> {
            try {
                BusLineQueryParam param = new BusLineQueryParam();
                param.setRouteNumber(keyWord);

                HttpProcessor hp = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 25, param, new IDispatcher() {
                    @Override
                    public void dispatch(int result, byte[] b, Object Param) {
                        if ((b != null) && (b.length > 0)) {
                            BusLineQueryResultVer2 obj = BusLineQueryResultVer2.deserialize(b);
                            Vector<BusLineVer2> busLines = obj.getLines();
                            List<Map<String, Object>> busList = new ArrayList<>();
                            // The stored list is rebuilt only when the body is non-empty; an empty
                            // or failed response leaves the previous routesDataList in place.
                            if (!CollectionUtils.isEmpty(routesDataList)) {
                                routesDataList.clear();
                            }
                            for (int i = 0; i < busLines.size(); i++) {
                                BusLineVer2 busLine = busLines.elementAt(i);
                                Map<String, Object> busData = new HashMap<>();
                                if (i == 0) {
                                    busData.put("groupTitle", "线路");
                                } else
                                    busData.put("groupTitle", "");

                                // showDivide is 0 on the last row and 1 on all others, so no
                                // divider follows the final route.
                                busData.put("showDivide", i == busLines.size() - 1 ? 0 : 1);
                                HistoryItem item = new HistoryItem();
                                item.setParam1("RouteType");
                                // Row text is the route name, the word "方向" and the route's
                                // destination, joined with spaces.
                                item.setParam2(busLine.getRouteUodName() + " 方向 " + busLine.getTo());
                                busData.put("BusLineVer2", busLine);
                                busData.put("RowItem", item);
                                busList.add(busData);
                                routesDataList.add(busData);
                            }

                            if (allList != null)
                                allList.addAll(busList);
                            // With seven routes and showExpand on, three rows are emitted, the
                            // third flagged, while all seven stay in routesDataList for
                            // getRouteDataList.
                            if (showExpand) {
                                if (busList.size() > 3) {
                                    emitter.onNext(getPartRouteDataList());
                                } else {
                                    emitter.onNext(busList);
                                }
                            } else {
                                emitter.onNext(busList);
                            }
                        } else {
                            emitter.onNext(new ArrayList<>());
                        }
                        emitter.onComplete();
                    }

                    // A failed request emits an empty list and completes instead of calling
                    // onError, so a chained search moves on to its next stage.
                    @Override
                    public void exception(int result) {
                        emitter.onNext(new ArrayList<>());
                        emitter.onComplete();
                    }
                });

                // The runner posted to mainHandler executes the HttpProcessor; the emitter is
                // completed later from dispatch or exception.
                mainHandler.post(new Utils_2.MyHttpProcessorRunThread(mContext, hp));
            } catch (Exception e) {
                // Only an exception while building or posting the request reaches onError, and the
                // original exception is not passed on.
                emitter.onError(new Throwable());
            }
        });
    }

    /**
     * Sends request code 46 with the keyword in str1 and completes from the dispatcher callback,
     * like the route observable, with the same clearing, divider and expand rules.
     */
    private Observable<List<Map<String, Object>>> getStationSearchObservable(final String keyWord, List<Map<String, Object>> allList) {
        return Observable.create(emitter -> {
            try {
                GeneralParam param = new GeneralParam();
                param.setStr1(keyWord);

                HttpProcessor hp = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 46, param, new IDispatcher() {
                    @Override
                    public void dispatch(int result, byte[] b, Object Param) {
                        if ((b != null) && (b.length != 0)) {
                            GeneralParamVector obj = GeneralParamVector.deserialize(b);
                            List<Map<String, Object>> searchStationList = new ArrayList<>();
                            if (!CollectionUtils.isEmpty(stationsDataList)) {
                                stationsDataList.clear();
                            }
                            for (int i = 0; i < obj.getGPVector().size(); i++) {
                                GeneralParam gp = obj.getGPVector().elementAt(i);
                                Map<String, Object> stationData = new HashMap<>();
                                if (i == 0) {
                                    stationData.put("groupTitle", "站点");
                                } else
                                    stationData.put("groupTitle", "");

                                stationData.put("showDivide", i == obj.getGPVector().size() - 1 ? 0 : 1);

                                HistoryItem item = new HistoryItem();
                                item.setParam1("StationType");
                                // The response fields map as: str1 station name, str2 latitude,
                                // str3 longitude, str4 address, int1 zhantai count, str5 pass
                                // routes, plus the subway entrys.
                                item.setParam2(gp.getStr1());
                                item.setLat(gp.getStr2());
                                item.setLng(gp.getStr3());
                                item.setAddress(gp.getStr4());
                                item.setZhantaiCount(gp.getInt1());
                                item.setPassRoutes(gp.getStr5());
                                item.setSubwayEntrys(gp.getSubwayEntrys());
                                stationData.put("RowItem", item);
                                searchStationList.add(stationData);
                                stationsDataList.add(stationData);
                            }
                            if (allList != null) {
                                allList.addAll(searchStationList);
                            }
                            if (showExpand) {
                                if (searchStationList.size() > 3) {
                                    emitter.onNext(getPartStationDataList());
                                } else {
                                    emitter.onNext(searchStationList);
                                }
                            } else {
                                emitter.onNext(searchStationList);
                            }
                        } else {
                            emitter.onNext(new ArrayList<>());
                        }
                        emitter.onComplete();
                    }

                    @Override
                    public void exception(int result) {
                        emitter.onNext(new ArrayList<>());
                        emitter.onComplete();
                    }
                });
                mainHandler.post(new Utils_2.MyHttpProcessorRunThread(mContext, hp));
            } catch (Exception e) {
                emitter.onError(new Throwable());
            }
        });
    }

    /**
     * Builds a PoiSearchV2 query of POI_SEARCH_SIZE items for the given page in the current city,
     * or in CommonFunctions.region when that is non-empty. The emitter completes inside
     * onPoiSearched, after the async search returns. Every path emits exactly one list, possibly
     * empty, and then completes.
     */
    private Observable<List<Map<String, Object>>> getPoiSearchObservable(int pageNum, final String keyWord, List<Map<String, Object>> allPoiList) {
        return Observable.create(emitter -> {
            String cityName = CommonFunctions.CityName;
            if (!StringUtils.isEmpty(CommonFunctions.region)) {
                cityName = CommonFunctions.region;
            }
            // Assigning the shared query field makes any earlier search still in flight fail the
            // equals check below, so its late response yields an empty list and does not advance
            // the page count.
            query = new PoiSearchV2.Query(keyWord, "", cityName);
            query.setPageSize(POI_SEARCH_SIZE);
            query.setPageNum(pageNum);
            try {
                poiSearch = new PoiSearchV2(mContext, query);
                poiSearch.setOnPoiSearchListener(new PoiSearchV2.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResultV2 poiResultV2, int i) {
                        try {
                            List<Map<String, Object>> poiDatas = new ArrayList<>();
                            // Only CODE_AMAP_SUCCESS is treated as success. Any other code still
                            // emits an empty list and completes.
                            if (i == AMapException.CODE_AMAP_SUCCESS) {
                                if (poiResultV2 != null && poiResultV2.getQuery() != null) {// 搜索poi的结果
                                    if (poiResultV2.getQuery().equals(query)) {// 是否是同一条
                                        ArrayList<PoiItemV2> poiItems = poiResultV2.getPois();// 取得搜索到的poiItems有分页数据
                                        if (!CollectionUtils.isEmpty(poiItems)) {
                                            poiDatas.addAll(getPoiData(poiItems));
                                            if (allPoiList != null)
                                                allPoiList.addAll(poiDatas);
                                        }
                                        // The page count advances for every matching successful
                                        // response, even one with no items.
                                        poiPageCount++;
                                    }
                                }
                            }
                            emitter.onNext(poiDatas);
                            emitter.onComplete();
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onNext(new ArrayList<>());
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onPoiItemSearched(PoiItemV2 poiItemV2, int i) {

                    }
                });
                // The search runs asynchronously; the listener set above is the only place this
                // Observable emits on success.
                poiSearch.searchPOIAsyn();
            } catch (AMapException e) {
                e.printStackTrace();
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
            }
        });
    }

    /**
     * Runs request code 201 synchronously on an io thread for the current city code, 30 results
     * per page at the given pageIndex, and maps each Merchant to a row. A null body becomes
     * onError, which the view receives as false with a null list.
     */
    @Override
    public void getGeocodeFrmOurServer(final String keyword, final int pageIndex) {

        // Created once per call, outside the create block, and filled only once per subscription.
        final List<HashMap<String, Object>> findGeocodeList = new ArrayList<>();

        Observable.<List<HashMap<String, Object>>>create(emitter -> {
            SearchPoiParam param = new SearchPoiParam();
            param.setCitycode(CommonFunctions.getCityCode(CommonFunctions.CityCode));
            param.setKeyword(keyword);
            param.setPerpage_count(30);
            param.setPage_index(pageIndex);
            HttpProcessor hp = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 201, param, null);
            byte[] b = hp.execute();
            if (b != null) {
                MerchantVector merchants = MerchantVector.deserialize(b);
                if (merchants.getMerchantVector().size() > 0) {
                    for (int i = 0; i < merchants.getMerchantVector().size(); i++) {
                        Merchant merchant = merchants.getMerchantVector().elementAt(i);
                        String Name = merchant.getName();
                        // Latitude comes from poiy and longitude from poix.
                        String Lat = merchant.getPoiy();
                        String Lng = merchant.getPoix();
                        String Address = merchant.getAddress();
                        String Phone = merchant.getPhone();
                        HashMap<String, Object> merchantMap = new HashMap<>();
                        merchantMap.put("Name", Name);
                        merchantMap.put("Lat", Lat);
                        merchantMap.put("Lng", Lng);
                        merchantMap.put("Address", Address);
                        merchantMap.put("Phone", Phone);
                        merchantMap.put("Type", merchant.getMerchanttypename());
                        // Rows whose type name is "公交站" get the route-time icon; every other type
                        // gets the distance icon.
                        if ("公交站".equals(merchant.getMerchanttypename())) {
                            merchantMap.put("Poi_Type_Image", R.drawable.icon_route_list_time);
                        } else {
                            merchantMap.put("Poi_Type_Image", R.drawable.icon_route_list_distance);
                        }
                        merchantMap.put("Merchant", merchant);
                        findGeocodeList.add(merchantMap);
                    }
                }
                emitter.onNext(findGeocodeList);
                emitter.onComplete();
            } else
                emitter.onError(new Throwable());
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<HashMap<String, Object>>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        mDisposable = d;
                        disposableList.add(d);
                    }

                    @Override
                    public void onNext(@NotNull List<HashMap<String, Object>> list) {
                        mView.getGeocodeFrmOurServer(true, list);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        mView.getGeocodeFrmOurServer(false, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Disposes every subscription this presenter made, including finished ones, and empties the
     * list; disposing an already disposed subscription has no effect in RxJava.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (!CollectionUtils.isEmpty(disposableList)) {
            for (Disposable disposable : disposableList) {
                disposable.dispose();
            }
            disposableList.clear();
        }
    }
}

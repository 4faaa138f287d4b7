/*
 * Declares the two sides of the POI search screen. The Presenter starts a geocode, POI, route,
 * station or mixed-type search. The View has a method of the same name that receives the resulting
 * rows, along with the loadMore flag and, for some searches, the key or city passed in.
 */
package com.nordalix.mybus.mapsearch.poisearch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface PoiSearchContract {
   interface Presenter  {
        void getGeocodeFrmOurServer(String s_Name, int currentCity);
        void getPoiSearchData(boolean loadMore,String searchKey);
        void getRouteSearchData(boolean loadMore,String searchKey);
        void getStationSearchData(boolean loadMore,String searchKey);
        void getMultiTypeSearchData(boolean loadMore, int currentCity, String s_Name);
    }
    interface  View{
        void getGeocodeFrmOurServer(boolean loadMore, List<HashMap<String, Object>> dataList);
       void getPoiSearchData(boolean loadMore, String searchKey, List<Map<String,Object>> listItems);
        void getRouteSearchData(boolean loadMore, List<Map<String,Object>> listItems);
        void getStationSearchData(boolean loadMore,List<Map<String,Object>> listItems);
        void getMultiTypeSearchData(boolean loadMore, int currentCity, String s_Name,List<Map<String,Object>> listItems);
    }
}

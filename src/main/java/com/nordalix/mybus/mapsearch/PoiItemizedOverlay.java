/*
 * Keeps a list of AMap markers added through it, builds popup views for them from each marker's
 * MyMarkerParam, and wires the popup buttons to route-planning, detail and station actions. Every
 * addMarker overload stores the MyMarkerParam on the marker and appends the marker to allMarker.
 * The list position is the index used by the index-based lookups, and clearAll empties the list.
 * displayPopup and displayPopupByName keep the view that render builds in currentPopView, and
 * setPopViewSnippetAndRoute later edits it. getRoutesPassbyStation fetches routes on a worker
 * thread and passes them through mHandler, which writes them into a popup view.
 */
package com.nordalix.mybus.mapsearch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTDetailActivity;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.ZhanZhanParamActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineQueryResultVer2;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.MyMarkerParam;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.event.RouteRTimeInfoStickyObject;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PoiItemizedOverlay 
{
	/**
	 * Used for inflating popups and starting activities; render also reads this field through a
	 * marker's param to tell whether that overlay belongs to an RTimeActivity.
	 */
	private Activity mContext;
	private AMap aMap;
	
	/**
	 * Shared by every popup this overlay renders, not stored per marker; 0 means render leaves the
	 * snippet colour as the layout sets it.
	 */
	private int fontcolor = 0;
	
	/**
	 * List order defines marker indices: the first marker added is index 0 until clearAll empties
	 * the list.
	 */
	public List<Marker> allMarker;
	/**
	 * Only displayPopup and displayPopupByName assign this; it is null until one of them runs, and
	 * it becomes null if render fails.
	 */
	public View currentPopView;
	
	public PoiItemizedOverlay(Activity context, AMap aMap)
	{
		this.mContext = context;
		this.aMap = aMap;
		this.allMarker = new ArrayList<Marker>();
	}
		
	/**
	 * Adds a non-flat, unrotated marker whose icon comes from a drawable resource, with the title
	 * and snippet taken from the item.
	 */
	public Marker addMarker(OverlayItem item,
			int iResId,MyMarkerParam mp,float iAnchorX,float iAnchorY)
	{
		Marker marker = this.aMap.addMarker(new MarkerOptions()
		.position(item.getPoint())
		.title(item.getTitle())
		.snippet(item.getComments()).anchor(iAnchorX, iAnchorY)
		.icon(BitmapDescriptorFactory.fromResource(iResId)));	

		// render casts this object back to MyMarkerParam and reads its fields, so a marker added
		// with a null mp makes render fail and return null.
		marker.setObject(mp);
		allMarker.add(marker);
		return marker;
	}
	
	/**
	 * Same as the resource overload, but the marker is flat and its icon is built from the given
	 * bitmap.
	 */
	public Marker addMarker(OverlayItem item,
			Bitmap bm,MyMarkerParam mp,float iAnchorX,float iAnchorY)
	{
		Marker marker = this.aMap.addMarker(new MarkerOptions()
		.setFlat(true)
		.position(item.getPoint())
		.title(item.getTitle())
		.snippet(item.getComments()).anchor(iAnchorX, iAnchorY)
		.icon(BitmapDescriptorFactory.fromBitmap(bm)));	
		
		marker.setObject(mp);
		allMarker.add(marker);
		return marker;
	}
	
	/**
	 * Adds a flat marker turned by fRotation; the colour passed in becomes the overlay-wide
	 * snippet colour.
	 */
	public Marker addMarker(OverlayItem item, int iResId,float fRotation,
			MyMarkerParam mp,float iAnchorX,float iAnchorY,int fontcolor)
	{
		Marker marker = aMap.addMarker(new MarkerOptions()
		 .setFlat(true)
		.position(item.getPoint())
		.title(item.getTitle())
		.snippet(item.getComments())			
		.anchor(iAnchorX, iAnchorY)
		.icon(BitmapDescriptorFactory.fromResource(iResId)));			
		
		marker.setObject(mp);
		marker.setRotateAngle(fRotation);
		// Overwrites the colour for every popup rendered afterwards, including popups of markers
		// added by other overloads; passing 0 switches the colouring off again.
		this.fontcolor = fontcolor;
		
		allMarker.add(marker);
		return marker;
	}
	
	/**
	 * Builds a flat marker at the given position from an icon resource, then applies the rotation
	 * and the param after the map has created it.
	 */
	public Marker addMarker(MyMarkerParam mp, 
			LatLng position,float anchorU, float anchorV,
		       String title, String snippet,int iconId, float rotation)
	{							
		MarkerOptions markerOption = new MarkerOptions();
        markerOption.setFlat(true)
        .anchor(anchorU, anchorV).icon(
                        BitmapDescriptorFactory.fromResource(iconId)
                        ).position(position);//位置。
                // 把标记点添加地图上。
        Marker marker = this.aMap.addMarker(markerOption);
        
        //设置旋转角度
        marker.setRotateAngle(rotation);
        marker.setObject(mp);
		allMarker.add(marker);
		return marker;
	}
	
	/**
	 * Counts the markers added since the last clearAll, including any that are hidden.
	 */
	public int size()
	{
		return allMarker.size();
	}
	
	/**
	 * Shows or hides every listed marker; an exception stops the loop and is swallowed, so the
	 * markers after the one that failed keep their state.
	 */
	public void setAllMarkerVisibility(boolean visibility)
	{
		 try
		 {
			 for (int i = 0; i < allMarker.size(); i++)
			 {
				 Marker  marker = allMarker.get(i);
				 if (marker != null)
					 marker.setVisible(visibility);	 
			 }
		 }
		 catch (Exception ex)
		 {
		 
		 }
	}
	
	/**
	 * Changes only the marker at iIndex; an index outside the list matches nothing, so nothing
	 * changes.
	 */
	public void setMarkerVisibility(int iIndex, boolean visibility)
	{
		 try
		 {
			 for (int i = 0; i < allMarker.size(); i++)
			 {
				 Marker marker = allMarker.get(i);
				 
				 if (marker != null)
				 {
					 if (iIndex == i)
						 marker.setVisible(visibility);	 
				 }
			 }
		 }
		 catch (Exception ex)
		 {
		 
		 }
	}
	
	/**
	 * Takes each marker off the map and destroys it. A failure on one marker is logged and the
	 * loop goes on. The list is then emptied, so size() and the index lookups no longer count
	 * these markers.
	 */
	public void clearAll()
	{
	     try
		 {
			 int i=0;
	        for(i=0;i<allMarker.size();i++)
	        {
	        	Marker marker = allMarker.get(i);
	        	if(marker != null)
	        	{
		       	 try
				 {
	        	  marker.hideInfoWindow();
		          marker.remove();
		          marker.destroy();
				 }
				 catch (Exception e) {
					e.printStackTrace();
				}
	        	}
	        }        
	        allMarker.clear();
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
	}
	
	/**
	 * Closes the info window of every listed marker; the popup views and the list stay as they
	 * are.
	 */
	public void setAllMarkInfoWindowHide()
	{
		try
		 {
			 for (int i = 0; i < allMarker.size(); i++)
			 {
				 Marker marker = allMarker.get(i);
				 if(marker != null)
				 {
					 marker.hideInfoWindow();
				 }
			 }			
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
	}
	
	/**
	 * Returns the index of the first marker whose info window is open, or -1 when none is open;
	 * displayPopup treats -1 as "nothing to show".
	 */
	public int getDisplayPopupIndex()
	{
		for (int i=0;i<allMarker.size();i++)
		{
			 Marker marker = allMarker.get(i);
			 if (marker.isInfoWindowShown())
				 return i;
		}
		
		return -1;
	}
	
	/**
	 * Returns the title of the first marker whose info window is open, or an empty string when
	 * none is open.
	 */
	public String getDisplayPopupTitle()
	{
		for (int i=0;i<allMarker.size();i++)
		{
			 Marker marker = allMarker.get(i);
			 if (marker.isInfoWindowShown())
				 return marker.getTitle();
		}
		
		return "";
	}
	
	/**
	 * Returns null for an index at or past the end; for example, with 3 markers, index 3 gives
	 * null.
	 */
	public Marker getMarkerByIndex(int iIndex)
	{
		if (allMarker == null || allMarker.size() <= iIndex)
			return null;
		
		return allMarker.get(iIndex);
	}
	
	// 根据Marker获取Index
	public int getIndexByMarker(Marker marker)
	{
		int iRet = -1;
		try
		{
			int i = 0;
			for (i = 0;i<allMarker.size();i++)
				if (allMarker.get(i) == marker)
				{
					iRet = i;
					break;
				}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return iRet;
	}
	
	/**
	 * Returns the first exact, case-sensitive title match; an exception during the scan is caught
	 * and the result stays -1.
	 */
	public int getIndexByName(String strName)
	{
		int iRet = -1;
		try
		{
			int i = 0;
			for (i = 0;i<allMarker.size();i++)
			  if (allMarker.get(i).getTitle().equals(strName))
			  {
				  iRet = i;
				  break;
			  }
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return iRet;
	}
	
	/**
	 * Returns the first marker whose title equals strName, or null when none matches or the scan
	 * throws.
	 */
	public Marker getMarkerByName(String strName)
	{
		Marker marker = null;
		try
		{
			int i = 0;
			for (i = 0;i<allMarker.size();i++)
			{
				Marker m = allMarker.get(i);
			  if (m.getTitle().equals(strName))
			  {
				marker = m;
				  break;
			  }
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return marker;
	}
	
	/**
	 * Rejects -1 and indices past the end, then builds the popup before opening the marker's info
	 * window.
	 */
	public void displayPopup(int iIndex)
	{
		 try 
	     {
			 if(iIndex == -1 || iIndex >= allMarker.size())
				 return;
				
			 Marker marker = allMarker.get(iIndex);
			 // Builds the view before showInfoWindow, so currentPopView already refers to the new
			 // view when the window opens.
			 currentPopView = render(marker, true);            
	         marker.showInfoWindow(); 

	     } catch (Exception e) {
	    	 e.printStackTrace();
		}
	}
	
	/**
	 * Unlike getIndexByName, the title match here ignores case, and it stops at the first match.
	 */
	public void displayPopupByName(String strTitle)
	{
		try
		{
			int i = 0;
			for (i = 0;i<allMarker.size();i++)
			{
				Marker marker = allMarker.get(i);
				if (marker != null)
					if (marker.getTitle().equalsIgnoreCase(strTitle))
					{
						currentPopView = render(marker, true);            
						marker.showInfoWindow(); 
						break;
					}
			}
		
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Edits the last displayed popup: an empty string hides its field, any other text is shown; a
	 * null argument throws and the exception is swallowed.
	 */
	public void setPopViewSnippetAndRoute(String snippet, String routes)
	{
		try
		{
			if (currentPopView != null)
			{
				TextView  textTemp = (TextView)currentPopView.findViewById(R.id.TextView02);
							    
		   		if (!snippet.equals(""))
		   		{
		   			textTemp.setText(snippet);
				    textTemp.setVisibility(View.VISIBLE);
		   		}
		   		else
				    textTemp.setVisibility(View.GONE);
		   		
		   		textTemp = (TextView)currentPopView.findViewById(R.id.routes);
				if (!routes.equals(""))
				{
				   	 textTemp.setText(routes);
				     textTemp.setVisibility(View.VISIBLE);
				}
				else
					textTemp.setVisibility(View.GONE);
			}
		}
		catch(Exception ex)
		{
			
		}
	}

	
	/**
	 * Returns the bus number of the first open info window whose marker carries a param, or an
	 * empty string.
	 */
	public String getDisplayPopupBusNumber()
	{
		for (int i=0;i<allMarker.size();i++)
		{
            Marker marker = allMarker.get(i);
            if(marker.isInfoWindowShown())
    		{
    			MyMarkerParam  oMyMarkerParam = (MyMarkerParam)marker.getObject();
    			if(oMyMarkerParam != null)
    				return oMyMarkerParam.busNumber;
    		}
		}
		return "";
	}
	
	/**
	 * An empty bus number is ignored; markers without a param are skipped.
	 */
	public void displayPopupByBusNumber(String busNumber)
	{
		if (busNumber.equals(""))
			return;
		
		for (int i=0;i<allMarker.size();i++)
		{
            Marker marker = allMarker.get(i);
            MyMarkerParam  oMyMarkerParam = (MyMarkerParam)marker.getObject();
			if(oMyMarkerParam == null)
				continue;
			else
			{
				if(oMyMarkerParam.busNumber.equals(busNumber))
				{
					// The built view is discarded here, so currentPopView keeps the previous
					// popup.
					render(marker, true);            
					marker.showInfoWindow();
					
					break;
				}
			}
		}
	}

	
	/**
	 * Inflates the popup layout and fills the title and snippet, then sets which sections show
	 * from the marker's MyMarkerParam: the come/go buttons, the waiting/target station row, the
	 * station info and the top-area click target. Returns null on any exception.
	 */
	public View render(Marker marker, boolean bFocus) 
	{
        MyMarkerParam  oMyMarkerParam = (MyMarkerParam)marker.getObject();
        
		try 
	    {
	      View pop = this.mContext.getLayoutInflater().inflate(R.layout.popup,
	          null);
	      TextView  textTemp = (TextView)pop.findViewById(R.id.map_bubbleTitle1);
	      
	      TextView textSnippet = (TextView)pop.findViewById(R.id.TextView02);
	      
	      // Applies the colour stored by the rotated addMarker overload; 0 keeps the layout
	      // colour.
	      if (fontcolor != 0)
	      {
	    	  textSnippet.setTextColor(fontcolor); // 设置字体颜色
	      }
	      
	      TextView textRoutes = (TextView)pop.findViewById(R.id.routes);
	      
          View poiTypeLayout = pop.findViewById(R.id.PoiType);

	      textTemp.setText(marker.getTitle());
	      
	      if (marker.getSnippet() != null &&
    			  !marker.getSnippet().equals(""))
	      {
	    	  textSnippet.setVisibility(View.VISIBLE);
		      textSnippet.setText(marker.getSnippet());
	      }
	      else
	      {
	    	  textSnippet.setVisibility(View.GONE);
	    	  textSnippet.setText("");
	      }
	      

	     View v_setCome=pop.findViewById(R.id.pop_btn_come);
	     // The come/go listeners are attached even when the button is hidden, so only visibility
	     // decides whether they can be clicked.
	     v_setCome.setOnClickListener(new set_come(marker.getTitle(),marker.getPosition()));
	     if(oMyMarkerParam.bSetComeVisible)
	    	 v_setCome.setVisibility(View.VISIBLE);
	     else
	    	 v_setCome.setVisibility(View.GONE);
	     
	     View v_setGo=pop.findViewById(R.id.pop_btn_go);
	     v_setGo.setOnClickListener(new set_go(marker.getTitle(),marker.getPosition()));
	     if(oMyMarkerParam.bSetGoVisible)
	    	 v_setGo.setVisibility(View.VISIBLE);
	     else
	    	 v_setGo.setVisibility(View.GONE);
	     
	     // 其它页面的PoiItemizedOverlay的mContext并非RTimeActivity对象
	     final View ll_setWaitingTargetStation = pop.findViewById(R.id.ll_setWaitingTargetStation);
	     final TextView tv_middle_line = (TextView)pop.findViewById(R.id.tv_middle_line);
	     // Shown by default; the else branch below hides it when the marker's overlay does not
	     // belong to an RTimeActivity.
	     ll_setWaitingTargetStation.setVisibility(View.VISIBLE);
        final TextView tv_stationstatus=(TextView)pop.findViewById(R.id.tv_stationstatus);
         tv_stationstatus.setVisibility(View.GONE);

	     // Checks the context of the overlay stored in the param, not this overlay's own mContext.
	     if(oMyMarkerParam.poiItemizedOverlay != null && oMyMarkerParam.poiItemizedOverlay.mContext != null && oMyMarkerParam.poiItemizedOverlay.mContext instanceof RTimeActivity)
	     {
	    	 	ll_setWaitingTargetStation.setVisibility(View.VISIBLE);
	    	 	tv_middle_line.setVisibility(View.VISIBLE);

	    	 	final RTimeActivity activity = (RTimeActivity)oMyMarkerParam.poiItemizedOverlay.mContext;
	    	 	pop.findViewById(R.id.ll_setWaitingStation).setOnClickListener(new set_waitingStation(activity,pop,marker.getTitle(),oMyMarkerParam.stationIndex, marker));
	    	 	pop.findViewById(R.id.ll_setTargetStation).setOnClickListener(new set_targetStation(activity,pop,marker.getTitle(),oMyMarkerParam.stationIndex, marker));
	    	 	
	    	 	TextView tv_setTargetStation = (TextView)pop.findViewById(R.id.tv_setTargetStation);
	    	 	// 说明已经设置过下车站，并且所设的下车站跟当前点击的站点相同
	    	 	if(activity.dxldbEntity != null && activity.dxldbEntity.getDownStationIndex() == oMyMarkerParam.stationIndex)
	    	 		tv_setTargetStation.setText("取消下车站");
	    	 	else
	    	 		tv_setTargetStation.setText("设为下车站");
	    	 	
	    	 	//当前站点的状态提示
                if(activity.stationStatusList != null && activity.stationStatusList.size()>oMyMarkerParam.stationIndex) {
                    // Looked up only when stationIndex is inside the status list; an empty tip
                    // leaves the status view hidden.
                    String tips = activity.getStationStatusTips(activity.stationStatusList.get(oMyMarkerParam.stationIndex));
                    if (!tips.equals("")) {
                                 tv_stationstatus.setText(tips);
                             tv_stationstatus.setVisibility(View.VISIBLE);
                    }
                }
	     }
	     else
	     {
		    ll_setWaitingTargetStation.setVisibility(View.GONE);
	    	tv_middle_line.setVisibility(View.GONE);
	     }
	     
	     // 站点简介
         View stationinfo = pop.findViewById(R.id.ll_stationinfo);
         // A non-empty station intro shows the info section with the marker's first icon, and
         // hides TextView02, the same view as textSnippet above.
         if( !(oMyMarkerParam.stationInfo.equals("")) ) {
        	 
        	 tv_middle_line.setVisibility(View.VISIBLE);
        	 
       	  stationinfo.setVisibility(View.VISIBLE);
    	  TextView tv_stationinfo=(TextView)pop.findViewById(R.id.tv_stationinfo);
    	  tv_stationinfo.setText(oMyMarkerParam.stationInfo);
    	  ImageView ivinfo = (ImageView)pop.findViewById(R.id.iv_stationinfo);
    	  if(marker.getIcons() != null && marker.getIcons().size()>0)
    		  ivinfo.setImageBitmap(marker.getIcons().get(0).getBitmap());
  
    	  TextView TextView02=(TextView)pop.findViewById(R.id.TextView02);
    	  TextView02.setVisibility(View.GONE);
         } else {
        	 stationinfo.setVisibility(View.GONE);
         }

	     // poiTypeLayout is always hidden here, so the button row below disappears exactly when
	     // both the come and the go buttons are hidden.
	     poiTypeLayout.setVisibility(View.GONE);
	     poiTypeLayout.setOnClickListener(new poi_typehandler(marker.getTitle()));
	     
	     if(v_setCome.getVisibility() == View.GONE
	    		&& v_setGo.getVisibility() == View.GONE
	    		&& poiTypeLayout.getVisibility() == View.GONE)
			  {
				 View  pop_btn_ll=pop.findViewById(R.id.ll_pop_btn);
			     pop_btn_ll.setVisibility(View.GONE);
		  }
	     
	     
	     View topLayout = pop.findViewById(R.id.LinearLayout02);
	     // Sets the top-area action in priority order: a bus number opens the realtime detail; a
	     // bus station opens the type handler; other detailInfo opens the detail page; otherwise
	     // the area gets no listener.
	     if (!oMyMarkerParam.busNumber.equals(""))
	     {
	        topLayout.setOnClickListener(new enterRTDetailHandler(oMyMarkerParam.busNumber, oMyMarkerParam.routeRTimeInfo));
	     }
	     else if(oMyMarkerParam.detailInfo != null && oMyMarkerParam.detailInfo.get("poi_typename") != null &&
	    		oMyMarkerParam.detailInfo.get("poi_typename").
	    		 toString().equals(mContext.getResources().getString(R.string.busstation_poi)) || oMyMarkerParam.bIsBusStation)
		  {
			 	textRoutes = (TextView)pop.findViewById(R.id.routes);
			 	textRoutes.setOnClickListener(new poi_typehandler(marker.getTitle()));
			 	topLayout.setOnClickListener(new poi_typehandler(marker.getTitle()));
			    poiTypeLayout.setVisibility(View.GONE);
		  }
	     else if(oMyMarkerParam.detailInfo != null)
		 {
	        topLayout.setOnClickListener(new detail_point(oMyMarkerParam.detailInfo));
		        
	        // When "tel" is missing from the map, the routes view keeps whatever the layout gives
	        // it.
	        if(oMyMarkerParam.detailInfo.get("tel") != null)
	    	    {
	        	   String tel = oMyMarkerParam.detailInfo.get("tel").toString().trim();
	        	   if(!tel.equals(""))
	        	   {
	        		    textRoutes.setVisibility(View.VISIBLE);
	        	    	textRoutes.setText(tel);
	        	   }
	        	   else
	        	   {
	        		    textRoutes.setVisibility(View.GONE);
	        		    textRoutes.setText("");
	        	   }
	    	    }
		  }
	     else
	     {
            topLayout.setOnClickListener(null);
	     }
	      
	      return pop;
	    } 
		catch (Exception e) 
		{
	      e.printStackTrace();
	      return null;
	    }
	 }

	/**
	 * Queries the bus-line service for the routes that pass through stationName, with an empty
	 * route number, on a new thread; the joined route text is then posted to mHandler for popView.
	 */
	public void getRoutesPassbyStation(final String stationName, final View popView)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					BusLineQueryParam oBusLineQueryParam = new BusLineQueryParam();
					oBusLineQueryParam.setStationName(stationName);
					oBusLineQueryParam.setRouteNumber("");
					
					HttpProcessor hp = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 
							                      30,
							                      oBusLineQueryParam,
							                      null);
	    			// Blocking network call, which is why it runs off the calling thread.
	    			byte[] ret = hp.execute();
	    			BusLineQueryResultVer2 res = BusLineQueryResultVer2.deserialize(ret);
	    			
	    			// If the request or parsing throws, no message is sent, and the popup keeps
	    			// its current routes text.
	    			String routesPassbyStation = CommonFunctions.getAllRoutes(res.getLines());
	    			
	    			Message msg = new Message();
	    			PopViewObject oPopViewObject = 
	    					new PopViewObject(popView, routesPassbyStation);
	    			
	    			// handleMessage does not check what, so every message it gets is treated as a
	    			// PopViewObject.
	    			msg.what = 10;
	    			msg.obj = oPopViewObject;
	    			mHandler.sendMessage(msg);
				}
				catch (Exception ex)
				{
				}
			}// end-run
			
		}, "线程").start(); // end-thread
	}// end-getRoutesPassbyStation
	
	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the overlay;
	 * the TextView updates in handleMessage run on that thread.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			PopViewObject poPopViewObject = (PopViewObject)msg.obj;
			String routesPassbyStation = poPopViewObject.routes;
			
			View popView = poPopViewObject.popView;
			TextView textRoutes = (TextView)popView.findViewById(R.id.routes);
			
			// An empty route string leaves the routes view untouched rather than hiding it.
			if (!routesPassbyStation.equals(""))
	        {
				textRoutes.setText(routesPassbyStation);
				textRoutes.setVisibility(View.VISIBLE);
	        }
		}
	}; // end-handler
	
	 /**
	  * Carries the target popup view and the route text from the worker thread to mHandler.
	  */
	 class PopViewObject
	 {
		 public PopViewObject(View popView, String routes)
		 {
			 this.popView = popView;
			 this.routes = routes;
		 }
		 
		 public View popView;
		 public String routes;
	 }
	 
	 /**
	  * Opens NearByDetail with fields copied from the POI map; each value is cast to String, so a
	  * missing key gives a null extra.
	  */
	 private class detail_point implements View.OnClickListener
	 {
		HashMap<String, Object> detailInfo;
		public detail_point(HashMap<String, Object> oDetailInfo)
		{
			this.detailInfo = oDetailInfo;
		}

		@Override
		public void onClick(View v) {
		  	 Intent intent = new Intent(mContext, NearByDetail.class);
		  	 Bundle bundle = new Bundle();
		  	 bundle.putString("name", (String)detailInfo.get("name"));
		  	 bundle.putString("address", (String)detailInfo.get("address"));
		  	 bundle.putString("distance", (String)detailInfo.get("distance"));
		  	 // The map's "y" key is passed on as latitude and "x" as longitude.
		  	 bundle.putString("lat", (String)detailInfo.get("y"));
		  	 bundle.putString("lng", (String)detailInfo.get("x"));
		  	bundle.putString("tel", (String)detailInfo.get("tel"));
		  	bundle.putString("poi_typename", (String)detailInfo.get("poi_typename"));
		  	bundle.putString("item_index", (String)detailInfo.get("item_index"));  	
	
		  	 intent.putExtras(bundle);
		  	 mContext.startActivity(intent);
		}
	 }
	 
	 
	 /**
	  * Opens NearByActivity centred on the position, sending latitude and longitude as strings
	  * together with the address name.
	  */
	 private class zhoubian implements View.OnClickListener
	 {
		String addressName = "";
		LatLng position = null;
		
		public zhoubian(String addressName, LatLng position)
		{
			this.addressName = addressName;
			this.position = position;
		}
		 
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent(mContext,NearByActivity.class);
			Bundle   bundle=new Bundle();
			bundle.putString("lat", String.valueOf(position.latitude));
			bundle.putString("lng", String.valueOf(position.longitude));
		    bundle.putString("address_name", addressName);
		   
		    intent.putExtras(bundle);
		    mContext.startActivity(intent);
		}		 
	 }
	 
	 private class poi_typehandler implements View.OnClickListener
	 {
		String title = "";
		 public poi_typehandler(String title)
		 {
			 this.title = title;
		 }
		@Override
		public void onClick(View arg0) 
		{
		}
	 }

	 /**
	  * Stores the marker as the search start point in Common's static fields. In the combined
	  * search (bZongHeSearch) of MapSearchActivity it only finishes; otherwise it opens
	  * ZhanZhanParamActivity with the point and finishes.
	  */
	 private class set_come implements View.OnClickListener
	 {
		String startPointName = "";
		LatLng startPosition = null;
		
		public set_come(String startPointName, LatLng startPosition)
		{
			this.startPointName = startPointName;
			this.startPosition = startPosition;
		}
		
		@Override
		public void onClick(View v) 
		{
			Common.Searched_StartPointName = startPointName;
			double startLat = this.startPosition.latitude;
			double startLng = this.startPosition.longitude;

			Common.Searched_StartPointLat = String.valueOf(startLat);
			Common.Searched_StartPointLng = String.valueOf(startLng);
			// Cleared so that an address from an earlier start point is not kept with these
			// coordinates.
			Common.Searched_StartPointAddress = "";

			// 综合查询的情况
			if(mContext instanceof MapSearchActivity)
			{
				MapSearchActivity parent = (MapSearchActivity) mContext;
				if (parent.bZongHeSearch)
				{
					mContext.finish();
					return;
				}
			}
			
			Intent intent_back = new Intent();
		    Bundle bundle = new Bundle();
			bundle.putString("lat", String.valueOf(startLat));
			bundle.putString("lng", String.valueOf(startLng));
			bundle.putString("address", startPointName);
			bundle.putString("flag", "go");			
			intent_back.putExtras(bundle);
			
			intent_back.setClass(mContext, ZhanZhanParamActivity.class);
			// Brings a running ZhanZhanParamActivity instance to the front instead of stacking a
			// new one.
			intent_back.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent_back.putExtra("CustomBus", ZhanZhanParamActivity.bCustomBus);
			intent_back.putExtra("NeedSearchZhanZhan", true);
			
			// The activity is finished right after launching, so this screen does not stay below
			// the parameter screen.
			mContext.startActivityForResult(intent_back, CommonDefs.MapSearchActivity_RequestCode);
			mContext.finish();
		}	 
	 }
	 
	 
	 /**
	  * Counterpart of set_come for the end point: it fills the Common end-point fields and then
	  * either finishes or opens ZhanZhanParamActivity in the same way.
	  */
	 private class set_go implements View.OnClickListener
	 {
		String endPointName = "";
		LatLng endPosition = null;
		
		public set_go(String endPointName, LatLng endPosition)
		{
			this.endPointName = endPointName;
			this.endPosition = endPosition;
		}
		
		@Override
		public void onClick(View v) 
		{
				Common.Searched_EndPointName = endPointName;
				double endLat = this.endPosition.latitude;
				double endLng = this.endPosition.longitude;

				Common.Searched_EndPointLat = String.valueOf(endLat);
				Common.Searched_EndPointLng = String.valueOf(endLng);
				Common.Searched_EndPointAddress = "";
				
				// 综合查询的情况
				if(mContext instanceof MapSearchActivity)
				{
					MapSearchActivity parent = (MapSearchActivity) mContext;
					if (parent.bZongHeSearch)
					{
						mContext.finish();
						return;
					}
				}
				
				Intent intent_back = new Intent();
			    Bundle   bundle=new Bundle();
			   	bundle.putString("lat", String.valueOf(endLat));
				bundle.putString("lng", String.valueOf(endLng));		
    			bundle.putString("address", endPointName);
				bundle.putString("flag", "go");			
    			intent_back.putExtras(bundle);
    			

    			intent_back.setClass(mContext, ZhanZhanParamActivity.class);
    			intent_back.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    			intent_back.putExtra("CustomBus", ZhanZhanParamActivity.bCustomBus);
    			intent_back.putExtra("NeedSearchZhanZhan", true);
    			
    			mContext.startActivityForResult(intent_back, CommonDefs.MapSearchActivity_RequestCode);
    			mContext.finish();
		}
	 }
	 
	 /**
	  * Opens the realtime detail screen for one bus number.
	  */
	 private class enterRTDetailHandler implements View.OnClickListener
	 {
		 String busNumber = "";
		 RouteRTimeInfo routeRTimeInfo;
		 
		 enterRTDetailHandler(String busNumber, RouteRTimeInfo routeRTimeInfo)
		 {
			 this.busNumber = busNumber;		
			 this.routeRTimeInfo = routeRTimeInfo;
		 }
		 
		@Override
		public void onClick(View v) 
		{
			 RouteRTimeInfoStickyObject oRouteRTimeInfoStickyObject = new RouteRTimeInfoStickyObject();
		     oRouteRTimeInfoStickyObject.setRouteRTimeInfo(routeRTimeInfo);
		     oRouteRTimeInfoStickyObject.setBusNumber(this.busNumber);
		     // Posted as a sticky event before the activity starts, so the data is still held by
		     // EventBus when RTDetailActivity subscribes.
		     EventBus.getDefault().postSticky(oRouteRTimeInfoStickyObject);
		     
			Intent query_intent= new Intent(mContext, RTDetailActivity.class);
			mContext.startActivity(query_intent);
		}
	 }
	 
		/**
		 * Makes the clicked station the waiting station unless its index already equals the
		 * activity's waitIndex; in either case the popup view is hidden and the info window
		 * closed.
		 */
		private class set_waitingStation implements View.OnClickListener{
			RTimeActivity activity;
			String markerTitle="";
			int stationIndex = -1;
			View popView;
			Marker marker;

		   set_waitingStation(RTimeActivity activity,View popView,String markerTitle, int iStationIndex,Marker marker){
			   this.activity = activity;
		      this.markerTitle=markerTitle;
		      this.stationIndex = iStationIndex;
		      this.popView = popView;
		      this.marker =marker;
		   }
		   public void onClick(View v){		
			   if(activity.waitIndex==stationIndex){
				   ToastUtil.show("此站点已是等车站");
			   }else{
				   Utils_2.setWaitingStation(markerTitle, stationIndex);
			   }
			   popView.setVisibility(View.GONE); 
			   marker.hideInfoWindow();
		   }
		}
		
		
		/**
		 * Sets or clears the get-off station. For example, with waitIndex 3, station 5 becomes the
		 * get-off station, or stops being one if it already is. Station 2 can only be cleared when
		 * it is the current get-off station; otherwise a toast explains the rule.
		 */
		private class set_targetStation implements View.OnClickListener{
			RTimeActivity activity;
			String markerTitle="";
			int stationIndex = -1;
			View popView;
			Marker marker;
		   set_targetStation(RTimeActivity activity,View popView,String markerTitle,int iStationIndex,Marker marker){
			   this.activity = activity;
		      this.markerTitle=markerTitle;
		      this.stationIndex = iStationIndex;
		      this.popView = popView;
		      this.marker = marker;
		   }
		   public void onClick(View v){		
			   if(stationIndex > activity.waitIndex)
			   {
				   // 本站已设为下车站，此时执行取消下车站
				   if(activity.dxldbEntity != null && activity.dxldbEntity.getDownStationIndex() == stationIndex)
					  activity.delCurrentRouteFangXiangDbxlEntity();
				   else
				      activity.setDownStation(markerTitle, stationIndex);
			   }
			   else 
			   {
				   if(activity.dxldbEntity != null && activity.dxldbEntity.getDownStationIndex() == stationIndex)
					   activity.delCurrentRouteFangXiangDbxlEntity();
				   else
				      ToastUtil.show("只能将等车站前方站点设为下车站");
			   }
			   // Hides the popup and closes the info window whatever branch ran, so the next open
			   // calls render again and picks up the new target label.
			   popView.setVisibility(View.GONE); 
			   marker.hideInfoWindow();
		   }
		}



}

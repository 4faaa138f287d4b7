/*
 * Stores search history and map favourites as serialized vectors through CommonFunctions'
 * byte-array storage, and shows a dialog for naming a favourite. Every change reads the whole
 * stored vector, edits it in memory, then serializes it and writes it back under the same table
 * and field names, so callers never hold stored state. History lives under a per-city table name
 * and is filtered by item type. New items go to the head, replace a matching earlier copy, and
 * each type is capped on its own. Map favourites share one fixed table, are capped at
 * MaxMapCollectionItemCount in total and are matched by name ignoring case.
 */
package com.nordalix.mybus.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.utils.KeyboardStateObserver;
import com.nordalix.mybus.utils.UITools;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryHandler {
	/**
	 * The cap is counted per type, not over all history; setHistoryItem trims only the type of the
	 * item being saved.
	 */
	public static int MaxHistoryItemCount = 8;		// 最多记录history item的个数，太多程序反应慢！
	public static int MaxMapCollectionItemCount = 20;
	
	/**
	 * Type codes are stored in HistoryItem and passed in the int[] type filters; setHistoryItem
	 * checks for Station and Route to pick extra match rules.
	 */
	public static int Route = 1;
	public static int Station = 2;
	public static int Poi = 3;
	public static int HuanCheng = 4; //换乘
	public static int BusNumber = 5; //公交车
	

	// 历史记录的表名称
	public static String getHistoryTableName()
	{
		// A null CityCode gives "tb__history", one table shared by all code that runs without a
		// city.
		return "tb_" + (CommonFunctions.CityCode == null ? "" : CommonFunctions.CityCode)  + "_history";
	}
	// 历史记录的字段名称
	public static String getHistoryFieldName()
	{
		return "history";
	}

	// 得到HistoryVector数据，并且根据类型来过滤，这样的话可以得到特定的记录。
	public static HistoryVector getHistoryVector(Context context, int[] type)
	{
		// Starts empty, so when nothing is stored the result is an empty vector rather than null.
		HistoryVector ret = new HistoryVector();
		
		byte[] data = CommonFunctions.getByteArrayFromHandset(context, getHistoryTableName(), getHistoryFieldName());
		if (data != null)
		{
			HistoryVector allHistory = HistoryVector.deserialize(data);
			// A null filter returns every stored item in stored order; otherwise only items for
			// which checkIntInArray accepts their type are kept, in the same order.
			if (type == null)
				ret = allHistory;
			else
			{
				for (int i = 0; i < allHistory.getHistoryVector().size(); i++)
				{
					HistoryItem item = allHistory.getHistoryVector().elementAt(i);
					if (CommonFunctions.checkIntInArray(item.getType(), type))
						ret.getHistoryVector().add(item);
				}
			}
		}
		return ret;
	}

	// 得到某一个history的实体
	public static HistoryItem getHistoryItem(Context context, int[] type, int index)
	{
		// index counts positions within the filtered vector, not the full history; an index below
		// 0 or past the end returns null.
		HistoryItem ret = null;
		HistoryVector historyVector = HistoryHandler.getHistoryVector(context, type);
		for (int i = 0; i < historyVector.getHistoryVector().size(); i++)
		{
			if (i == index)
			{
				ret = historyVector.getHistoryVector().elementAt(i);
				break;
			}
		}
		return ret;
	}

	public static boolean setHistoryItem(Context context, HistoryItem item)
	{
		// A blank first parameter or type -1 is rejected and nothing is stored.
		if (item.getParam1().trim().equals("") || item.getType() == -1)
			return false;
		
		// 设置时间
		String history_time_format = "yyyy-MM-dd  kk:mm:ss";
        // kk is SimpleDateFormat's 1 to 24 hour field; the stamp is taken on each save, so a
        // re-saved item gets a fresh time as it moves to the head.
        String historyDate = new SimpleDateFormat(history_time_format).format(new Date());
        item.setTime(historyDate);

		// 保存历史记录数据
		HistoryVector allHistory = getHistoryVector(context, null);

		// 删除已经存在的记录,这些判断是否相同的变量需要进行一次验证，严格的,因为涉及到自定义相同的问题，
        // 所以加上了一个routername的属性判断
		// Items match when param1 and param2 are equal ignoring case and the type is equal. An
		// empty stored start or end address matches any address. The break means at most one
		// earlier copy is removed per save.
		for (int i = 0; i < allHistory.getHistoryVector().size(); i++)
        {
			HistoryItem oldItem = allHistory.getHistoryVector().elementAt(i);
			if ( oldItem.getParam1().equalsIgnoreCase(item.getParam1()) &&
                    oldItem.getParam2().equalsIgnoreCase(item.getParam2()) &&
                    (
                            (oldItem.getStartStationAddress().equals("")) ||
                                    (oldItem.getStartStationAddress().equals(item.getStartStationAddress()))
                    )
                    &&
                    ( (oldItem.getEndStationAddress().equals(""))
                            ||
                        (oldItem.getEndStationAddress().equals(item.getEndStationAddress())) )
                    &&
                oldItem.getType() == item.getType()
					)
			{
                // 解决路线“自定义”冲突的问题
                if(oldItem.getType() == Station)
                {
                    // 解决空指针问题
                    if(oldItem.getAddress() == null)
                    {
                        oldItem.setAddress("");
                    }
                    if(item.getAddress() == null)
                    {
                        item.setAddress("");
                    }


                    // Station items also need equal addresses, with nulls turned into "" first; a
                    // station with a different address is kept and the search goes on.
                    if(oldItem.getAddress().equals(item.getAddress())){
                        allHistory.getHistoryVector().removeElementAt(i);
                        break;
                    }
                }
                else if(oldItem.getType() == Route){
                    // A stored route with an empty alias is replaced whatever the new alias is;
                    // otherwise the two aliases must be equal.
                    if(oldItem.getRouteAliasName().equals("")
                            || oldItem.getRouteAliasName().equals(item.getRouteAliasName())){
                        allHistory.getHistoryVector().removeElementAt(i);
                        break;
                    }

                } else {
                    // Any other type is replaced on the basic match alone.
                    allHistory.getHistoryVector().removeElementAt(i);
                    break;
                }
			}
		}

		// 在头部增加
		allHistory.getHistoryVector().add(0, item);

		// 如果超过historylength,只删除分类历史的，因为一个分类的记录一般对其他分类的客户群不大。
		int typeCount = 0;
		// typeCount includes the new head item; for example, with 8 stored route items, saving a
		// ninth route gives 9, which is over the cap of 8.
		for (int i = 0; i < allHistory.getHistoryVector().size(); i++)
		{
			if (allHistory.getHistoryVector().elementAt(i).getType() == item.getType())
				typeCount++;
		}
		if (typeCount > MaxHistoryItemCount)
		{
			// Scans from the tail, where the oldest entries are, and drops only the single oldest
			// item of the saved type, leaving other types untouched.
			for (int i = allHistory.getHistoryVector().size() - 1; i >= 0; i--)
			{
				HistoryItem oldItem = allHistory.getHistoryVector().elementAt(i);
				if (oldItem.getType() == item.getType())
				{
					allHistory.getHistoryVector().remove(i);
					break;
				}
			}
		}
		
		// 数据存储
		byte[] data = allHistory.serialize();
		// Overwrites the whole stored vector.
		CommonFunctions.setByteArrayToHandset(context, HistoryHandler.getHistoryTableName(), HistoryHandler.getHistoryFieldName(), data);

		return true;
	}

	// 删除某个分类的history
	public static void delAllHistoryItems(Context context, int[] type)
	{
		// 保存历史记录数据
		HistoryVector allHistory = getHistoryVector(context, null);
		// Matches are gathered first and removed in a second pass, because removing by index
		// inside the first loop would shift the vector and skip the element after each removal.
		HistoryVector delHistory = new HistoryVector();

        for (int i = 0; i < allHistory.getHistoryVector().size(); i++)
        {
            HistoryItem oldItem = allHistory.getHistoryVector().elementAt(i);
            if (CommonFunctions.checkIntInArray(oldItem.getType(), type))
                delHistory.getHistoryVector().add(oldItem);
        }

        for (int i = 0; i < delHistory.getHistoryVector().size(); i++)
        {
            HistoryItem oldItem = delHistory.getHistoryVector().elementAt(i);
            allHistory.getHistoryVector().remove(oldItem);
            
        }

		// 数据存储
		byte[] data = allHistory.serialize();
		CommonFunctions.setByteArrayToHandset(context, HistoryHandler.getHistoryTableName(), HistoryHandler.getHistoryFieldName(), data);
	}

	// 删除某个单独的history
	public static void delHistoryItem(Context context, HistoryItem item)
	{
		// 保存历史记录数据
		HistoryVector allHistory = getHistoryVector(context, null);

        for (int i = 0; i < allHistory.getHistoryVector().size(); i++)
        {
            HistoryItem oldItem = allHistory.getHistoryVector().elementAt(i);
            // Matches on both params ignoring case, on the type, and on the exact alias; addresses
            // are not compared, and only the first match is removed.
            if (item.getParam1().equalsIgnoreCase(oldItem.getParam1())&&
                    item.getParam2().equalsIgnoreCase(oldItem.getParam2())
            		&& item.getType()==oldItem.getType()
					&& item.getRouteAliasName().equals(oldItem.getRouteAliasName()))
            {
                allHistory.getHistoryVector().removeElementAt(i);
                break;
            }
        }

		// 数据存储
		byte[] data = allHistory.serialize();
		// Written back even when nothing matched.
		CommonFunctions.setByteArrayToHandset(context, HistoryHandler.getHistoryTableName(), HistoryHandler.getHistoryFieldName(), data);
	}


    // 地图收藏历史记录
    public static String MapCollectionTableName = "tb_mapcollection";
    public static String MapCollectionFieldName = "mapcollection";

    // 得到地图收藏数据
    public static MapCollectionVector getMapCollectionVector(Context context)
    {
        // An empty vector is returned when nothing is stored.
        MapCollectionVector ret = new MapCollectionVector();

        byte[] data = CommonFunctions.getByteArrayFromHandset(context, MapCollectionTableName, MapCollectionFieldName);
        if (data != null)
        {
            ret = MapCollectionVector.deserialize(data);
        }
        return ret;
    }

    // 得到某一个地图收藏的实体
    public static MapCollectionItem getMapCollectionItem(Context context, int index)
    {
        // Returns null for an index outside 0 to size - 1.
        MapCollectionItem ret = null;
        MapCollectionVector mapCollectionVector = HistoryHandler.getMapCollectionVector(context);
        for (int i = 0; i < mapCollectionVector.getMapCollectionVector().size(); i++)
        {
            if (i == index)
            {
                ret = mapCollectionVector.getMapCollectionVector().elementAt(i);
                break;
            }
        }
        return ret;
    }

    @SuppressLint("WrongConstant")
	public static void setMapCollectionItem(Context context, MapCollectionItem item)
    {
        // 设置时间
        String history_time_format = "yyyy-MM-dd  kk:mm:ss";
        String historyDate = new SimpleDateFormat(history_time_format).format(new Date());
        // There is no duplicate check, so saving the same place twice stores two entries.
        item.setTime(historyDate);

        // 保存历史记录数据
        MapCollectionVector allMapCollection = getMapCollectionVector(context);

        // 在头部增加
        allMapCollection.getMapCollectionVector().add(0, item);

        // 超过地图收藏上限时删除最旧的一条
        if(allMapCollection.getMapCollectionVector().size() > MaxMapCollectionItemCount)
        {
            // With 21 entries after the head insert, index 20 is the last and oldest entry, and
            // removing it leaves 20.
            allMapCollection.getMapCollectionVector().removeElementAt(MaxMapCollectionItemCount);
        }

        // 数据存储
        byte[] data = allMapCollection.serialize();
        CommonFunctions.setByteArrayToHandset(context, MapCollectionTableName, MapCollectionFieldName, data);
    }

    // 删除全部地图收藏
    public static void delAllMapCollectionItems(Context context)
    {
        // Stores an empty serialized vector instead of removing the entry, so later reads get an
        // empty vector.
        MapCollectionVector initVector = new MapCollectionVector();

        // 数据存储
        byte[] data = initVector.serialize();
        CommonFunctions.setByteArrayToHandset(context, MapCollectionTableName, MapCollectionFieldName, data);
    }

    public static void changeCollecation(Context context,MapCollectionItem item)
    {
        MapCollectionVector mapCollectionVector = getMapCollectionVector(context);
        for (int i = 0; i< mapCollectionVector.getMapCollectionVector().size(); i++) {
            MapCollectionItem collItem = mapCollectionVector.getMapCollectionVector().elementAt(i);
            // Updates the first favourite whose name matches ignoring case, copying only the
            // centre coordinates and the address; the stored name and time stay as they were. The
            // data is rewritten even when no name matches.
            if(collItem.getName().equalsIgnoreCase(item.getName())) {
                mapCollectionVector.getMapCollectionVector().elementAt(i).setCenterLat(item.getCenterLat());
                mapCollectionVector.getMapCollectionVector().elementAt(i).setCenterLon(item.getCenterLon());
                mapCollectionVector.getMapCollectionVector().elementAt(i).setAddress(item.getAddress());
                break;
            }
        }

        // 数据存储
        byte[] data = mapCollectionVector.serialize();
        CommonFunctions.setByteArrayToHandset(context, MapCollectionTableName, MapCollectionFieldName, data);
    }

    // 删除某一个地图收藏
    public static void delMapCollectionItem(Context context, int delIndex) {
        // 保存历史记录数据
        MapCollectionVector allMapCollection = getMapCollectionVector(context);

        for (int i = 0; i < allMapCollection.getMapCollectionVector().size(); i++) {
            // An out-of-range delIndex leaves the list unchanged, but the list is still written
            // back.
            if (i == delIndex) {
                allMapCollection.getMapCollectionVector().removeElementAt(i);
                break;
            }
        }
        // 数据存储
        byte[] data = allMapCollection.serialize();
        CommonFunctions.setByteArrayToHandset(context, MapCollectionTableName, MapCollectionFieldName, data);
    }

    public static void inputMapCollectionNameDialog(final Context context, final MapCollectionItem item)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        final LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.one_textview, null);
        // The field keeps the full name in its tag and shows a shortened form when it loses focus;
        // formartEditTextViewVal keeps the two in step.
        final AutoCompleteTextView view = (AutoCompleteTextView)layout.findViewById(R.id.edit_textview);
        
        // 设置焦点，防止空白还会点选
		KeyboardStateObserver.getKeyboardStateObserver((Activity) context).
        setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener(){

			@Override
			public void onKeyboardHide() {
				// Moving focus to the layout when the keyboard hides takes focus off the text
				// field, and its focus listener then shortens the name it shows.
				layout.setFocusable(true);
				layout.setFocusableInTouchMode(true);
				layout.requestFocus();
			}

			@Override
			public void onKeyboardShow() {
				
			}});

        view.setHint("自定义名称(选填)");
        // The empty tag is the name that gets saved when the user never types.
        view.setTag("");

        // Cursor moves go through this Handler so that they run after the current focus change and
        // setText have been handled; only message 2 is sent in this method.
        final Handler mHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (msg.what == 1)
                {
                    UITools.setEditTextCursorEnd(view);
                }
                else if (msg.what == 2)
                {
                    UITools.setEditTextCursorEnd(view);
                }
            }
        };

        view.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // Gaining focus restores the full name from the tag for editing.
                    String endText = view.getTag().toString().trim();
                    view.setText(endText);
                    mHandler.sendEmptyMessage(2);
                }
                else
                {
                    String endText = view.getText().toString().trim();
                    // Losing focus stores the trimmed text in the tag and shows the shortened
                    // form.
                    formartEditTextViewVal(view, endText);
                }
            }
        });

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setView(layout);

        // 设置
        DialogInterface.OnClickListener onYesListener = new DialogInterface.OnClickListener()
        {
            @SuppressLint("WrongConstant")
            public void onClick(DialogInterface dialog, int which)
            {
                // While the field has focus, its text is the live full name and the tag may be out
                // of date; without focus the text may be shortened, so the tag holds the full
                // name.
                String viewName = view.hasFocus() ? view.getText().toString().trim() : view.getTag().toString().trim();
                item.setName(viewName);
                HistoryHandler.setMapCollectionItem(context, item);
                ((Activity)context).finish();
                // 通过反射将 mShowing 置为 true 后关闭对话框
                try {
                    // Sets the mShowing field declared on the dialog's superclass to true, then
                    // dismisses; if the field lookup or set throws, the exception is ignored and
                    // dismiss is skipped.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        };
        builder.setPositiveButton("保存", onYesListener);

        // 关闭
        DialogInterface.OnClickListener onNoListener = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // 通过反射将 mShowing 置为 true 后关闭对话框
                try {
                    // The same reflective dismiss as the save button, without saving the item or
                    // finishing the Activity.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        };
        builder.setNegativeButton("取消", onNoListener);

        builder.create_new3().show();
    }

    private static void formartEditTextViewVal(EditText val, String showVal)
    {
        // The tag keeps the full text so it can be restored on focus and read on save.
        val.setTag(showVal);
        // 显示结束的语言
        String eVal = UITools.getEllipsisValue(showVal, val);
        val.setText(eVal);
        // Puts the cursor after the shortened text.
        val.setSelection(eVal.length());
    }


}

/*
 * Backs a list or auto-complete view with items that can be matched either by their displayed text
 * or by pinyin spellings computed for each item. The constructor takes the item list and builds a
 * parallel list of pinyin sets, one per item at the same index. getFilter supplies an ArrayFilter
 * whose performFiltering snapshots the items on first use, keeps those whose text or pinyin
 * contains the typed text, and stops at maxMatch hits. publishResults then swaps mObjects for that
 * result, which getCount, getItem and getView read.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class SearchAdapter<T> extends BaseAdapter implements Filterable {

	public static final int ALL = -1;
	private Context mContext;
	private int mResource;
	private LayoutInflater mInflater;
	private ArrayFilter mFilter;
	/**
	 * Holds the items currently shown; publishResults replaces it with each filter result, so
	 * after a search it is no longer the list passed in.
	 */
	public List<T> mObjects;
	private final Object mLock = new Object();
	/**
	 * Copy of the full item list taken the first time filtering runs; every later search filters
	 * this copy, not mObjects.
	 */
	private ArrayList<T> mOriginalValues;
	private int mFieldId = 0;
	private int maxMatch = 10;
	/**
	 * Built in the constructor and index-aligned with the original item list; filtering looks up
	 * entry i for original item i.
	 */
	private List<Set<String>> pinyinList; // 去除重复拼音列表 

	/**
	 * 构造函数
	 * @param context
	 * @param resource
	 * @param objects
	 * @param maxMatch
	 */
	public SearchAdapter(Context context, int resource, List<T> objects,
			int maxMatch) {
		mObjects = objects;
		// Passing 0 as the field id makes createViewFromResource treat the whole inflated row as
		// the TextView.
		init(context, resource, 0);
		pinyinList = getHanziSpellList(objects);
		this.maxMatch = maxMatch;
	}

	private void init(Context context, int resource, int textViewResourceId) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResource = resource;
		mFieldId = textViewResourceId;
	}

	private List<Set<String>> getHanziSpellList(List<T> objects) {

		List<Set<String>> pinyinList = new ArrayList<Set<String>>();
		PinYin4j pinYin = new PinYin4j();
		for (int i = 0; i < objects.size(); i++) {
			Set<String> set = pinYin.getPinyin(objects.get(i).toString());
			pinyinList.add(set);
		}
		return pinyinList;
	}

	public int getCount() {
		return mObjects.size();
	}

	public T getItem(int position) {
		return mObjects.get(position);
	}

	public int getPosition(T item) {
		return mObjects.indexOf(item);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, mResource);
	}

	private View createViewFromResource(int position, View convertView, ViewGroup parent,
			int resource) {
		View view;
		TextView text;

		if (convertView == null) {
			view = mInflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		try {
			// With mFieldId 0 the layout root must itself be a TextView, otherwise the cast fails
			// and an IllegalStateException is thrown.
			if (mFieldId == 0) {
				text = (TextView) view;
			} else {
				text = (TextView) view.findViewById(mFieldId);
			}
		} catch (ClassCastException e) {
			Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
			throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
		}

		T item = getItem(position);
		text.setText(item.toString());

		return view;
	}

	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	public <T> Set<T> List2Set(List<T> l) {
		return new HashSet(l);
	}

	public <T> List<T> Set2List(Set<T> s) {
		return new ArrayList(s);
	}
	/**
	 * 自定义过滤器
	 */
	private class ArrayFilter extends Filter {
		@Override
		//定义过滤规则
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			//在调用performFiltering(CharSequence, FilterResults)进行过滤之前，原始数据必须要先初始化。
			if (mOriginalValues == null) {  //没有过滤的时候，给出原始数据情况
				synchronized (mLock) {
					// The snapshot is taken from mObjects before any result has replaced it, so it
					// holds the full list and lines up with pinyinList.
					mOriginalValues = new ArrayList(mObjects);   //mObjects为原始数据，过滤的时候给出原始数据了
				}
			}

			// Blank or whitespace-only input returns a fresh copy of every original item.
			if (prefix == null || prefix.length() == 0 || prefix.toString().trim().equals("")) { //输入为空就返回原数据
				synchronized (mLock) {
					ArrayList list = new ArrayList(mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			} else {
				String prefixString = prefix.toString().toLowerCase();

				ArrayList values = mOriginalValues;   //拿出原数据
				int count = values.size();

				ArrayList newValues = new ArrayList();

				for (int i = 0; i < count; i++) {
					Object value = values.get(i);    //获取原始数据中的每一条数据
					String valueText = value.toString().toLowerCase();
					// 拼音或原文是否匹配
					Set<String> valueTextSetList = pinyinList.get(i);
					// The original text is also tested inside this loop, so an item whose pinyin
					// set is empty cannot match; the contains checks stop an item from being added
					// twice.
					for(String s : valueTextSetList){
						if (s.toLowerCase().indexOf(prefixString) != -1 && !newValues.contains(value)) {   //如果匹配，就添加到list中
							newValues.add(value);
							continue;
						}
						if (valueText.indexOf(prefixString) != -1 && !newValues.contains(value)) {   //如果匹配，就添加到list中
							newValues.add(value);
						}
					}

					// With maxMatch 10 the scan stops as soon as the tenth match is added; a
					// maxMatch of 0 or less scans every item.
					if(maxMatch > 0 && newValues.size() > maxMatch -1){
						break;
					}

				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		//把过滤后的值返回出来
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			try{
				mObjects = (List<T>) results.values;   //results是在上面定义的FilterResults里面有结果和数量
				//此函数是在主线程被调用，可直接更新UI
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}



}

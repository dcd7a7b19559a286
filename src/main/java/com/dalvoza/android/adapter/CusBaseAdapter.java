package com.dalvoza.android.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 〈列表适配器基类〉
 * <p/>
 * 子类给出行布局(initLayoutRes)并填充行视图(getViewByViewHolder)。
 */
public abstract class CusBaseAdapter<E> extends BaseAdapter {

	protected List<E> mList = new ArrayList<E>();

	private LayoutInflater mInflater;

	public CusBaseAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 行布局
	 */
	public abstract int initLayoutRes();

	/**
	 * 填充行视图，convertView已由基类创建
	 */
	public abstract View getViewByViewHolder(int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(initLayoutRes(), parent, false);
		}
		return getViewByViewHolder(position, convertView, parent);
	}

	/**
	 * 追加数据
	 * 
	 * @param isClear 是否先清空原有数据
	 * @param list 追加到末尾的数据，可为null
	 */
	public void appendToList(boolean isClear, List<E> list) {
		if (isClear) {
			mList.clear();
		}
		if (list != null && !list.isEmpty()) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * 追加数据
	 */
	public void appendToList(List<E> list) {
		appendToList(false, list);
	}

	/**
	 * 行内控件缓存，存放在convertView的Tag中
	 */
	public static class ViewHolder {

		@SuppressWarnings("unchecked")
		public static <T extends View> T findViewById(View convertView, int id) {
			SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray<View>();
				convertView.setTag(viewHolder);
			}
			View childView = viewHolder.get(id);
			if (childView == null) {
				childView = convertView.findViewById(id);
				viewHolder.put(id, childView);
			}
			return (T) childView;
		}
	}
}

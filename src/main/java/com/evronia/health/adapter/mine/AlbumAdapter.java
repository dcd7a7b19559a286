/*
 * Backs an album grid whose rows are string maps, plus one add tile built by createAddBtn and told
 * apart from photos by img_name "+" and _id "-1". addItemData replaces all rows and puts the tile
 * last, while appendToList merges rows and keeps the tile at index 0. getView draws the tile with
 * the add drawable, and each photo row with its image, its create_time and, when the isDelete flag
 * is on, a delete button. That button calls deleteImg, which posts the delete and drops the row
 * and its local record only on a status "1" answer.
 */
package com.evronia.health.adapter.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvoza.android.media.ImageLoaderUtils;
import com.dalvoza.android.media.MediaFileUtils;
import com.dalvoza.android.net.volley.CusJsonObjRequest;
import com.dalvoza.android.net.volley.VolleyErrorUtils;
import com.dalvoza.android.utils.DateTimeUtils;
import com.dalvoza.android.utils.LogUtils;
import com.dalvoza.android.utils.StringUtils;
import com.dalvoza.android.widgets.ToastUtils;
import com.evronia.health.R;
import com.evronia.health.db.DBManager;
import com.evronia.health.network.RequestParamsUtil;
import com.evronia.health.network.RequestUtil;
import com.evronia.health.widgets.SquareLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AlbumAdapter extends BaseAdapter  {

	/**
	 * Rows shown by the grid, add tile included, so getCount counts the tile too: a list set
	 * through addItemData with one photo has a count of 2.
	 */
	private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
	/**
	 * When true, photo rows show their delete button; setDelete changes it without
	 * notifyDataSetChanged, so callers refresh the adapter for the change to appear.
	 */
	private boolean isDelete = false;
	private Context mContext;
	private String imageUri;

	public AlbumAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void addItemData(List<Map<String, String>> mData) {
		if (!this.mData.isEmpty()) {
			this.mData.clear();
		}
		this.mData.addAll(mData);
		// The earlier clear makes this a full replace: 3 photos passed in give 4 rows, the photos
		// followed by the add tile.
		this.mData.add(createAddBtn());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == mData || mData.isEmpty() ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (null == view) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.album_main_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.imageView);
			holder.textView = (TextView) view.findViewById(R.id.textView);
			holder.deleteBtn = (ImageButton) view
					.findViewById(R.id.btn_delete);
			holder.squareLayout = (SquareLayout) view
					.findViewById(R.id.layout_square);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// 添加按钮项
		if (TextUtils.equals("+", mData.get(position).get("img_name")) &&
				TextUtils.equals("-1", mData.get(position).get("_id"))) {
			// The add tile has no delete button and no padding; both are set here because a
			// recycled view may come from a photo row in delete mode.
			holder.deleteBtn.setVisibility(View.GONE);
			holder.squareLayout.setPadding(0, 0, 0, 0);
			imageUri = MediaFileUtils.getImgUriFromDrawable(R.drawable.com_img_add);
			ImageLoaderUtils.getInstance().displayRoundedImage(imageUri, holder.imageView, 0);
			holder.textView.setVisibility(View.GONE);
		} else {
			// Delete mode insets the image by padding_5 on each side; otherwise padding goes back
			// to 0 for the same recycling reason.
			if (isDelete) {
				holder.deleteBtn.setVisibility(View.VISIBLE);
				int pading = (int) mContext.getResources().getDimension(
						R.dimen.padding_5);
				holder.squareLayout.setPadding(pading, pading, pading, pading);
			} else {
				holder.deleteBtn.setVisibility(View.GONE);
				holder.squareLayout.setPadding(0, 0, 0, 0);
			}

			// The listener is set on every bind because a recycled view would otherwise keep the
			// listener, and so the position, of the row it last showed.
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteImg(position);
				}
			});
			// from_tag "0" loads by img_name from the image server; "1" prefers the local img_uri
			// and falls back to the server when that is empty.
			if (TextUtils.equals("0", mData.get(position).get("from_tag"))) {
				imageUri = MediaFileUtils.getImgUrlFromNetwork("http://images.example/", mData.get(position).get("img_name"));
			} else if (TextUtils.equals("1", mData.get(position).get("from_tag"))) {
				if (!StringUtils.isEmpty(mData.get(position).get("img_uri"))) {
					imageUri = MediaFileUtils.getImgUriFromSDCard(mData.get(position).get("img_uri"));
				} else {
					imageUri = MediaFileUtils.getImgUrlFromNetwork("http://images.example/", mData.get(position).get("img_name"));
				}
			}
			ImageLoaderUtils.getInstance().displayRoundedImage(imageUri,
					holder.imageView, R.drawable.def_img, R.drawable.def_img,
                    R.drawable.def_img, 0);
			holder.textView.setVisibility(View.VISIBLE);
			// create_time is parsed as full date and time and shown as hours and minutes, so a
			// time of 14:05:09 shows as 14:05.
			holder.textView.setText(DateTimeUtils.getStringDateTime(mData.get(
					position).get("create_time"), "yyyy-MM-dd HH:mm:ss",
					"HH:mm"));
		}
		return view;
	}

	/**
	 * Merges list into the rows, with isClear dropping the current rows first. New rows go ahead
	 * of the kept rows, and the placeholder goes back to index 0. A null or empty list with isClear
	 * leaves only the placeholder; without isClear it changes nothing.
	 */
	public void appendToList(boolean isClear, List<Map<String, String>> list) {
		if (null == mData) {
			if (list instanceof LinkedList) {
				mData = new LinkedList<Map<String, String>>();
			} else {
				mData = new ArrayList<Map<String, String>>();
			}
		}
		if (isClear && !mData.isEmpty()) {
			mData.clear();
		}

		if (null != list && !list.isEmpty()) {
			// Example without isClear: kept [tile, A, B] and list [C] give arrList [tile, A, B];
			// dropping its index 0 and putting a new tile in front yields [tile, C, A, B].
			List<Map<String, String>> arrList = new ArrayList<Map<String, String>>();
			arrList.addAll(mData);
			mData.clear();

			mData.addAll(list);
			if (arrList != null && !arrList.isEmpty()) {
				// Index 0 of the kept rows is dropped as the old tile, the place this method puts
				// it.
				arrList.remove(0);
				mData.addAll(arrList);
				mData.add(0, createAddBtn());
			} else if (isClear){
				mData.add(0, createAddBtn());
			}
		} else if (isClear) {
			// An emptied album keeps its add tile.
			mData.add(createAddBtn());
		}

		notifyDataSetChanged();
	}

	/**
	 * Marker row whose _id "-1" and img_name "+" are the two values getView checks to draw the add
	 * tile; its other fields are null or "-1".
	 */
	private Map<String, String> createAddBtn() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "-1");
		map.put("img_name", "+");
		map.put("img_uri", null);
		map.put("from_tag", "-1");
		map.put("create_time", null);
		return map;
	}

	/**
	 * Returns a new list holding the same map objects, add tile included, so edits to a map show
	 * in the adapter while adding or removing rows in the copy does not.
	 */
	public ArrayList<Map<String, String>> getData() {
		ArrayList<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();
		if (null != mData && !mData.isEmpty()) {
			for (Map<String, String> map : mData) {
				arrayList.add(map);
			}
		}
		return arrayList;
	}

	static class ViewHolder {
		SquareLayout squareLayout;
		ImageView imageView;
		TextView textView;
		ImageButton deleteBtn;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * 删除图片
	 */
	private void deleteImg(final int position) {
		// Posts delPhoto with the row's img_id as photoid. Status "1" removes that row
		// and deletes the local album record. "0" shows the server's describe or a default text,
		// and any other status shows an encryption error.
		final Map<String, String> bean = mData.get(position);
		// The row map is captured now so the later response removes that exact map, even if other
		// rows moved meanwhile.
		if (null != bean && !bean.isEmpty()) {
			final String fid = bean.get("img_id");
			String url = RequestUtil.getAbsoluteUrl("delPhoto");
			Map<String, String> map = new HashMap<String, String>();
			map.put("photoid", fid);

			CusJsonObjRequest jsonObjRequest = new CusJsonObjRequest(Request.Method.POST,
					url, RequestParamsUtil.getRequestParams(mContext, map),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							LogUtils.d(mContext, "删除图片：" + response);
							if (null != response) {
								String status = response.optString("status");
								if (TextUtils.equals("1", status)) {
									ToastUtils.shortToast(mContext, "图片删除成功！");
									mData.remove(bean);
									notifyDataSetChanged();
									// The local album record is deleted by the same img_id that
									// was sent as photoid.
									DBManager.getInstance().deleteAlbumImg(fid);
								} else if (TextUtils.equals("0", status)) {
									String describe = response.optString("describe");
									ToastUtils.shortToast(mContext, StringUtils.isEmpty(describe) ? "图片删除失败！" : describe);
								} else {
									ToastUtils.shortToast(mContext, "加密错误！");
								}
							} else {
								ToastUtils.shortToast(mContext, mContext.getString(R.string.response_exception));
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Transport failures only toast, leaving the rows and the database
							// unchanged.
							ToastUtils.shortToast(mContext, VolleyErrorUtils.getMessage(error));
						}
					});
			RequestUtil.addToRequestQueue(jsonObjRequest);
		}
	}

}

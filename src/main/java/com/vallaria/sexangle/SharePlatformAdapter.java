/*
 * Adapter over ShareDialog's platform maps for the share grid. Each cell shows its map's logo and
 * name, and getItem returns the whole map so the click listener can read its tag.
 */
package com.vallaria.sexangle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

class SharePlatformAdapter extends BaseAdapter {
	final ShareDialog dialog;
	private LayoutInflater inflater;
	private List<HashMap<String, Object>> items;

	public SharePlatformAdapter(ShareDialog d, Context context, List<HashMap<String, Object>> items) {
		this.dialog=d;
		this.inflater=LayoutInflater.from(context);
		this.items=items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, since the adapter never changes its list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareItemHolder holder=null;
		// New cells are inflated once and keep a holder in their tag; recycled cells reuse that
		// holder, so only the contents are rebound.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.share_item, null);
			holder=new ShareItemHolder(this);
			holder.logo=(ImageView)convertView.findViewById(R.id.platform_logo);
			holder.name=(TextView)convertView.findViewById(R.id.platform_name);
			convertView.setTag(holder);
		}else{
			holder=(ShareItemHolder)convertView.getTag();
		}
		// The logo is stored as a boxed Integer resource id.
		holder.logo.setImageResource((Integer)items.get(position).get("platformlogo"));
		holder.name.setText((String)items.get(position).get("platformname"));
		return convertView;
	}

}

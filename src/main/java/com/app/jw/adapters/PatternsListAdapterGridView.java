/*
 * Shows a grid of categories from a JSON array, labelling each cell with the entry's "name" and
 * tinting it with a colour picked from COLORS.catColors by position. Even and odd positions use
 * two different cell layouts. While binding, it stores each category's colour index in shared
 * preferences under the entry's "id", and the list adapter reads that index back to tint plans by
 * their category.
 */
package com.app.jw.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.jw.constants.COLORS;
import com.app.jw.utils.HandleSharePref;
import com.google.gson.JsonArray;
import com.dorlaria.madrido2.R;

public class PatternsListAdapterGridView extends BaseAdapter {
	

	boolean flagMove=false;
	private final Context mContext;
	private final JsonArray mUrls;
	int width;
	Typeface  face;
	
	/**
	 * The font is loaded from assets once here and is applied to the text views only when a cell
	 * is inflated.
	 */
	public PatternsListAdapterGridView(Context context, JsonArray patterns, int width) {
		this.mUrls = patterns;
		mContext = context;
		this.width=width;
		face = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
		
	}

	@Override
	public int getCount() {
		return mUrls == null ? 0 : mUrls.size();
	}
	
	@Override
	public int getViewTypeCount() {
		// There is one view type per layout, so the grid only hands back a recycled cell built
		// from the layout that the position needs.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
	 return  (position %2);
	}
	
	@Override
	public String getItem(int position) {
		
		String url="";
		try {
			// Returns the entry's "file" field; if the entry or the field is missing or is not a
			// string, the hosting Activity is finished and "" is returned.
			url = mUrls.get(position).getAsJsonObject().get("file").getAsString();
		} catch (Exception e) {
			((Activity) mContext).finish();
		}

		return url;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			// Even positions (type 0) use grid_item2, and odd positions use grid_item.
			if(getItemViewType(position) == 0)
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.grid_item2, parent, false);
			else
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.grid_item, parent, false);
			
			
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_level_1);
			holder.text = (TextView) convertView.findViewById(R.id.textview_griditem_description);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_home_text);
			
			holder.text.setTypeface(face);
			
			holder.text1 = (TextView) convertView.findViewById(R.id.textview_griditem_description1);
			holder.text1.setTypeface(face);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Colour is applied on every call, so a recycled view takes the colour of its new position.
		int color = mContext.getResources().getColor(COLORS.catColors[position%COLORS.catColors.length]);
		// With five colours, position 7 uses index 7 % 5 = 2, and the sequence repeats every five
		// cells.
		holder.layout.setBackgroundColor(color);
		holder.text1.setBackgroundColor(color);
		holder.image.setImageDrawable(null);
		// Each entry must hold string "name" and "id" fields; unlike getItem, nothing here catches
		// a missing one.
		String name = mUrls.get(position).getAsJsonObject().get("name").getAsString();
		
		//SaveCategoryColor
		HandleSharePref.saveCategoryColor(mContext, mUrls.get(position).getAsJsonObject().get("id").getAsString(), position%COLORS.catColors.length);
		
		holder.text.setText(name);
		holder.text1.setText(name);
		
		
		return convertView;
	}
	
	class ViewHolder {
		public ImageView image;
		public TextView text,text1;
		public RelativeLayout layout;
		
		
	}

 }

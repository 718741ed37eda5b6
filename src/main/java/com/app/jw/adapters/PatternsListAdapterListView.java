/*
 * Shows a list of plans from a JSON array, each row giving the plan's "name" in bold and its
 * address in italics over a background tinted by its category. The tint index is read from shared
 * preferences by category id; the grid adapter stored it there when it showed that category.
 * getItem exposes each plan's "imagen" field, and even and odd positions use two row layouts.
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
import com.app.jw.utils.Logs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorlaria.madrido2.R;

public class PatternsListAdapterListView extends BaseAdapter {
	

	private final Context mContext;
	JsonArray json;
	Typeface  face;
	
	/**
	 * The context must be an Activity for getItem's error path; the font is loaded once here and
	 * shared by all rows.
	 */
	public PatternsListAdapterListView(Context context, JsonArray patterns) {
		this.mContext = context;
		this.json = patterns;
		
		face = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
	}

	@Override
	public int getCount() {
		return json == null ? 0 : json.size();
	}

	@Override
	public String getItem(int position) {
		String url="";
		
		try 
		{
			
			// A missing "imagen" field gives ""; any other failure, such as an entry that is not
			// an object, is logged, finishes the hosting Activity and still returns "".
			url =(json
					.get(position).getAsJsonObject().get("imagen") != null) ?json
					.get(position).getAsJsonObject().get("imagen").getAsString() : "";
		} 
		catch (Exception e) {
			Logs.d("PatternsList",e);
			((Activity) mContext).finish();
		}
		return url;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public int getViewTypeCount() {
		// Matches the two layouts chosen by parity in getView, so a recycled row always comes from
		// the same layout.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
	 return  (position %2);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			// Even positions use list_item_submenu, and odd positions use list_item_submenu2.
			if(getItemViewType(position) == 0)
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_submenu, parent, false);
			else
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_submenu2, parent, false);
			
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_level_1);
			holder.layout_text = (RelativeLayout) convertView.findViewById(R.id.layout_text);
			holder.layout_text1= (RelativeLayout) convertView.findViewById(R.id.layout_text1);
			
			holder.cat_name =   (TextView) convertView.findViewById(R.id.textview_cat_name);
			holder.plan_name =   (TextView) convertView.findViewById(R.id.textview_plan_name);
			holder.plan_name.setTypeface(face,Typeface.BOLD);
			holder.cat_name.setTypeface(face,Typeface.ITALIC);
			
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Cleared before binding so a recycled row does not show the previous plan's image, colour
		// or texts.
		holder.image.setImageDrawable(null);
		holder.layout_text.setBackgroundColor(0);
		holder.plan_name.setText("");
		holder.cat_name.setText("");
		// Fields are bound in order, so a missing field stops binding at that point and the
		// remaining fields stay cleared; the error is only printed.
		try 
		{
			JsonObject jsonO = json.get(position).getAsJsonObject();
			// The stored index goes straight into COLORS.catColors, so it must be one the grid
			// adapter saved; for example, a category shown at grid position 7 with five colours
			// maps to 2.
			int color= HandleSharePref.getCategoryColor(mContext, jsonO.get("categoria").getAsJsonObject().get("id").getAsString());
			holder.layout_text.setBackgroundColor(mContext.getResources().getColor(COLORS.catColors[color]));
			holder.plan_name.setText(jsonO.get("name").getAsString());
			// The address is read from the "direccion" field of the nested "direccion" object.
			holder.cat_name.setText(jsonO.get("direccion").getAsJsonObject().get("direccion").getAsString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		return convertView;
	}
	
	class ViewHolder {
		public ImageView image;
		public RelativeLayout layout_text,layout_text1;
		public TextView plan_name,cat_name;
		
	}
}

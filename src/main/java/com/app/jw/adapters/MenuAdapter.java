/*
 * Binds a list of menu entries to rows, each showing a title and an icon taken from resource ids
 * on the MenuItem. The row whose position equals the shared MadApplication.menuItemSelected is
 * drawn dark green and every other row green, so changing that static value and refreshing the
 * list moves the highlight.
 */
package com.app.jw.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.jw.application.MadApplication;
import com.app.jw.components.MenuItem;
import com.dorlaria.madrido2.R;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<MenuItem> 
	{
    private Context mContext;
    private ArrayList<MenuItem> mItems;
    
    public ArrayList<MenuItem> getMenuItems()
    	{
    	return mItems;
    	}
    
    /**
     * The context must be an Activity, because getView casts it to get a layout inflater.
     */
    public MenuAdapter(Context context, ArrayList<MenuItem> items) 
    	{
        super(context, R.layout.menu_row, items);

        this.mContext = context;
        this.mItems = items;
    	}

    @Override
    public int getCount() 
    	{
        // A null list counts as empty, so getView is never asked for a row.
        return mItems == null ? 0 : mItems.size();
    	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
	    {
        View rowView = convertView;
        // A recycled row is reused as it is; the background below is set again on every call so
        // the reused row drops the highlight of its old position.
        if (rowView == null)
       		rowView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.menu_row, parent, false);

        //COLOR
        if(MadApplication.menuItemSelected == position)
        	((RelativeLayout) rowView.findViewById(R.id.menu_layout)).setBackgroundResource(R.color.dark_green);
        else
        	((RelativeLayout) rowView.findViewById(R.id.menu_layout)).setBackgroundResource(R.color.green);
        
        MenuItem item = mItems.get(position);
        // A null entry leaves the title and icon as they were inflated or last bound.
        if(item != null)
        	{	
 	        ((TextView) rowView.findViewById(R.id.menuTitle)).setText(item.getTitleId());
 	        ((ImageView) rowView.findViewById(R.id.menuIcon)).setImageResource(item.getIconDrawableId());
        	}
        
        return rowView;
	    }
	}

/*
 * Backs the details gallery pager with one page per element of the images array. Each page is an
 * ImageView that the shared downloader fills for its position from the element's "file" field,
 * caching in a "gallery" folder under the app's cache directory. The pager asks for pages on
 * demand; each page is added to the pager's container and removed again when the pager drops it.
 */
package com.app.jw.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.jw.utils.ImageDownloader;
import com.google.gson.JsonArray;

import java.io.File;

/**
 * PlanDetails' gallery: a page per entry of the place's "imagenes", whose "file" is the image
 * address.
 */
public class DetailsPagerAdapter extends PagerAdapter {
	private final Context mContext;
	private final JsonArray images;
	private final ImageDownloader downloader;

	public DetailsPagerAdapter(Context context, JsonArray images) {
		mContext = context;
		this.images = images;
		// One downloader serves every page, so it is built once with the whole array instead of
		// once per page.
		downloader = new ImageDownloader(context, images, "file",
				new File(context.getCacheDir(), "gallery").getAbsolutePath());
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		container.addView(image);
		downloader.drawPageImageView(image, position);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

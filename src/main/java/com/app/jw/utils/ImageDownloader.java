/*
 * Loads bitmaps for list positions into ImageViews on AsyncTasks. The source for a position is
 * read from the JSON array under the key held in param. getCachedBitmap tries a file in the cache
 * directory named after the source's last path segment, then the source as a local path, then an
 * HTTP download that it writes back to that cache file as PNG. drawPageImageView tags each view
 * with an AsyncDrawable pointing at its task, so rebinding a view to another position cancels the
 * old task, and a finished task sets its bitmap only if the view still points at it.
 */
package com.app.jw.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.widget.ImageView;

import com.google.gson.JsonArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageDownloader {

  private final SparseArray<WeakReference<Bitmap>> mBitmapCache;
  private String mPath;
  /**
   * Decode options for downloaded streams; the constructor marks them purgeable.
   */
  BitmapFactory.Options scaledOpts;
  private Context mContext;
  String param;
  private JsonArray urls;

  /**
   * Connection and read timeouts in milliseconds: 40000 is 40 seconds each.
   */
  private static final int timeoutConnection = 40000;
  private static int timeoutSocket = 40000;

  /**
   * The cache directory at path is created, with any parents, if it does not exist; path is used
   * as a plain prefix, since each cache file name starts with a slash.
   */
  public ImageDownloader(Context context, JsonArray urls, String param,
      String path) {

    this.urls = urls;
    mBitmapCache = new SparseArray<WeakReference<Bitmap>>();
    mContext = context;
    this.param = param;
    mPath = path;
    scaledOpts = new BitmapFactory.Options();
    scaledOpts.inPurgeable = true;

    File mCacheDirectory = new File(mPath);
    if (!mCacheDirectory.exists()) {
      mCacheDirectory.mkdirs();
    }
  }

  /**
   * Tasks still queued look up their position in whichever array is set when they run, because
   * getCachedBitmap reads urls at that point.
   */
  public void setUrls(JsonArray urls) {
    this.urls = urls;
  }

  /**
   * Returns null when the view is null, holds some other drawable, or its task has been collected.
   */
  private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
    if (imageView != null) {
      final Drawable drawable = imageView.getDrawable();
      if (drawable instanceof AsyncDrawable) {
        final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
        return asyncDrawable.getBitmapWorkerTask();
      }
    }
    return null;
  }

  /**
   * The placeholder AsyncDrawable has no bitmap, so the view shows nothing for this position until
   * the task delivers its result.
   */
  public void drawPageImageView(ImageView holder, int position) {
    if (cancelPotentialWork(holder, position)) {
      final BitmapWorkerTask task = new BitmapWorkerTask(holder, position);
      final AsyncDrawable asyncDrawable = new AsyncDrawable(
          mContext.getResources(), null, task);
      holder.setImageDrawable(asyncDrawable);
      task.execute();
    }
  }

  /**
   * Returns true when new work should start. Example: a view whose task loads position 3, asked
   * for position 5, cancels that task and returns true; asked for 3 again, it returns false and
   * keeps the running task.
   */
  public static boolean cancelPotentialWork(ImageView holder, int position) {
    boolean result = true;
    final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(holder);

    if (bitmapWorkerTask != null) {
      final int bitmapPosition = bitmapWorkerTask.position;
      if (bitmapPosition != position) {
        // Cancel previous task
        bitmapWorkerTask.cancel(true);
      } else {
        // The same work is already in progress
        result = false;
      }
    }
    // No task associated with the ImageView, or an existing task was
    // cancelled
    return result;
  }

  /**
   * Placeholder drawable that links a view to its loading task; the task is held weakly so the
   * drawable does not keep it alive.
   */
  static class AsyncDrawable extends BitmapDrawable {
    private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

    public AsyncDrawable(Resources res, Bitmap bitmap,
        BitmapWorkerTask bitmapWorkerTask) {
      super(res, bitmap);
      bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
          bitmapWorkerTask);
    }

    public BitmapWorkerTask getBitmapWorkerTask() {
      return bitmapWorkerTaskReference.get();
    }
  }

  /**
   * Loads one position off the UI thread; the view is held weakly so a pending task does not keep
   * a discarded view alive.
   */
  class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
    private final WeakReference<ImageView> viewHolderReference;
    private int position;

    public BitmapWorkerTask(ImageView holder, int position) {
      viewHolderReference = new WeakReference<ImageView>(holder);
      this.position = position;
    }

    @Override
    protected Bitmap doInBackground(Integer... arg0) {
      // May be null when no source yields an image; null is still stored in the cache entry.
      final Bitmap bitmap = getCachedBitmap(position);
      // Held weakly, so the cache keeps no bitmap in memory that no view shows.
      mBitmapCache.put(position, new WeakReference<Bitmap>(bitmap));
      return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
      // A cancelled task drops its result even if loading finished.
      if (isCancelled()) {
        bitmap = null;
      }

      if (viewHolderReference != null && bitmap != null) {
        final ImageView holder = viewHolderReference.get();
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(holder);
        // The view may have been rebound to another position's task meanwhile; only the task it
        // currently points at may set the image.
        if (this == bitmapWorkerTask && holder != null) {
          holder.setImageBitmap(bitmap);
        }
      }
    }
  }

  /**
   * Returns null at once if the position, the key or a string value cannot be read from the array.
   */
  private Bitmap getCachedBitmap(int position) {
    String url;
    try {
      url = urls.get(position).getAsJsonObject().get(param).getAsString();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

    Bitmap bitmap = null;
    // Example: a source ending in "/img/a.jpg" gives mPath + "/a.jpg", so sources with the same
    // file name share one cache file.
    String mCachedBitmapFilePath = mPath
        + url.substring(url.lastIndexOf("/"));
    File mCachedBitmapFile = new File(mCachedBitmapFilePath);
    boolean downloaded = false;
    try {
      if (mCachedBitmapFile.exists() && mCachedBitmapFile.canRead()) {
        BitmapScaler scaler = new BitmapScaler(mCachedBitmapFile,
            256, mContext);
        bitmap = scaler.getScaled();
        return bitmap;
      }

      // A non-http source whose file is missing or unreadable falls through to the download step
      // below.
      if(!url.startsWith("http")){ //This is a local file
        // Its own variable, so a failure below deletes only the cache copy, never the user's file.
        File localFile = new File(url);
        if (localFile.exists() && localFile.canRead()) {
          BitmapScaler scaler = new BitmapScaler(localFile,
              256, mContext);
          bitmap = scaler.getScaled();
          return bitmap;
        }     
      }
    } catch (OutOfMemoryError o) {
      // A cache file that fails to decode is deleted so it is fetched again, and control falls
      // through to the download.
      mCachedBitmapFile.delete();
      o.printStackTrace();
      bitmap = null;
    } catch (Exception e) {
      e.printStackTrace();
      mCachedBitmapFile.delete();
      bitmap = null;
    }

    if (!downloaded) {
      HttpParams httpParameters = new BasicHttpParams();
      HttpConnectionParams.setConnectionTimeout(httpParameters,
          timeoutConnection);
      // Set the default socket timeout (SO_TIMEOUT)
      // in milliseconds which is the timeout for waiting for data.
      HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

      // A fresh client is built per call; the finally block shuts it down on every path, including
      // the early returns in the catch blocks.
      DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
      HttpUriRequest get = new HttpGet(url);
      try {
        HttpResponse response = httpClient.execute(get);
        HttpEntity entity = response.getEntity();
        InputStream is = entity.getContent();
        // decodeStream returns null when the body is not a decodable image.
        bitmap = BitmapFactory.decodeStream(is, null, scaledOpts);
        is.close();
      } catch (OutOfMemoryError e) {
        // Every fetch or decode failure returns null and deletes the cache file.
        mCachedBitmapFile.delete();
        e.printStackTrace();
        return null;
      } catch (ClientProtocolException e2) {
        mCachedBitmapFile.delete();
        e2.printStackTrace();
        return null;
      } catch (IOException e) {
        mCachedBitmapFile.delete();
        e.printStackTrace();
        return null;
      } catch (Exception e) {
        e.printStackTrace();
        mCachedBitmapFile.delete();
        return null;
      } finally {
        httpClient.getConnectionManager().shutdown();
      }

      // Cache the downloaded bitmap
      try {
        // Quality 50 is ignored for PNG, which is lossless. If decoding gave null, compress throws
        // and the catch deletes the file; after any write failure the partial file is deleted but
        // the decoded bitmap, if any, is still returned.
        FileOutputStream oStream = new FileOutputStream(mCachedBitmapFile);
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, oStream);
        oStream.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        mCachedBitmapFile.delete();
      } catch (Exception e) {
        e.printStackTrace();
        mCachedBitmapFile.delete();
      }
    }
    return bitmap;
  }

}

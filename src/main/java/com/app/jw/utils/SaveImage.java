/*
 * Rescales the image file whose path is params[0] through BitmapScaler with 1024 and overwrites it
 * as a full-quality PNG, while a non-cancelable progress dialog is shown. On any failure the file
 * is deleted and a toast is shown once the task ends.
 */
package com.app.jw.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dorlaria.madrido2.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImage extends AsyncTask<String, String, Void> {

  String tag = "SaveImage";
  Context ctx;
  ProgressDialog dialog;
  /**
   * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it.
   */
  boolean error;

  public SaveImage(Context ctx) {
    this.ctx = ctx;
    error = false;
    dialog = new ProgressDialog(ctx);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();

    dialog.setMessage(ctx.getResources().getString(R.string.saving_image));
    dialog.setCancelable(false);
    dialog.show();
  }

  @Override
  protected Void doInBackground(String... params) {
    try {
      // Rescale the image and overwrite the original file with it
      BitmapScaler scaler = new BitmapScaler(new File(params[0]),
          1024, ctx);
      // The whole PNG is encoded in memory before the file is opened, since opening the output
      // stream truncates the source file.
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      Bitmap image = scaler.getScaled();

      image.compress(Bitmap.CompressFormat.PNG, 100, stream);
      byte[] byteArray = stream.toByteArray();

      FileOutputStream fos = null;
      try {
        fos = new FileOutputStream(params[0]);
        fos.write(byteArray);
        fos.flush();
        fos.close();
      } catch (Exception e) {
        // If close throws here, the outer IOException catch still deletes the file.
        e.printStackTrace();
        error = true;
        if (fos != null) {
          fos.close();
        }
        // The original file is deleted too, so a failed save leaves no file at that path.
        File f = new File(params[0]);
        f.delete();
      }

    } catch (IOException i) {
      i.printStackTrace();
      error = true;
      File f = new File(params[0]);
      f.delete();
    } catch (Exception e) {
      e.printStackTrace();
      error = true;
      File f = new File(params[0]);
      f.delete();
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
    super.onPostExecute(result);
    // Any exception from dismissing is ignored so the error toast still shows.
    try {
      if (dialog.isShowing()) {
        dialog.dismiss();
      }
    } catch (Exception e) {

    }

    if (error) {
      Toast.makeText(
          ctx,
          ctx.getResources().getString(R.string.error_saving_image),
          Toast.LENGTH_SHORT).show();
    }

  }

}

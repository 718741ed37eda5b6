/*
 * Downloads a URL to a local file on a background thread, can show a horizontal progress dialog,
 * and reports the outcome to the starting context through OnAsyncFileDownloadFinished. Progress
 * goes from doInBackground as percent strings to onProgressUpdate. On completion onPostExecute
 * notifies the listener, and on cancellation a cancel callback does; either way it passes the
 * output path, success flag, requestId and from, and then drops the listener and dialog
 * references.
 */
package com.app.jw.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.app.jw.interfaces.OnAsyncFileDownloadFinished;
import com.app.jw.utils.Logs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AsyncDownloadFile extends AsyncTask<Void, String, Boolean>
	{
	String tag = "AsyncDownloadFile";
	
	Context context;
	ProgressDialog dialog;
	OnAsyncFileDownloadFinished listener;
	
	int requestId, stringId, from;
	String url, outputFile;
		
	/**
	 * The context must implement OnAsyncFileDownloadFinished or the cast throws; it is also used
	 * to build the dialog and to resolve stringId.
	 */
	public AsyncDownloadFile(Context context, String url, String outputFile, int stringId, int requestId, int from)
		{
		this.url = url;
		this.from = from;
		this.context = context;
		this.stringId = stringId;
		this.requestId = requestId;
		this.outputFile = outputFile;
		this.dialog = new ProgressDialog(context);
		
		this.listener = (OnAsyncFileDownloadFinished) context;
		}

	@Override
	protected void onPreExecute()
		{
		super.onPreExecute();

		// A stringId of -1 shows no dialog, but the dialog object still exists, so the later
		// isShowing and dismiss calls still work.
		if(stringId != -1)
			{
			dialog.setMessage(context.getResources().getString(stringId));
			dialog.setCancelable(false);
			
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMax(100);
			
			//When its requested to be canceled
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog)
					{
					Logs.d(tag, "dialog canceled");
					cancel(true);
					}
				});
			
			dialog.show();
			
			}
		}
	
	@Override
	protected Boolean doInBackground(Void... params) 
		{
		boolean result = true;
		InputStream input = null;
		OutputStream output = null;
	
		try 
	        {
			URL u = new URL(url);
			URLConnection connection = u.openConnection();
			connection.connect();

			// getContentLength is -1 when the server sends no length; in that case nothing is
			// downloaded and the result is false.
			int totalLength = connection.getContentLength();
			
			if(totalLength >= 0)
				{
				    input = new BufferedInputStream(u.openStream());
			        output = new FileOutputStream(outputFile);
	
			        long total = 0;
			        int count;
			        
			        byte data[] = new byte[1024];
			        
			        while ((count = input.read(data)) != -1) 
			            {
			            total += count;
			            // The percent is computed in long before dividing; for example, 1024 of
			            // 2048 bytes gives (1024*100)/2048 = 50.
			            publishProgress(String.valueOf((total*100) / totalLength));
			            output.write(data, 0, count);
			            }
	
			        output.flush();
			        output.close();
			        input.close();
				}
			else
				result = false;

	        } 
       catch (Exception e)
	        {
	    	// On any failure the open streams are closed and the partial output file is deleted.
	    	result = false;
       
	        e.printStackTrace();
       
	        try
		        {
		        if(input != null) input.close();
		        if(output != null) output.close();
		        File f = new File(outputFile);
		        f.delete();
		        }
	        catch (Exception e2)
		        {
		        e2.printStackTrace();
		        }
	        }

		return result;
		}
	
	@Override
	protected void onProgressUpdate(String... values)
		{
	    	dialog.setProgress(Integer.parseInt(values[0]));
		}
	    
	@Override
	protected void onCancelled(Boolean result)
		{
		
		// After a cancel, onPostExecute does not run, so this is where the listener learns of the
		// failure.
		Logs.d(tag, "onCancelled executed 1");
		try
			{
			// Cancellation closes the dialog and still notifies the listener, reporting failure.
			dialog.dismiss();
			listener.onAsyncFileDownloadFinished(outputFile, false, requestId, from);
			Logs.d(tag, "onCancelled 1");
			
			//Release references
			listener = null;
			dialog = null;
			
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		}
	
	@Override
	protected void onCancelled() 
		{
		// Does the same work as the overload above, for callers that use the no-argument form.
		Logs.d(tag, "onCancelled executed 2");
		try
			{
			dialog.dismiss();
			listener.onAsyncFileDownloadFinished(outputFile, false, requestId, from);
			Logs.d(tag, "onCancelled 2");
			
			//Release references
			listener = null;
			dialog = null;
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		}
	
	@Override
	protected void onPostExecute(Boolean succes)
		{
		super.onPostExecute(succes);

		try
			{
		    // The references are released after the try, so they are dropped even when dismissing
		    // or the listener throws.
		    if(dialog.isShowing())
		       	{
		       	dialog.dismiss();
		       	}
		   
		    listener.onAsyncFileDownloadFinished(outputFile, succes, requestId, from);
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}

		//Release references
		listener = null;
		dialog = null;
		}
	
	}

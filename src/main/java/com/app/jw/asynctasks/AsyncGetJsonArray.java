/*
 * Fetches a JSON array on a background thread, sending the stored token and the requestId. It
 * hands the result, with requestId and from, to the starting context through OnAsyncTaskFinished.
 * Meanwhile it shows a non-cancelable dialog with the stringId message, unless stringId is -1.
 */
package com.app.jw.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.app.jw.interfaces.OnAsyncTaskFinished;
import com.app.jw.spring.SpringControllerGET;
import com.app.jw.utils.HandleSharePref;
import com.google.gson.JsonArray;

public class AsyncGetJsonArray extends AsyncTask<Void, Void, JsonArray>
	{
	String tag = "AsyncGet";
	
	Context context;
	ProgressDialog dialog;
	OnAsyncTaskFinished listener;
	
	int requestId, stringId, from;
	String url;
	
	/**
	 * The context must implement OnAsyncTaskFinished, or the cast throws.
	 */
	public AsyncGetJsonArray(Context context, String url, int stringId, int requestId, int from)
		{
		this.url = url;
		this.from = from;
		this.context = context;
		this.stringId = stringId;
		this.requestId = requestId;
		this.dialog = new ProgressDialog(context);
		
		this.listener = (OnAsyncTaskFinished) context;
		}

	@Override
	protected void onPreExecute()
		{
		super.onPreExecute();

		if(stringId != -1)
			{
			dialog.setMessage(context.getResources().getString(stringId));
			dialog.setCancelable(false);
			dialog.show();
			}
		}
	
	@Override
	protected JsonArray doInBackground(Void... params)
		{
		// requestId is passed to the fetch and is also echoed back to the listener.
		return SpringControllerGET.getJsonArray(url, HandleSharePref.loadToken(context),requestId);
		}
	
	@Override
	protected void onPostExecute(JsonArray json)
		{
		
		super.onPostExecute(json);

		try
			{
		    // Dismissing is guarded so that a failure there still lets the listener be called.
		    if(dialog.isShowing())
		       	{
		    	dialog.dismiss();
		       	}
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}

		listener.onAsyncTaskFinished(json, requestId, from);
		
		listener = null;
		dialog = null;
		}
	}

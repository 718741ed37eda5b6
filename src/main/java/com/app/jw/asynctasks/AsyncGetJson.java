/*
 * Fetches a JSON object from a URL on a background thread without a token, and hands it, with
 * requestId and from, to the starting context through OnAsyncTaskFinished. Meanwhile it shows a
 * non-cancelable message dialog, unless stringId is -1.
 */
package com.app.jw.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.app.jw.interfaces.OnAsyncTaskFinished;
import com.app.jw.spring.SpringControllerGET;
import com.google.gson.JsonObject;

public class AsyncGetJson extends AsyncTask<Void, Void, JsonObject>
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
	public AsyncGetJson(Context context, String url, int stringId, int requestId, int from)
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
	protected JsonObject doInBackground(Void... params)
		{
		// Unlike the other fetch tasks, this one sends no stored token.
		return SpringControllerGET.getJson(url);
		}
	
	@Override
	protected void onPostExecute(JsonObject json)
		{	
		super.onPostExecute(json);

		try
			{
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
		
		// These are dropped after delivery so the finished task keeps no reference to the Activity
		// or its dialog.
		listener = null;
		dialog = null;
		}
	}

/*
 * Fetches an API response for a URL on a background thread, sending the token stored in shared
 * preferences. It passes the result, with requestId and from, to the starting context through
 * OnAsyncTaskFinished. Meanwhile it shows a non-cancelable dialog with the stringId message,
 * unless stringId is -1.
 */
package com.app.jw.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.app.jw.interfaces.OnAsyncTaskFinished;
import com.app.jw.model.ApiResponse;
import com.app.jw.spring.SpringControllerGET;
import com.app.jw.utils.HandleSharePref;

public class AsyncGetApiResponse extends AsyncTask<Void, Void, ApiResponse>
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
	public AsyncGetApiResponse(Context context, String url, int stringId, int requestId, int from)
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
	protected ApiResponse doInBackground(Void... params)
		{
		// The token is read here, on the background thread when the task runs, not when the task
		// is constructed.
		return SpringControllerGET.getJson(url, HandleSharePref.loadToken(context));
		}
	
	@Override
	protected void onPostExecute(ApiResponse json)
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

		// The listener is called whatever the dialog state, and afterwards both references are
		// dropped so the finished task holds no Activity.
		listener.onAsyncTaskFinished(json, requestId, from);
		
		listener = null;
		dialog = null;
		}
	}

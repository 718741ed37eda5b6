/*
 * Shows the practical information for one stored point. It loads the point's JSON from the list
 * HandleSharePref keeps for a category, fills labels for transport, schedule, phone, notes and
 * restrictions, and hides each heading and value pair whose value is missing or empty. pullLinks
 * replaces web addresses in the notes with a fixed "see web" label and fills the links and
 * posSpannable lists in step. getWidgetsReference then turns each recorded offset into a
 * MyClickableSpan that opens the matching address. Clicks start directions in a maps app, place a
 * phone call, open a PDF viewer (downloading the file first when it is not stored), or open an
 * in-app web view.
 */
package com.app.jw.madrid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.jw.application.MadApplication;
import com.app.jw.asynctasks.AsyncDownloadFile;
import com.app.jw.components.TextViewEx;
import com.app.jw.interfaces.OnAsyncFileDownloadFinished;
import com.app.jw.interfaces.OnAsyncTaskFinished;
import com.app.jw.interfaces.OnFragmentClicListener;
import com.app.jw.model.ApiResponse;
import com.app.jw.utils.HandleSharePref;
import com.app.jw.utils.Logs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvivik.activity.MuPDFActivity;
import com.dorlaria.madrido2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Info extends FragmentActivity implements View.OnClickListener, OnFragmentClicListener, OnAsyncTaskFinished, OnAsyncFileDownloadFinished {
	JsonObject json;

	/**
	 * Addresses cut out of the notes text by pullLinks, in the order found; index i belongs with
	 * posSpannable entry i and with the MyClickableSpan built for it.
	 */
	ArrayList<String> links;
	/**
	 * Start offsets of each inserted "see web" label in the rewritten notes text, appended
	 * together with links so both lists keep the same length.
	 */
	ArrayList<Integer> posSpannable;
	/**
	 * Category key and index that pick this point out of the list returned by
	 * HandleSharePref.loadPuntos; both come from the launching intent's extras.
	 */
	public String catId;
	public int pos;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extras bundle, an unknown category or an index outside the stored list all
		// throw here and close the screen.
		try {
			setContentView(R.layout.activity_inf);

			links=new ArrayList<String>();
			posSpannable=new ArrayList<Integer>();

			catId=getIntent().getExtras().getString("catId");
			pos=getIntent().getExtras().getInt("pos");

			if(catId!=null){
				json=HandleSharePref.loadPuntos(this, catId).get(pos).getAsJsonObject();
			}
		} catch (Exception e) {
			finish();
		} 

		// finish() only schedules closing, so getWidgetsReference below still runs; its outer
		// catch absorbs the failures a null point causes.
		if(json==null)finish();

		getWidgetsReference();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The map button sets this flag before finishing, so each screen that checks it closes in
		// turn as it comes back to the front.
		if(MadApplication.goHome)finish();
	}
	//******************************************************
	public JsonObject getPunto(){
		return json;
	}
	//*********************************************************
	public void getWidgetsReference(){
		try {
			findViewById(R.id.btn_map).setOnClickListener(this);
			findViewById(R.id.img_view_menu).setOnClickListener(this);
			findViewById(R.id.img_view_pin).setOnClickListener(this);
			// Null when the point has no "informacion"; each field below then hides itself.
			JsonObject inf=json.getAsJsonObject("informacion");

			TextView textMap=(TextView)findViewById(R.id.txt_view_map);
			textMap.setPaintFlags(textMap.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			
			TextView textPDFdownload=(TextView)findViewById(R.id.txt_view_plan_pdf_download);
			try {
				// A missing key, a non-object "informacion" or a JSON null value all throw and
				// hide the link, the same as an empty string.
				if(json.get("informacion").getAsJsonObject().get("pdf_file").getAsString().length()==0)textPDFdownload.setVisibility(View.GONE); 
				else textPDFdownload.setPaintFlags(textPDFdownload.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			} catch (Exception ex) {
				textPDFdownload.setVisibility(View.GONE);
			}

			TextView textLinkInterest=(TextView)findViewById(R.id.txt_view_plan_link_of_interest);
			try {
				if(json.get("informacion").getAsJsonObject().get("url_informacion").getAsString().length()==0)textLinkInterest.setVisibility(View.GONE); 
				else textLinkInterest.setPaintFlags(textLinkInterest.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			} catch (Exception ex) {
				textLinkInterest.setVisibility(View.GONE);
			}

			textPDFdownload.setOnClickListener(this);
			textLinkInterest.setOnClickListener(this);

			TextViewEx txt_view_address=(TextViewEx)findViewById(R.id.txt_view_plan_address);
			try {
				// inf is null when there is no "informacion" object, so this throws and falls into
				// the catch that hides heading and value together.
				String ad=inf.get("transporte_publico").getAsString();
				if(!ad.equals("")){
					txt_view_address.setText(ad);
				}else{
					findViewById(R.id.txt_view_address).setVisibility(View.GONE);
					txt_view_address.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				findViewById(R.id.txt_view_address).setVisibility(View.GONE);
				txt_view_address.setVisibility(View.GONE);
			}

			TextView txt_view_shedule=(TextView)findViewById(R.id.txt_view_plan_horario);
			try {
				String sc=inf.get("horario").getAsString();
				if(!sc.equals("")){
					txt_view_shedule.setText(sc);
				}else{
					findViewById(R.id.txt_view_horario).setVisibility(View.GONE);
					txt_view_shedule.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				findViewById(R.id.txt_view_horario).setVisibility(View.GONE);
				txt_view_shedule.setVisibility(View.GONE);
			}

			TextView phone=(TextView)findViewById(R.id.txt_view_plan_phone);
			try {
				// The phone number is read from the top level of the point, not from
				// "informacion"; only a non-empty number is made clickable, and onClick reads it
				// again from json.
				String ph=json.get("telefono").getAsString();
				if(!ph.equals("")){
					phone.setOnClickListener(this);
					phone.setPaintFlags(phone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					phone.setText(ph);
				}else{
					findViewById(R.id.txt_view_phone).setVisibility(View.GONE);
					phone.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				findViewById(R.id.txt_view_phone).setVisibility(View.GONE);
				phone.setVisibility(View.GONE);
			}

			textMap.setOnClickListener(this);

			// Both labels are nine characters long, which the fixed +9 span length below relies
			// on; any language value other than "en" gets the Spanish label.
			String language=getResources().getString(R.string.language);
			if(language.equals("en")) language="(See web)";
			else language="(Ver web)";

			int posStartRestraints=0;
			boolean flag=false; 
			TextViewEx txt_view_plan_comments = (TextViewEx)findViewById(R.id.txt_view_plan_comments);
			String textRestricciones = "";
			try {
				// The "informacion" string nested inside the "informacion" object holds the notes
				// text that may contain web addresses.
				textRestricciones = inf.get("informacion").getAsString();
				if(textRestricciones!=null && !textRestricciones.equals("")){
					// pullLinks appends to posSpannable and links, and this loop walks every
					// recorded offset, so span i opens links.get(i).
					SpannableString ss2 = new SpannableString(pullLinks(textRestricciones, language));
					for(int i=posStartRestraints; i<posSpannable.size(); i++){
						flag=true;
						int startLocation = posSpannable.get(i);
						int endLocation = startLocation+9;

						ss2.setSpan(new MyClickableSpan(i), startLocation, endLocation, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// flag is set only when at least one address was found; otherwise the plain
					// text is shown and no link movement is needed.
					if(flag){
						txt_view_plan_comments.setText(ss2);
						// LinkMovementMethod is what lets taps on the spans reach
						// MyClickableSpan.onClick.
						txt_view_plan_comments.setMovementMethod(LinkMovementMethod.getInstance());  
					}else{
						txt_view_plan_comments.setText(textRestricciones);
					}
				}
				else{
					findViewById(R.id.txt_view_comments).setVisibility(View.GONE);
					txt_view_plan_comments.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				findViewById(R.id.txt_view_comments).setVisibility(View.GONE);
				txt_view_plan_comments.setVisibility(View.GONE);
			}

			TextViewEx txt_view_plan_season = (TextViewEx)findViewById(R.id.txt_view_plan_seasonality);
			try {
				// Restrictions follow the same hide-on-empty-or-missing rule as the fields above.
				textRestricciones = inf.get("restricciones").getAsString();
				if(textRestricciones!=null && !textRestricciones.equals("")){
					txt_view_plan_season.setText(textRestricciones);
				}
				else{
					findViewById(R.id.txt_view_seasonality).setVisibility(View.GONE);
					txt_view_plan_season.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				findViewById(R.id.txt_view_seasonality).setVisibility(View.GONE);
				txt_view_plan_season.setVisibility(View.GONE);
			}



		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	//**************************************************************************************************
	class MyClickableSpan extends ClickableSpan{
		int pos;

		public MyClickableSpan(int pos) { 
			super(); 
			this.pos=pos;
		}

		@Override
		public void onClick(View widget) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);

				String link=links.get(pos);
				if(!link.startsWith("http") && !link.startsWith("ftp:"))link="http://"+link;

				Logs.d("Info", link);
				i.setData(Uri.parse(link));
				startActivity(i);		
			} catch (Exception e) {
				e.printStackTrace();
				// A failure, such as no app handling the address, is reported with the raw stored
				// address.
				Toast.makeText(Info.this, "Error "+links.get(pos), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the label white and underlined instead of in the theme's link colour.
			ds.setColor(Color.WHITE);
			ds.setUnderlineText(true);
		}

	}
	//**************************************************************************************************
	/**
	 * Method to extract website links in a text 
	 */
	public String pullLinks(String text, String seeWeb) {
		String regex = "\\(?\\b(https?://|www[.]|ftp:|http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";

		boolean flag=true;
		// Each pass swaps the leftmost match for seeWeb and starts over; it stops when no match is
		// left, which relies on seeWeb itself not matching.
		while(flag){
			flag=false; 

			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(text);
			if ( m.find() ) {
				flag=true;
				String urlStr=m.group();
				String result=text.substring(0,m.start());

				// The offset is taken from the text with earlier matches already replaced, so it
				// points at the label's position in the rewritten string.
				posSpannable.add(result.length());
				result+=seeWeb;
				result+=text.substring(m.end());
				if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
					urlStr = urlStr.substring(1, urlStr.length()-1);
				}

				links.add(urlStr);
				text=result;
			}
		}
		return text;
	}
	//*********************************************************
	@Override
	public void onFragmentClicListener(int whatHappened) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_view_menu:
			finish();
			break;
		case R.id.img_view_pin:
			startActivity(new Intent(this,Search.class));
			break;
		case R.id.btn_map:
			MadApplication.goHome=true;
			finish();
			break;
		case R.id.txt_view_map:
			try { 
				// A real device fix or a manually chosen position is required; the manual one is
				// copied into the shared MadApplication.lat and lon first.
				if(MadApplication.DEVICE_LOCATED || HandleSharePref.GPSManual(this)){
					if(!MadApplication.DEVICE_LOCATED){
						double[] latlon=HandleSharePref.GPSManualCoord(this);
						MadApplication.lat=latlon[0];
						MadApplication.lon=latlon[1];
					}
					JsonObject address=json.get("direccion").getAsJsonObject();
					// Locale.ENGLISH keeps a dot as the decimal separator in the %f coordinates
					// whatever the device language; the point's stored coordinate strings are
					// parsed here, and a bad value throws into the outer catch.
					String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f(%s)&daddr=%f,%f (%s)", MadApplication.lat,MadApplication.lon,"Mi ubicación", Double.parseDouble(address.get("latitud").getAsString() ), Double.parseDouble(address.get("longitud").getAsString()), "Ubicación del plan" );
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
					// Aimed at the Maps app first; if that is not installed, the same address goes
					// to any app that can view it.
					intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
					try
					{
					    startActivity(intent);
					}
					catch(ActivityNotFoundException ex)
					{
					    try
					    {
					        Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					        startActivity(unrestrictedIntent);
					    }
					    catch(ActivityNotFoundException innerEx)
					    {
					        Toast.makeText(this, "Please install a maps application", Toast.LENGTH_LONG).show();
					    }
					}
				}else{
					Toast.makeText(this, R.string.device_not_yet_located, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(this,"Error",Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			break;
		case R.id.txt_view_plan_phone:
			try {
				Intent intent = new Intent(Intent.ACTION_CALL);
				// Spaces are removed from the number before building the tel: address; ACTION_CALL
				// places the call directly, and any failure ends in the catch toast.
				intent.setData(Uri.parse("tel:"+(json.get("telefono").getAsString().replaceAll(" ", ""))));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this,"Error "+e.getMessage(),Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.txt_view_plan_pdf_download:
			try {
				String pdfUrl=json.get("informacion").getAsJsonObject().get("pdf_file").getAsString();
				// The local file is named after the URL's last path segment, e.g.
				// ".../docs/plan.pdf" gives "<storage>/plan.pdf", so a file already fetched is
				// opened without downloading again.
				String outputFile = ""+MadApplication.checkSdCard() + "/"+pdfUrl.substring(pdfUrl.lastIndexOf("/")+1);
				
				File fileDoawnloaded=new File(outputFile);
				if(fileDoawnloaded.exists()){
					Uri uri=Uri.parse(outputFile);
					Intent t = new Intent(Info.this, MuPDFActivity.class);
					t.setAction(Intent.ACTION_VIEW);
					t.setData(uri);
					startActivity(t);
				}else{
					if(MadApplication.thereIsConnection(this)){
						// An empty path from checkSdCard means no storage is available.
						if(!MadApplication.checkSdCard().equals("")){
							
							// Async task to download pdf
							AsyncDownloadFile download=new AsyncDownloadFile(this, pdfUrl, outputFile, R.string.downloading_pdf, 1, 0);
							download.execute();
							
						}else Toast.makeText(this, R.string.no_sdcard, Toast.LENGTH_LONG).show();
					}else Toast.makeText(this, R.string.no_connection, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Logs.d("Info", e);
			}
			break;
		case R.id.txt_view_plan_link_of_interest:
			try {
				String url=json.get("informacion").getAsJsonObject().get("url_informacion").getAsString();
				// The address is opened inside the app through MyWebView rather than handed to an
				// external browser.
				Intent t = new Intent(this, MyWebView.class);
				t.putExtra("url", url);
				startActivity(t); 
			} catch (Exception e) {
				Toast.makeText(this,"Error",Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			break;
		}
	}
	//*********************************************************
	@Override
	public void onAsyncTaskFinished(ApiResponse obj, int id, int from) {
	}
	@Override
	public void onAsyncTaskFinished(JsonArray obj, int id, int from) {
	}
	@Override
	public void onAsyncTaskFinished(JsonObject obj, int id, int from) {
	}
	@Override
	public void onAsyncTaskFinished(String obj, int id, int from) {
	}
	//***************************************************************
	@Override
	public void onAsyncFileDownloadFinished(String outputFile, boolean isSucces, int id, int from) {
		// Opens the same viewer used for already stored files; outputFile is the path built in
		// onClick.
		if(isSucces){
			Uri uri=Uri.parse(outputFile);
			Intent t = new Intent(Info.this, MuPDFActivity.class);
			t.setAction(Intent.ACTION_VIEW);
			t.setData(uri);
			startActivity(t);
		}else Toast.makeText(this,  R.string.error_downloading_pdf, Toast.LENGTH_LONG).show();
	}
}

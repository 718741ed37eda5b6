/*
 * Fills spinners from JSON lists read through HandleSharePref and appends, in the same order, a
 * parallel key list, so spinner position i maps to key list index i. Keys are either the names
 * themselves or the integer "id" fields. A leading placeholder entry is added when the context is
 * a Search, and in loadCategories2 for every context. Any exception prints its trace and finishes
 * the context, cast to Activity.
 */
package com.app.jw.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.app.jw.madrid.Search;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorlaria.madrido2.R;

import java.util.ArrayList;

public class LoadSpinnerData {

  /**
   * The key list gets the names themselves; it is appended to, not cleared, so a second call on
   * the same list leaves duplicate entries.
   */
  public static void loadComarcas(Context context, Spinner comarcas,
      ArrayList<String> comarcasId) {
    try {
      ArrayList<String> names = new ArrayList<String>();
      JsonArray json = HandleSharePref.loadComarcas(context);

      // For Search the first entry is a prompt label, and its key is that same label text.
      if (context instanceof Search) {
        names.add(context.getResources().getString(R.string.poblacion));
        comarcasId.add(context.getResources().getString(R.string.poblacion));
      }

      for (int i = 0; i < json.size(); i++) {
        String name = json.get(i).getAsJsonObject().get("name")
            .getAsString();
        names.add(name);
        comarcasId.add(name);
      }

      // spinner_item styles the closed spinner and spinner_item_drop_down the open list.
      ArrayAdapter<String> aa = new ArrayAdapter<String>(context,
          R.layout.spinner_item, names);
      aa.setDropDownViewResource(R.layout.spinner_item_drop_down);
      comarcas.setPromptId(R.string.poblacion);
      comarcas.setAdapter(aa);
    } catch (Exception e) {
      // A failure mid-loop leaves the entries already appended in the caller's key list before the
      // activity finishes.
      e.printStackTrace();
      ((Activity) context).finish();
    }
  }

  /**
   * Like loadComarcas, but keys are the integer "id" fields; in Search the placeholder's key is
   * -1, so position 0 maps to -1.
   */
  public static void loadComarcas2(Context context, Spinner comarcas,
      ArrayList<Integer> comarcasId) {
    try {
      ArrayList<String> names = new ArrayList<String>();
      JsonArray json = HandleSharePref.loadComarcas(context);

      if (context instanceof Search) {
        names.add(context.getResources().getString(R.string.poblacion));
        comarcasId.add(-1);
      }

      for (int i = 0; i < json.size(); i++) {
        JsonObject p = json.get(i).getAsJsonObject();
        names.add(p.get("name").getAsString());
        comarcasId.add(p.get("id").getAsInt());
      }

      ArrayAdapter<String> aa = new ArrayAdapter<String>(context,
          R.layout.spinner_item, names);
      aa.setDropDownViewResource(R.layout.spinner_item_drop_down);
      comarcas.setPromptId(R.string.poblacion);
      comarcas.setAdapter(aa);
    } catch (Exception e) {
      e.printStackTrace();
      ((Activity) context).finish();
    }
  }

  /**
   * No placeholder entry for any context; keys are the province names.
   */
  public static void loadProvincias(Context context, Spinner provincias,
      ArrayList<String> provinciasId) {
    try {
      ArrayList<String> provinces = new ArrayList<String>();
      JsonArray provJson = HandleSharePref.loadProvinces(context);

      for (int i = 0; i < provJson.size(); i++) {
        String name = provJson.get(i).getAsJsonObject().get("name")
            .getAsString();
        provinces.add(name);
        provinciasId.add(name);
      }

      ArrayAdapter<String> aa = new ArrayAdapter<String>(context,
          R.layout.spinner_item, provinces);
      aa.setDropDownViewResource(R.layout.spinner_item_drop_down);
      provincias.setPromptId(R.string.province);
      provincias.setAdapter(aa);
    } catch (Exception e) {
      e.printStackTrace();
      ((Activity) context).finish();
    }
  }

  /**
   * Integer-id variant for categories, with key -1 for the Search placeholder.
   */
  public static void loadCategories(Context context, Spinner categories,
      ArrayList<Integer> categoriesId) {
    try {
      ArrayList<String> names = new ArrayList<String>();
      JsonArray json = HandleSharePref.loadCategories(context);

      if (context instanceof Search) {
        names.add(context.getResources().getString(R.string.category));
        categoriesId.add(-1);
      }

      for (int i = 0; i < json.size(); i++) {
        JsonObject p = json.get(i).getAsJsonObject();
        names.add(p.get("name").getAsString());
        categoriesId.add(p.get("id").getAsInt());
      }

      ArrayAdapter<String> aa = new ArrayAdapter<String>(context,
          R.layout.spinner_item, names);
      aa.setDropDownViewResource(R.layout.spinner_item_drop_down);
      categories.setPromptId(R.string.category);
      categories.setAdapter(aa);
    } catch (Exception e) {
      e.printStackTrace();
      ((Activity) context).finish();
    }
  }

  /**
   * Unlike loadCategories, the placeholder is added for every context and keys are names, so
   * position 0's key is the category label text.
   */
  public static void loadCategories2(Context context, Spinner categories,
		  ArrayList<String> categoriesId) {
	    try {
	      ArrayList<String> names = new ArrayList<String>();
	      JsonArray json = HandleSharePref.loadCategories(context);

	      names.add(context.getResources().getString(R.string.category));
	      categoriesId.add(context.getResources().getString(R.string.category));

	      for (int i = 0; i < json.size(); i++) {
	        JsonObject p = json.get(i).getAsJsonObject();
	        String name = p.get("name").getAsString();
	        names.add(name);
	        categoriesId.add(name);
	      }

	      ArrayAdapter<String> aa = new ArrayAdapter<String>(context,
	          R.layout.spinner_item, names);
	      aa.setDropDownViewResource(R.layout.spinner_item_drop_down);
	      categories.setPromptId(R.string.category);
	      categories.setAdapter(aa);
	    } catch (Exception e) {
	      e.printStackTrace();
	      ((Activity) context).finish();
	    }
	  }
}

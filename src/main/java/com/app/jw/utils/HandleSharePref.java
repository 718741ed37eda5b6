/*
 * Keeps the app's local state in Android SharedPreferences, one named file per kind of data:
 * downloaded lists (provinces, comarcas, municipios, categories, points per category), login data,
 * favourites, plans, notes, the GPS choice, tutorial flags and saved passwords. JSON values are
 * stored as strings and parsed back with Gson. Most list readers default to "[]", so a missing
 * list comes back as an empty array. Per-user data lives in files whose names start with the name
 * that loadUserName reads from "userData", so saveUserData has to run before those files belong to
 * a user; until then the prefix is "". Every writer uses commit().
 */
package com.app.jw.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * All methods are static and use the Context only to open preference files. The class holds no
 * state of its own, so every call reads from storage again.
 */
public class HandleSharePref {

	
	/**
	 * Replaces the whole stored list. The array is turned into one string with toString() and
	 * stored under a key named like its file; loadProvinces reads it back.
	 */
	public static void saveProvinces(Context ctx, JsonArray json) {
		
		SharedPreferences prefs = ctx.getSharedPreferences("provincias.json", Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putString("provincias.json", json.toString());
	    // commit() writes synchronously on the calling thread. Its boolean result is ignored here,
	    // as it is in every writer of this class.
	    edit.commit();
	    	    
	}
	
	/**
	 * Colour positions share one file keyed by category id. getCategoryColor returns 0 for ids
	 * never saved, so position 0 is also the fallback.
	 */
	public static void saveCategoryColor(Context ctx, String catId, int colorPos) {
	
	    SharedPreferences prefs = ctx.getSharedPreferences("categoryColor", Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putInt(catId, colorPos);
	    edit.commit();
	    	    
	}
	
	/**
	 * Same scheme as saveProvinces in its own file; loadComarcas and loadComarcaPosition read it.
	 */
	public static void saveComarcas(Context ctx, JsonArray json) {
		
		SharedPreferences prefs = ctx.getSharedPreferences("comarcas.json", Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putString("comarcas.json", json.toString());
	    edit.commit();
	    	    
	}
	
	/**
	 * Same scheme, read back by loadMunicipios.
	 */
	public static void saveMunicipios(Context ctx, JsonArray json) {
		
		SharedPreferences prefs = ctx.getSharedPreferences("municipios.json", Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putString("municipios.json", json.toString());
	    edit.commit();
	    	    
	}
	
	/**
	 * Same scheme, read back by loadCategories and loadCategoriePosition.
	 */
	public static void saveCategories(Context ctx, JsonArray json) {
		
		SharedPreferences prefs = ctx.getSharedPreferences("categorias.json", Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putString("categorias.json", json.toString());
	    edit.commit();
	    	    
	}
	
	/**
	 * Each category's points sit under its catID in the shared "puntos.json" file. savePuntosJson
	 * writes the same slot, so the later of the two calls wins.
	 */
	public static void savePuntos(Context ctx, JsonArray json, String catID) {
		
		// Points are stored in reverse order of the received array
		JsonArray sorted = new JsonArray();
		
		// Walks from the last index down to 0, so an input [a, b, c] is stored as [c, b, a]. An
		// empty array is stored as "[]".
		for(int i = json.size()-1; i > -1; i--) {
			sorted.add(json.get(i));
		}
		
		SharedPreferences prefs = ctx.getSharedPreferences("puntos.json", Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putString(catID, sorted.toString());
	    edit.commit();
	    	    
	}
	
	/**
	 * Stores an object rather than an array under the same catID key. Each stored form must be
	 * read with its matching loader: loadPuntosJson for this one, loadPuntos for savePuntos.
	 */
	public static void savePuntosJson(Context ctx, JsonObject json, String catID) {
		
		SharedPreferences prefs = ctx.getSharedPreferences("puntos.json", Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putString(catID, json.toString());
	    edit.commit();
	    	    
	}
	
	/**
	 * Only ever sets the flag to true; no method in this class reads or clears it.
	 */
	public static void saveDownloadedData(Context ctx) {
		
		SharedPreferences prefs = ctx.getSharedPreferences("downloadedFiles", Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putBoolean("downloadedFiles", true);
	    edit.commit();
	    	    
	}

	
	/**
	 * Expects {token, user:{name, email, user_type, id, ultima_actualizacion}}. A missing field
	 * makes get() return null, and the getAs call then throws before anything is written. Returns
	 * the result of saveUserDateLastUpdate, which is true when the server's date is new for this
	 * user.
	 */
	public static boolean saveUserData(Context ctx, JsonObject json) {
				
		SharedPreferences prefs = ctx.getSharedPreferences("userData", Context.MODE_PRIVATE);
		
		JsonObject user = json.get("user").getAsJsonObject();
		
		String name =user.get("name").getAsString();
		String email = user.get("email").getAsString();
		String user_type = user.get("user_type").getAsString();
		String id = user.get("id").getAsString();
		String ultima_actualizacion = user.get("ultima_actualizacion").getAsString();
		String token = json.get("token").getAsString();
		
		
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putString("name", name);
	    edit.putString("email", email);
	    edit.putString("user_type", user_type);
	    edit.putString("id", id);
	    edit.putString("token", token);
	    // The name has to be committed before per-user files are used, because loadUserName reads
	    // it back to build their prefixes. The date is not stored in this file but in the per-user
	    // one.
	    edit.commit();
	    			
		// Passes the name directly instead of reading it back, so the date goes to the file named
		// name + "userData".
		return saveUserDateLastUpdate(ctx, name, ultima_actualizacion);
	    	    
	}
	
	// Returns true when no date was stored before or the stored date differs from the new one
	public static boolean saveUserDateLastUpdate(Context ctx, String user, String date) {
		
		// The file is per user: user "u1" gives "u1userData". An empty user gives "userData",
		// which is the same file that holds the login fields.
		SharedPreferences prefs = ctx.getSharedPreferences(user+"userData", Context.MODE_PRIVATE);		
		
		// The empty default marks a user with no date saved yet.
		String old = prefs.getString("ultima_actualizacion", "");
		
		Logs.d("HandleSharePref", "old date "+old);
		Logs.d("HandleSharePref", "new date "+date);
		
		SharedPreferences.Editor edit = prefs.edit();
	    // The new date is written before the comparison, so the old value is gone after this call
	    // whatever the result.
	    edit.putString("ultima_actualizacion", date);
	    edit.commit();
	    
	    
	    // The comparison ignores case: old "abc" with new "ABC" gives false, and old "abc" with
	    // new "abd" gives true. The empty check makes a first save return true even when the new
	    // date is also empty.
	    if(old.equals("") || !old.equalsIgnoreCase(date)) {

	    return true;
	    }
	    
	    else {
	    	
	    	return false;
	    	
	    }
	    	    
	}
	
	
	/**
	 * Reads the date saved by saveUserDateLastUpdate for the currently stored user name; returns
	 * "" if there is none.
	 */
	public static String getUserDateLastUpdate(Context ctx) {
		
		SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"userData", Context.MODE_PRIVATE);
		
	    return prefs.getString("ultima_actualizacion", "");
	    
	}
	
	public static int getCategoryColor(Context ctx, String catId) {
		
		SharedPreferences prefs = ctx.getSharedPreferences("categoryColor", Context.MODE_PRIVATE);
	      
	    return prefs.getInt(catId, 0);
	    
	}
	
	/**
	 * Appends without looking for an existing entry, so saving the same id twice leaves two copies
	 * in the list. If the JSON has no "id" field, the flag write throws before commit and nothing
	 * is stored.
	 */
	public static void saveFavorite(Context ctx, JsonObject json) {			
		
		SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"favorites", Context.MODE_PRIVATE);
		
		Gson gson = new Gson();
		
		// An absent list reads as "[]", so the first favourite starts a new array.
		JsonArray jsonArray = gson.fromJson(prefs.getString("favorites", "[]"), JsonArray.class);
		
		jsonArray.add(json);
	    
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putString("favorites", jsonArray.toString());
	    // Besides the list, each favourite id gets a true flag as its own key in the same file.
	    // isFavorite reads only these flags, so the list and the flags must change together.
	    edit.putBoolean(json.get("id").getAsString(), true);
	    edit.commit();
	    
	    Logs.d("JsonArray of Favorites", jsonArray.toString());
	    
	}
	
	/**
	 * Replaces the user's favourites with the given array and rebuilds the id flags from it. Every
	 * element must be an object with an "id".
	 */
	public static void updateFavorites(Context ctx, JsonArray json) {			
		
		SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"favorites", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor edit = prefs.edit();
		// Cleared first, so the flags of items no longer in the list go too.
		edit.clear();
	    edit.putString("favorites", json.toString());
	    
	    for (int i =0; i < json.size(); i++)
	    	edit.putBoolean(json.get(i).getAsJsonObject().get("id").getAsString(), true );
	    
	    edit.commit();
	    
	    Logs.d("JsonArray of Favorites", json.toString());
	    
	    
	}
	
	/**
	 * Keeps every entry whose id differs, so all copies of puntoId are dropped. An id that is not
	 * in the list leaves the list unchanged when it is rewritten, and removing the absent flag has
	 * no effect.
	 */
	public static void deleteFavorite(Context ctx, String puntoId) {			
		
		Gson gson = new Gson();
		
		SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"favorites", Context.MODE_PRIVATE);
		
		JsonArray array = gson.fromJson(prefs.getString("favorites", "[]"), JsonArray.class);
		
		JsonArray temp = new JsonArray();
		
		for(int i = 0; i < array.size(); i++) {
			
			JsonObject fav =  array.get(i).getAsJsonObject();
			
			if(!fav.get("id").getAsString().equals(puntoId)) {
				
				temp.add(fav);
				
			}
			
		}
		
		SharedPreferences.Editor edit = prefs.edit();
	    edit.putString("favorites", temp.toString());
	    // Removes the flag that isFavorite checks.
	    edit.remove(puntoId);
	    edit.commit();
	    
	    Logs.d("Json of Favorites", temp.toString());
	    
	}
	
	/**
	 * Answers from the flag key alone, without parsing the list. Returns false when the id was
	 * never saved or has been deleted.
	 */
	public static boolean isFavorite(Context ctx, String puntoId) {			
		
		SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"favorites", Context.MODE_PRIVATE);

	    return prefs.getBoolean(puntoId, false);
	    
	}
	
	
	/**
	 * Reads the same file and key as getUserDateLastUpdate, so it returns the same value.
	 */
	public static String getDateLastUpdate(Context ctx) {
		
		SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"userData", Context.MODE_PRIVATE);
		
	    return prefs.getString("ultima_actualizacion", "");
	    
	}
	
	/**
	 * Appends to the user's plan list with no id check. The positions used by loadPlan and
	 * deletePlan are indexes into this array, in insertion order.
	 */
	public static void savePlan(Context ctx , JsonObject json ) {
		
		SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"plans", Context.MODE_PRIVATE);
		
		
	    SharedPreferences.Editor edit = prefs.edit();
	    
	    Gson gson = new Gson();
	    
	    JsonArray jsonArray = gson.fromJson(prefs.getString("plans", "[]"), JsonArray.class);
		
	    jsonArray.add(json);
	    
	    
	    
	    edit.putString("plans", jsonArray.toString());
	    edit.commit();
	    
	    Logs.d("JsonArray of Plans", jsonArray.toString());
	    
				
		
	}
	
	/**
	 * Rebuilds the list, replacing in place every plan whose "id" equals the new one's and keeping
	 * the order. A plan with an unknown id is not added.
	 */
	public static void modifyPlan(Context ctx, JsonObject json) {
		
		// Any failure, such as a missing "id" or stored JSON that can't be parsed, is printed and
		// the stored list is left as it was, because commit comes after the loop.
		try {

			SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"plans", Context.MODE_PRIVATE);
			
		    SharedPreferences.Editor edit = prefs.edit();
		    
		    Gson gson = new Gson();
		    
		    
		    JsonArray jsonArray = gson.fromJson(prefs.getString("plans", "[]"), JsonArray.class);
			
		    JsonArray temp = new JsonArray();
		    
		    
		    
		    
		    for(int i = 0; i < jsonArray.size(); i++) {
		    	
		    	String id =  jsonArray.get(i).getAsJsonObject().get("id").getAsString();
		    	
		    	// Read inside the loop, so with an empty stored list json's "id" is never touched
		    	// and the list is rewritten as "[]".
		    	String nuevoId = json.get("id").getAsString();
		    	
		    	
		    	if(nuevoId.equals(id)) {
		    		
		    		temp.add(json);
		    		
		    	}
		    	
		    	else
		    		
		    		temp.add(jsonArray.get(i));
		    	
		    		    		
		    }
		    
		    
		    edit.putString("plans", temp.toString());
		    edit.commit();
		    
		    Logs.d("JsonArray of Plans", temp.toString());
	    
		}
		
		catch(Exception e) {
			
			e.printStackTrace();
			
		}
					
		
		}
	
	/**
	 * Overwrites the whole plan list with the given array, unlike savePlan, which appends.
	 */
	public static void updatePlans(Context ctx, JsonArray jsonArray) {
		
	
		
			SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"plans", Context.MODE_PRIVATE);		
		    SharedPreferences.Editor edit = prefs.edit();
		    edit.putString("plans", jsonArray.toString());
		    edit.commit();	
		    
		    Logs.d("JsonArray of Plans", jsonArray.toString());
	    
				
		
		}
	
	
	
	
	
	/**
	 * Removes by index, not by id: for stored [p0, p1, p2] and pos 1 the result is [p0, p2]. A
	 * negative or too large pos rewrites the list unchanged.
	 */
	public static void deletePlan(Context ctx, int pos ) {
		
		SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"plans", Context.MODE_PRIVATE);
		    
	    Gson gson = new Gson();
	    
	    JsonArray jsonTemp = gson.fromJson(prefs.getString("plans", "[]"), JsonArray.class);
	    
	    JsonArray json = new JsonArray();
	    
		for(int i = 0; i < jsonTemp.size(); i++) {
	    	
	    	if(i != pos)
	    		json.add(jsonTemp.get(i));
	    	
	    }
	    
		SharedPreferences.Editor edit = prefs.edit();
	    edit.putString("plans", json.toString());
	    edit.commit();
	    
	    
				
		
	}
	
	
	
	/**
	 * Returns the parsed array, which is empty when nothing is stored.
	 */
	public static JsonArray loadPlans(Context ctx) {
		
		
			SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"plans", Context.MODE_PRIVATE);
		    
		    Gson gson = new Gson();
		    
		    JsonArray jsonArray = gson.fromJson(prefs.getString("plans", "[]"), JsonArray.class);
		    
		    Logs.d("JsonArray of Plans", jsonArray.toString());
		    
		    return jsonArray;	
		
		}
	
	
	/**
	 * Reads the "note" field of the entry at pos. An out-of-range pos, which includes any pos on
	 * an empty list, yields "".
	 */
	public static String loadNote(Context ctx, int pos) {
		
		
		SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"notes", Context.MODE_PRIVATE);
	    
	    Gson gson = new Gson();
	    
	    JsonArray jsonArray = gson.fromJson(prefs.getString("notes", "[]"), JsonArray.class);
	    
	    String nota = "";
	    
	    if(pos >= 0 && pos < jsonArray.size()) {
	    
	    	nota =  jsonArray.get(pos).getAsJsonObject().get("note").getAsString();
	    	
	    }
	    	    
	    return nota;	
	
	}
	
	/**
	 * Fills [id, texto, titulo] from the entry at pos. When pos is out of range, the three slots
	 * stay null rather than holding empty strings.
	 */
	public static String[] loadNoteAndId(Context ctx, int pos) {
		
		
		SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"notes", Context.MODE_PRIVATE);
	    
	    Gson gson = new Gson();
	    
	    JsonArray jsonArray = gson.fromJson(prefs.getString("notes", "[]"), JsonArray.class);
	    
	    String[] array = new String[3];
	    
	    if(pos >= 0 && pos < jsonArray.size()) {
	    
			array[0] =  jsonArray.get(pos).getAsJsonObject().get("id").getAsString();
			array[1] =  jsonArray.get(pos).getAsJsonObject().get("texto").getAsString();
			array[2] =  jsonArray.get(pos).getAsJsonObject().get("titulo").getAsString();
			
		}
	    	    
	    return array;	
	
	}
	
     /**
      * Collects every note's "titulo" in stored order, so index i here matches pos i in
      * loadNoteAndId. Each entry must have that field.
      */
     public static List<String> loadNotesTitles(Context ctx) {
		
    	 List<String> notas = new ArrayList<String>();
    	 
		 SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"notes", Context.MODE_PRIVATE);
		    
		    Gson gson = new Gson();
		    
		    JsonArray jsonArray = gson.fromJson(prefs.getString("notes", "[]"), JsonArray.class);
		    
		    
		    for(int i = 0; i < jsonArray.size(); i++) {
		    	
		    	notas.add(jsonArray.get(i).getAsJsonObject().get("titulo").getAsString());
		    	
		    }
		    
		    return notas;	
		
		}
	
	/**
	 * Returns null, not an empty object, when pos is outside the list, so callers must check
	 * before use.
	 */
	public static JsonObject loadPlan(Context ctx, int pos) {
		
		
			SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"plans", Context.MODE_PRIVATE);
		    
		    Gson gson = new Gson();
		    
		    JsonArray jsonArray = gson.fromJson(prefs.getString("plans", "[]"), JsonArray.class);
		    
		    JsonObject plan = null;
		    
		    if(pos >= 0 && pos < jsonArray.size())
		    plan =  jsonArray.get(pos).getAsJsonObject();
		    
		    return plan;	
		
		}
	
	
	/**
	 * Counts entries by parsing the whole stored array; returns 0 when no notes were saved.
	 */
	public static int loadNotesNumber(Context ctx) {
		
		
		SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"notes", Context.MODE_PRIVATE);
	    
	    Gson gson = new Gson();
	    
	    JsonArray jsonArray = gson.fromJson(prefs.getString("notes", "[]"), JsonArray.class);
	    
	    return jsonArray.size();	
	
	}
	
	/**
	 * Reads from the shared "userData" file, not a per-user one. It returns the token of the last
	 * user saved by saveUserData, or "" before any save.
	 */
	public static String loadToken(Context ctx) {
		
		String token;
		
		SharedPreferences prefs = ctx.getSharedPreferences("userData", Context.MODE_PRIVATE);
	    
	    token = prefs.getString("token", "");
	    
	    return token;	
	    		
	}
	
	public static String loadUserEmail(Context ctx) {
		
		String email;
		
		SharedPreferences prefs = ctx.getSharedPreferences("userData", Context.MODE_PRIVATE);
	    
	    email = prefs.getString("email", "");
	    
	    return email;	
	    		
	}
	
	/**
	 * The result prefixes every per-user file name; for example, name "u1" gives "u1plans". Before
	 * saveUserData runs it is "", so those files fall back to the bare suffix.
	 */
	public static String loadUserName(Context ctx) {
		
		String name;
		
		SharedPreferences prefs = ctx.getSharedPreferences("userData", Context.MODE_PRIVATE);
	    
	    name = prefs.getString("name", "");
	    
	    return name;	
	    		
	}
	
	public static String loadUserType(Context ctx) {
		
		String type;
		
		SharedPreferences prefs = ctx.getSharedPreferences("userData", Context.MODE_PRIVATE);
	    
	    type = prefs.getString("user_type", "");
	    
	    return type;	
	    		
	}
	
	/**
	 * Returns an empty array when nothing was saved, because of the "[]" default.
	 */
	public static JsonArray loadProvinces(Context ctx) {
		
		SharedPreferences prefs = ctx.getSharedPreferences("provincias.json", Context.MODE_PRIVATE);
	    
	    Gson gson = new Gson();
	    
	    String jsonString = prefs.getString("provincias.json", "[]");
	    
	    JsonArray json = gson.fromJson(jsonString, JsonArray.class);
	    	    
	    return json;	
	
	}
	
	
	public static JsonArray loadComarcas(Context ctx) {
		
		SharedPreferences prefs = ctx.getSharedPreferences("comarcas.json", Context.MODE_PRIVATE);
	    
	    Gson gson = new Gson();
	    
	    String jsonString = prefs.getString("comarcas.json", "[]");
	    
	    JsonArray json = gson.fromJson(jsonString, JsonArray.class);
	    	    
	    return json;	
	
	}
	
	public static JsonArray loadMunicipios(Context ctx) {
		
		SharedPreferences prefs = ctx.getSharedPreferences("municipios.json", Context.MODE_PRIVATE);
	    
	    Gson gson = new Gson();
	    
	    String jsonString = prefs.getString("municipios.json", "[]");
	    
	    JsonArray json = gson.fromJson(jsonString, JsonArray.class);
	    	    
	    return json;	
	
	}
	
	
	public static JsonArray loadCategories(Context ctx) {
		
		
		SharedPreferences prefs = ctx.getSharedPreferences("categorias.json", Context.MODE_PRIVATE);
	    
	    Gson gson = new Gson();
	    
	    String jsonString = prefs.getString("categorias.json", "[]");
	    
	    JsonArray json = gson.fromJson(jsonString, JsonArray.class);
	    	    
	    return json;	
	
	}
	
	/**
	 * True once savePuntos or savePuntosJson has stored anything for catId. Only presence is
	 * checked; the content is not parsed.
	 */
	public static boolean cacheData(Context ctx, String catId) {
		
		
		SharedPreferences prefs = ctx.getSharedPreferences("puntos.json", Context.MODE_PRIVATE);
	    
   
	    
	    String jsonString = prefs.getString(catId, "");
	    
	    return !jsonString.equals("");
	
	}
	
	
	/**
	 * Each favourite object must have a "name" field, or getAsString on the missing value throws.
	 */
	public static ArrayList<String> loadFavNames(Context ctx) {
		
		SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"favorites", Context.MODE_PRIVATE);
	    
	    Gson gson = new Gson();
	    
	    JsonArray jsonArray = gson.fromJson(prefs.getString("favorites", "[]"), JsonArray.class);
	    
	    ArrayList<String> fav = new ArrayList<String>();
	    
	    for(int i = 0; i < jsonArray.size(); i++) {
	    	
	    	fav.add(jsonArray.get(i).getAsJsonObject().get("name").getAsString());
	    	
	    }
	    	    
	    return fav;	
	
	}
	
	/**
	 * Lists plan names in stored order, so index i matches pos i in loadPlan and deletePlan.
	 */
	public static ArrayList<String> loadPlanNames(Context ctx) {
		
		SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"plans", Context.MODE_PRIVATE);
	    
	    Gson gson = new Gson();
	    
	    JsonArray jsonArray = gson.fromJson(prefs.getString("plans", "[]"), JsonArray.class);
	    
	    ArrayList<String> fav = new ArrayList<String>();
	    
	    for(int i = 0; i < jsonArray.size(); i++) {
	    	
	    	fav.add(jsonArray.get(i).getAsJsonObject().get("name").getAsString());
	    	
	    }
	    	    
	    return fav;	
	
	}
	

	/**
	 * Returns null, not an empty array, when the category was never cached. The array comes back
	 * in the reversed order that savePuntos wrote.
	 */
	public static JsonArray loadPuntos(Context ctx, String catId) {
		
		
		
		SharedPreferences prefs = ctx.getSharedPreferences("puntos.json", Context.MODE_PRIVATE);
	    
	    Gson gson = new Gson();
	    
	    String jsonString = prefs.getString(catId, "");
	    
	    JsonArray json;
	    
	    if(jsonString.equals("")){
	    	
	    	json = null;
	    	
	    }
	    
	    else {
	    	
	    	json = gson.fromJson(jsonString, JsonArray.class);

	    }
	    
	    return json;	
	
	}
	
	/**
	 * Counterpart of savePuntosJson; returns null when nothing is stored under catId.
	 */
	public static JsonObject loadPuntosJson(Context ctx, String catId) {
		
		
		
		SharedPreferences prefs = ctx.getSharedPreferences("puntos.json", Context.MODE_PRIVATE);
	    
	    Gson gson = new Gson();
	    
	    String jsonString = prefs.getString(catId, "");
	    
	    JsonObject json;
	    
	    if(jsonString.equals("")){
	    	
	    	json = null;
	    	
	    }
	    
	    else {
	    	
	    	json = gson.fromJson(jsonString, JsonObject.class);

	    }
	    
	    return json;	
	
	}
	
	/**
	 * Keeps the coordinates as the caller's strings and turns on manual mode; GPSManualCoord
	 * parses them later.
	 */
	public static void saveGSPManual(Context ctx, String lat, String lon) {
		
		SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"gpsLocation", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("lat", lat);
		edit.putString("lon", lon);
		edit.putBoolean("manualGPS", true);
		edit.commit();
		
		
		
	}
	
	/**
	 * Only switches the flag off. The last manual lat and lon stay stored, and GPSManualCoord
	 * still returns them.
	 */
	public static void saveGSPAutomatically(Context ctx) {
		
		SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"gpsLocation", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("manualGPS", false);
		edit.commit();
		
	}
	
	/**
	 * Uses one shared file keyed by user name, not prefixed per user; a later save for the same
	 * user replaces the earlier value.
	 */
	public static void saveUserPassword(Context ctx, String user, String password) {
		
		SharedPreferences prefs = ctx.getSharedPreferences("userPassword", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(user, password);
		edit.commit();
			
	}
	
	/**
	 * Returns "" when nothing was saved for this user.
	 */
	public static String userSavedPassword(Context ctx, String user) {
		
		SharedPreferences prefs = ctx.getSharedPreferences("userPassword", Context.MODE_PRIVATE);
		
		return prefs.getString(user, "");
		
	}
	
	/**
	 * The flags are not per user: once saveTutoAlreadySeen marks a tuto, this returns true
	 * whichever user is stored.
	 */
	public static boolean tutoAlreadySeen(Context ctx, String tuto) {
		
		SharedPreferences prefs = ctx.getSharedPreferences("tutos", Context.MODE_PRIVATE);
		
		return prefs.getBoolean(tuto, false);
		
	}
	
	public static void saveTutoAlreadySeen(Context ctx, String tuto) {
		
		SharedPreferences prefs = ctx.getSharedPreferences("tutos", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(tuto, true);
			edit.commit();
		
		
	}
	
	/**
	 * Returns false until saveGSPManual runs for the current user name.
	 */
	public static boolean GPSManual(Context ctx) {
		
		SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"gpsLocation", Context.MODE_PRIVATE);
		
		return prefs.getBoolean("manualGPS", false);
		
	}
	
	/**
	 * Missing values default to "0", which gives 0.0. If parsing fails partway, slots already
	 * parsed keep their value: lat "41.5" with lon "x" returns {41.5, 0.0}.
	 */
	public static double[] GPSManualCoord(Context ctx) {
		
		SharedPreferences prefs = ctx.getSharedPreferences(loadUserName(ctx)+"gpsLocation", Context.MODE_PRIVATE);
		
		double[]  arr = new double[2];
		
		try {		
			arr[0] = Double.parseDouble(prefs.getString("lat", "0"));
			arr[1] = Double.parseDouble(prefs.getString("lon", "0"));

		}
		catch(Exception e) {
			
			e.printStackTrace();
			
		}
		
		
		return arr;
		
	}
	
	/**
	 * Searches linearly for the index whose "id" equals id. An unknown id also returns 0, the same
	 * result as a match at the first position.
	 */
	public static int loadComarcaPosition(Context ctx, String id) {
		
		SharedPreferences prefs = ctx.getSharedPreferences("comarcas.json", Context.MODE_PRIVATE);
	    
	    Gson gson = new Gson();
	    
	    String jsonString = prefs.getString("comarcas.json", "[]");
	    
	    JsonArray json = gson.fromJson(jsonString, JsonArray.class);
	
	    for(int i=0; i< json.size(); i++) {
	    	
	    	if(json.get(i).getAsJsonObject().get("id").getAsString().equals(id))
	    		return i;
	    		    	
	    }
	    
	    return 0;
		
	}
	
	
	/**
	 * Same search over the categories list, with the same 0 result when no id matches.
	 */
	public static int loadCategoriePosition(Context ctx, String id) {
		
		SharedPreferences prefs = ctx.getSharedPreferences("categorias.json", Context.MODE_PRIVATE);
	    
	    Gson gson = new Gson();
	    
	    String jsonString = prefs.getString("categorias.json", "[]");
	    
	    JsonArray json = gson.fromJson(jsonString, JsonArray.class);
	
	    for(int i=0; i< json.size(); i++) {
	    	
	    	if(json.get(i).getAsJsonObject().get("id").getAsString().equals(id))
	    		return i;
	    		    	
	    }
	    
	    return 0;
		
	}

}

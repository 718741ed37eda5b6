/*
 * Callback through which a fragment reports a click as one int id.
 */
package com.app.jw.interfaces;

public interface OnFragmentClicListener {
	public void onFragmentClicListener(int id);
}

/*
 * Contract for the app's switchable views: each gives a name, accepts events from another view,
 * returns itself and can be shown with optional arguments.
 */
package com.zalrizo.personalmobileradiolite;

/**
 *  metody wpólne dla wszystkich intefejsów
 *
 */
public interface IView {
	public static final int VIEW_INTENT_CREATE_AP = 1001;
	public static final int VIEW_INTENT_FOUND_CUSTO_AP = 2001;
	
	
	public String getViewName();
	
	public void onBacEvent(IView source, Object param);
	
	public IView getView();
	
	public void showView(Object... param);
}

package com.zalrizo.personalmobileradiolite;

/**
 * Callbacks from a view: a state change, a request to hide, and an intent code with its parameter.
 */
public interface IViewListener {
	/*!
	 * widok zmienił swój stan
	 */
	public void onViewChanged(IView source, Object param);
	
	/*!
	 * widok żetał o ukrycie tej kontrolki
	 */
	public void onViewHide(IView source);
	
	/*!
	 * Widok chce coś zrobić 
	 */
	public void onViewIntent(IView source, int intent, Object param);
}

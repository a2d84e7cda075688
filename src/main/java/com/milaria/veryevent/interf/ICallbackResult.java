/*
 * Single-method callback interface that hands one untyped result object to a listener.
 */
package com.milaria.veryevent.interf;

public interface ICallbackResult {
	void OnBackResult(Object obj);
}

/*
 * Contract for passing a received message object on to a user interface.
 */
package com.calvetix.common;

public interface GuiCallback {
	
	public void updateGui(Object msg);

}

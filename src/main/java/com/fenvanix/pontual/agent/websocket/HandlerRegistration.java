package com.fenvanix.pontual.agent.websocket;

/**
 * Registro de um handler, usado para removê-lo
 */
public interface HandlerRegistration {

	/**
	 * Undoes the registration that returned this object.
	 */
	void removeHandler();
}

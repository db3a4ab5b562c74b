/*
 * Empty interface in the network package that declares no methods.
 */
package com.cyberix.hall_new.network;

public interface SocketCallback {
}

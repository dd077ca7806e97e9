/*
 * A single-method callback for the end of a session.
 */
package com.xh.common.listener;

/**
 * Called when the server ends the session (another login took it over).
 */
public interface LogoutListener {

    public void logout();
}

/*
 * Lifecycle of an update controller; Server starts it, then stops it.
 */
package com.fr.update.controller;

public interface UpdateController {

    void start();

    void stop();
}

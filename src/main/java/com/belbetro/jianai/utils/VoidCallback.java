/*
 * Callback with no arguments, signalling only that an event has happened.
 */
package com.belbetro.jianai.utils;

public interface VoidCallback {
    void onCallback();
}

/*
 * Single-method callback through which MenuActivity's setBackPressListener is handed a back-press
 * handler.
 */
package com.data.metro.services.fragments;

public interface BackPressListener {
    public void onBackPressed();
}

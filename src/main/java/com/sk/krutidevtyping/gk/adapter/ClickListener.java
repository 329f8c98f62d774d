package com.sk.krutidevtyping.gk.adapter;

import android.view.View;

/**
 * Click Listener for the item which is clicked
 */
public interface ClickListener {
    /**this onItemClick method to check onClick is pressed on the position of view with catid and title */
    void onItemClick(View v, String catId, String title);

}

/*
 * Reuses SendDescFragment's post form for web posts. It sets the post type in the constructor, so
 * the type is in place before the form is built, and only changes the description field's hint to
 * ask for an address. The address is therefore stored as the post's description.
 */
package com.sk.krutidevtyping.gk.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.sk.krutidevtyping.R;
import com.sk.krutidevtyping.gk.home.SendDescFragment;
import com.sk.krutidevtyping.gk.utils.Constants;

/**
 * Sends a web post (type "3"): the form of SendDescFragment, with the page's address as the
 * description.
 */
public class WebAddFragment extends SendDescFragment {

    public WebAddFragment() {
        postType = Constants.POST_TYPE_WEB;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        EditText edtWebUrl = view.findViewById(R.id.edt_post_send_desc);
        edtWebUrl.setHint(R.string.enter_web_url);
        return view;
    }
}

package com.sk.krutidevtyping.gk.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sk.krutidevtyping.R;
import com.sk.krutidevtyping.gk.model.Posts;
import com.sk.krutidevtyping.gk.utils.Constants;

/**
 * A web post (type "3"): the page whose address the post's description holds.
 */
public class WebShowFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout's root must be the WebView itself, which is returned as the fragment's view.
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_web_show, container, false);
        Posts posts = (Posts) requireArguments().getSerializable(Constants.POSTS_KEY);
        webView.getSettings().setJavaScriptEnabled(true);
        // links open inside the post, not in a browser
        webView.setWebViewClient(new WebViewClient());
        // The description is loaded as an address as it stands, with no check of its form.
        webView.loadUrl(posts.getPostDesc());
        return webView;
    }
}

/*
 * Fills a text post's layout from the "posts" argument that DescriptionActivity sets: the title,
 * the description and, when the post names one, its image loaded by Picasso.
 */
package com.sk.krutidevtyping.gk.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sk.krutidevtyping.R;
import com.sk.krutidevtyping.gk.json.ApiClient;
import com.sk.krutidevtyping.gk.model.Posts;
import com.sk.krutidevtyping.gk.utils.Constants;
import com.squareup.picasso.Picasso;

/**
 * A text post (type "1"): its title, image and description.
 */
public class PostDescritionFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_description, container, false);
        // requireArguments throws if the fragment was made without arguments, so it must be
        // created the way DescriptionActivity creates it.
        Posts posts = (Posts) requireArguments().getSerializable(Constants.POSTS_KEY);
        TextView titleTextView = view.findViewById(R.id.post_desc_title_txt);
        TextView descTextView = view.findViewById(R.id.post_desc_txt);
        ImageView postImageView = view.findViewById(R.id.post_desc_img);
        titleTextView.setText(posts.getPostTitle());
        descTextView.setText(posts.getPostDesc());
        // Without a file name no load is started, so the image view keeps whatever the layout
        // gives it; a failed load shows the launcher icon instead.
        if (posts.getPostImg() != null) {
            // the uploads path the adapters use, under the back end's address
            Picasso.get()
                    .load(ApiClient.getBaseUrl() + "login/uploads/" + posts.getPostImg())
                    .error(R.mipmap.ic_launcher_foreground)
                    .into(postImageView);
        }
        return view;
    }
}

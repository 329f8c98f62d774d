/*
 * Reads the post from the intent, titles the action bar with it and shows the one fragment that
 * matches its type, handing the category id and the post on as fragment arguments. A video
 * fragment reports full screen through CheckFullScreenListener, and the action bar is hidden or
 * shown to match.
 */
package com.sk.krutidevtyping.gk.home;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sk.krutidevtyping.R;
import com.sk.krutidevtyping.gk.base.BaseActivity;
import com.sk.krutidevtyping.gk.base.CheckFullScreenListener;
import com.sk.krutidevtyping.gk.model.Posts;
import com.sk.krutidevtyping.gk.quiz.QuizDescriptionFragment;
import com.sk.krutidevtyping.gk.utils.Constants;
import com.sk.krutidevtyping.gk.video.VideoShowFragment;
import com.sk.krutidevtyping.gk.web.WebShowFragment;

/**
 * Shows one post, sent by PostAdapter as the extras "cat_id" and "posts", in the fragment for its
 * type; the video screen's full screen hides the action bar.
 */
public class DescriptionActivity extends BaseActivity implements CheckFullScreenListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);

        Posts posts = (Posts) getIntent().getSerializableExtra(Constants.POSTS_KEY);
        // On recreation the fragment manager restores the fragment it already holds, so building
        // one again would stack a second copy. A missing post leaves the frame empty.
        if (savedInstanceState == null && posts != null) {
            setToolbar(posts.getPostTitle());
            Fragment fragment;
            switch (posts.getType()) {
                case Constants.POST_TYPE_QUIZ:
                    fragment = new QuizDescriptionFragment();
                    break;
                case Constants.POST_TYPE_WEB:
                    fragment = new WebShowFragment();
                    break;
                case Constants.POST_TYPE_VIDEO:
                    fragment = new VideoShowFragment();
                    break;
                // Type "1" and any type not matched above both fall through to the text post view.
                default:
                    fragment = new PostDescritionFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString(Constants.CAT_ID, getIntent().getStringExtra(Constants.CAT_ID));
            bundle.putSerializable(Constants.POSTS_KEY, posts);
            fragment.setArguments(bundle);
            // replace leaves at most one post fragment in content_frame.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    @Override
    public void checkFullScreen(boolean isFullScreen) {
        // Without an action bar nothing changes, not even the banner.
        if (getSupportActionBar() != null) {
            if (isFullScreen) {
                getSupportActionBar().hide();
            } else {
                getSupportActionBar().show();
                // a tapped video's player hides the banner and leaves showing it again to here
                findViewById(R.id.adMobVideoView).setVisibility(View.VISIBLE);
            }
        }
    }
}

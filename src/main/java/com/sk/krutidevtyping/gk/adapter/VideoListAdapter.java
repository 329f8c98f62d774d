/*
 * Shows a list of Posts as rows, each with a title, a date and a thumbnail from img.youtube.com
 * that uses the post's description as the video id, and plays that video when the row is tapped.
 * The adapter shares two player views, a frame container and a banner layout with its host. On
 * each tap it releases and detaches whichever player exists, builds a new YouTubePlayerView inside
 * the frame and registers it with the lifecycle. It loads the tapped post's video once the player
 * reports ready. Entering and leaving full screen are passed to the CheckFullScreenListener, and
 * entering also hides the banner.
 */
package com.sk.krutidevtyping.gk.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.sk.krutidevtyping.R;
import com.sk.krutidevtyping.gk.base.CheckFullScreenListener;
import com.sk.krutidevtyping.gk.model.Posts;
import com.sk.krutidevtyping.typing.utils.AdsShow;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoDataViewHolder> {

    private static final String TAG = "VideoListAdapter";

    private Context mContext;

    /**
     * Replaced outright by setList, so addAll appends into whichever list was last supplied.
     */
    private List<Posts> recyclerItems = new ArrayList<>();
    private YouTubePlayerView youTubePlayerView;
    /**
     * Holds the player made by the latest row tap; it is checked before youTubePlayerView when
     * choosing which player to tear down.
     */
    private YouTubePlayerView seprateYoutubePlayerView;

    private FrameLayout addFrameLayout;
    private CheckFullScreenListener checkFullScreenListener;
    private LinearLayout relBannerLayout;
    /**
     * Receives each new player as an observer; the observer is removed again on the next tap.
     */
    Lifecycle lifecycle;

    public VideoListAdapter(Context context, Lifecycle lifecycle, YouTubePlayerView youTubePlayerView, YouTubePlayerView seprateYoutubePlayerView, FrameLayout addFrameLayout, CheckFullScreenListener checkFullScreenListener, LinearLayout relBannerLayout) {
        mContext = context;
        this.lifecycle = lifecycle;

        this.youTubePlayerView = youTubePlayerView;

        this.seprateYoutubePlayerView = seprateYoutubePlayerView;

        this.addFrameLayout = addFrameLayout;
        this.checkFullScreenListener = checkFullScreenListener;
        this.relBannerLayout = relBannerLayout;
        recyclerItems = new ArrayList<>();
    }

    public void setList(List<Posts> list) {
        // Keeps the caller's list reference rather than a copy, then redraws every row.
        recyclerItems = list;
        notifyDataSetChanged();
    }


    public void addAll(List<Posts> list) {
        // Start index of the new rows: with 10 existing rows and 5 added, positions 10 to 14 are
        // reported as inserted.
        int positionStart = recyclerItems.size();
        this.recyclerItems.addAll(list);

        notifyItemRangeInserted(positionStart, list.size());
    }


    @NonNull
    @Override
    public VideoDataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_list_row, parent, false);
        return new VideoDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoDataViewHolder holder, final int position) {


        // Views are recycled, so the delete icon and play icon are reset on every bind.
        holder.postDel.setVisibility(View.GONE);
        holder.videoPlayIconImageView.setVisibility(View.VISIBLE);
        final Posts mPosts = recyclerItems.get(position);
        Log.e(TAG, "onBindViewHolder: mPosts " + mPosts.toString());
        // When the id is null, all binding below is skipped, so a recycled row keeps its earlier
        // text, image and click listener.
        if (mPosts.getId() != null) {
            if (mPosts.getPostTitle() != null)
                holder.postTitle.setText(mPosts.getPostTitle());

            if (mPosts.getTimeCreated() != null)
                holder.postDate.setText(mPosts.getTimeCreated());

            // The description doubles as the YouTube video id, here for the thumbnail and later
            // for loadVideo.
            String img_url = "https://img.youtube.com/vi/" + recyclerItems.get(position).getPostDesc() + "/hqdefault.jpg";
            Picasso.get().load(img_url).into(holder.postImg);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Release and detach whichever player is currently shown before creating a new one
                    if (seprateYoutubePlayerView != null) {
                        seprateYoutubePlayerView.release();
                        lifecycle.removeObserver(seprateYoutubePlayerView);
                        ((ViewGroup) seprateYoutubePlayerView.getParent()).removeView(seprateYoutubePlayerView);
                        seprateYoutubePlayerView = null;
                    } else if (youTubePlayerView != null) {
                        youTubePlayerView.release();
                        lifecycle.removeObserver(youTubePlayerView);
                        ((ViewGroup) youTubePlayerView.getParent()).removeView(youTubePlayerView);
                        youTubePlayerView = null;
                    }

                    seprateYoutubePlayerView = new YouTubePlayerView(mContext);
                    seprateYoutubePlayerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Clearing the frame leaves the new player as its only child.
                    addFrameLayout.removeAllViews();
                    addFrameLayout.addView(seprateYoutubePlayerView);
                    // Lets the new player follow the host's lifecycle until the next tap removes
                    // it.
                    lifecycle.addObserver(seprateYoutubePlayerView);

                    seprateYoutubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
                        @Override
                        public void onYouTubePlayerEnterFullScreen() {
                            // The banner is hidden here; the exit callback below only reports
                            // false and does not restore it.
                            relBannerLayout.setVisibility(View.GONE);
                            Toast.makeText(mContext, "Full", Toast.LENGTH_SHORT).show();
                            checkFullScreenListener.checkFullScreen(true);

                        }

                        @Override
                        public void onYouTubePlayerExitFullScreen() {
                            checkFullScreenListener.checkFullScreen(false);
                        }
                    });

                    seprateYoutubePlayerView.initialize(new YouTubePlayerInitListener() {
                        @Override
                        public void onInitSuccess(@NonNull final YouTubePlayer youTubePlayer) {
                            youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                                @Override
                                public void onReady() {

                                    // When the ad time check passes, an interstitial is shown
                                    // and the video loads behind it.
                                    if (AdsShow.checkTimeLimit(mContext, 125)) {
                                        AdsShow.showFacebookInterstitial();
                                    }
                                    // Plays from 0 seconds; mPosts is the post captured when this
                                    // row was bound, not looked up again at tap time.
                                    youTubePlayer.loadVideo(mPosts.getPostDesc(), 0);
                                }
                            });
                        }
                    }, true);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list last given to setList or extended by addAll.
        return recyclerItems.size();
    }

    /**
     * The player the last tapped row made, or null before any tap.
     */
    public YouTubePlayerView getSeprateYoutubePlayerView() {
        return seprateYoutubePlayerView;
    }


    /**
     * Looks up the row's views once at creation, so each bind reuses them.
     */
    public static class VideoDataViewHolder extends RecyclerView.ViewHolder {
        TextView postTitle, postDate;
        ImageView postImg, postDel,videoPlayIconImageView;

        VideoDataViewHolder(@NonNull View view) {
            super(view);

            postTitle = view.findViewById(R.id.adm_list_txt);
            postImg = view.findViewById(R.id.adm_list_img);
            postDel = view.findViewById(R.id.adm_list_del);
            postDate = view.findViewById(R.id.adm_list_date_txt);
            videoPlayIconImageView = view.findViewById(R.id.outside_imageView);
        }
    }

}

/*
 * Plays one chosen video post in a top player and lists the category's other video posts below it,
 * loaded from the server page by page. onAttach takes the host as a CheckFullScreenListener and
 * builds the Facebook banner. onCreateView reads the category id and the Posts from the arguments,
 * then initializeViews wires the banner, player, adapter and scroll listener and requests both the
 * page count and the first page. The paging state (mCurrentPage, mIsLoading, mIsLastPage,
 * totalPages) is shared between the scroll listener and the Retrofit callbacks. onResume routes
 * the back key to leaving full screen before finishing the activity, and onDestroy releases both
 * players and the ad.
 */
package com.sk.krutidevtyping.gk.video;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.sk.krutidevtyping.R;
import com.sk.krutidevtyping.gk.adapter.VideoListAdapter;
import com.sk.krutidevtyping.gk.base.BaseFragment;
import com.sk.krutidevtyping.gk.base.CheckFullScreenListener;
import com.sk.krutidevtyping.gk.json.ApiClient;
import com.sk.krutidevtyping.gk.json.ApiInterface;
import com.sk.krutidevtyping.gk.model.Posts;
import com.sk.krutidevtyping.gk.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoShowFragment extends BaseFragment {

    private static final String TAG = "VideoShowFragment";
    private RecyclerView videoRecyclerView;
    private String catId;
    /**
     * Minimum adapter size before scrolling may request another page; with fewer than 6 items no
     * further page is ever requested.
     */
    final int ITEM_LOAD_COUNT = 6;

    private Context mContext;
    private YouTubePlayerView youTubePlayerView;
    private FrameLayout addFrameLayout;

    private VideoListAdapter videoListAdapter;
    private LinearLayout relBannerLayout;

    /**
     * Player of a tapped row, read back from the adapter on each back press and released in
     * onDestroy with the main player.
     */
    private YouTubePlayerView seprateYoutubePlayerView;
    private CheckFullScreenListener checkFullScreenListener;
    /**
     * Post shown in the top player; its description is what playVideo loads, so the arguments must
     * carry it under POSTS_KEY or initializeViews fails on it.
     */
    private Posts mPosts;
    /**
     * Page count from getVideoTotalPages; it stays 0 until that reply arrives, and also if the
     * call fails or the body doesn't parse.
     */
    private int totalPages;
    private ApiInterface apiInterface;
    /**
     * Last page requested, starting at 0 so the first request asks for page 1.
     */
    private int mCurrentPage;
    private boolean mIsLastPage;
    private LinearLayoutManager layoutManager;
    private boolean mIsLoading;
    private AdView fbVideoAdView;
    /**
     * Holds only the latest page received, replaced by each response body, not the whole list.
     */
    private List<Posts> recyclerItems= new ArrayList<>();

    public VideoShowFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video_show, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // catId is left null when absent and is then sent as is with every list and page-count
            // request.
            if (bundle.getString(Constants.CAT_ID) != null) {
                catId = bundle.getString(Constants.CAT_ID);
                Log.e(TAG, "onCreateView: cat id is " + catId);
            }

            if (bundle.getSerializable(Constants.POSTS_KEY) != null) {
                mPosts = (Posts) bundle.getSerializable(Constants.POSTS_KEY);
                Log.e(TAG, "onCreateView: -----category title " + mPosts.getPostTitle());
            }
        }


        initializeViews(view);
        return view;
    }

    private void initializeViews(View view) {
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        addFrameLayout = view.findViewById(R.id.add_frameLayout);
        videoRecyclerView = view.findViewById(R.id.video_recyclerView);
        relBannerLayout = view.findViewById(R.id.adMobVideoView);

        // Relies on fbVideoAdView, built in onAttach, which runs before onCreateView.
        showBannerAdsInVideo(relBannerLayout);
        youTubePlayerView = view.findViewById(R.id.player_view);

        // Must follow the lookup of youTubePlayerView just above, since playVideo registers
        // listeners on it.
        playVideo(mPosts.getPostDesc());

        // Page count arrives asynchronously, so totalPages stays 0 until it returns and a page
        // loaded earlier marks the last page only by being empty.
        getTotalPages();

        layoutManager = new LinearLayoutManager(mContext);
        videoRecyclerView.setLayoutManager(layoutManager);

        videoListAdapter = new VideoListAdapter(mContext, getLifecycle(), youTubePlayerView, seprateYoutubePlayerView, addFrameLayout, checkFullScreenListener, relBannerLayout);
        videoRecyclerView.setAdapter(videoListAdapter);


        videoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The same manager set below; it is fetched again on each scroll event.
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int visibleItemCount = layoutManager.getChildCount();//this will return the number of item visible on the screen
                Log.e(TAG, "onScrolled: visibleItemCount " + visibleItemCount);

                int totalItemCount = layoutManager.getItemCount();//gives the total available items in adapter
                Log.e(TAG, "onScrolled: totalItemCount " + totalItemCount);

                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();//gives the position of first item that is visible on the screen
                Log.e(TAG, "onScrolled:firstVisibleItemPosition " + firstVisibleItemPosition);


                boolean isNotLoadingAndNotLastPage = (!mIsLoading && !mIsLastPage);
                Log.e(TAG, "onScrolled: isNotLoadingAndNotLastPage " + isNotLoadingAndNotLastPage);

                // With 6 items, first visible position 2 and 4 rows on screen, 2 + 4 = 6 >= 6, so
                // the end is reached.
                boolean isAtLastItem = firstVisibleItemPosition + visibleItemCount >= totalItemCount;
                Log.e(TAG, "onScrolled: isAtLastItem " + isAtLastItem);

                // findFirstVisibleItemPosition returns -1 when nothing is laid out, which this
                // rules out.
                boolean isValidFirstItem = firstVisibleItemPosition >= 0;
                Log.e(TAG, "onScrolled: isValidFirstItem " + isValidFirstItem);

                boolean totalIsMoreThanVisible = totalItemCount >= ITEM_LOAD_COUNT;
                Log.e(TAG, "onScrolled: totalIsMoreThanVisible " + totalIsMoreThanVisible);

                // All four must hold; mIsLoading blocks repeat requests while scroll events keep
                // arriving during a call.
                boolean shouldLoadMore = isValidFirstItem && isAtLastItem && totalIsMoreThanVisible && isNotLoadingAndNotLastPage;
                Log.e(TAG, "onScrolled: shouldLoadMore " + shouldLoadMore);
                if (shouldLoadMore) {
                    loadMoreItems(false);
                }

            }
        });
        // Only this first call passes true, so its reply replaces the adapter's list while later
        // pages are appended.
        loadMoreItems(true);
        showVideoListData();
    }

    private void loadMoreItems(final boolean isFirstPage) {

        Log.e(TAG, "loadMoreItems: current page is " + mCurrentPage);
        // Set before enqueueing so scroll events during the call cannot request the same page
        // twice.
        mIsLoading = true;
        // Page is advanced before the response; a failed call or a reply without a page rolls
        // it back and clears mIsLoading, so the next scroll asks for it again.
        mCurrentPage++;
        apiInterface.readVideoList(catId,Constants.POST_TYPE_VIDEO,mCurrentPage).enqueue(new Callback<List<Posts>>() {
            @Override
            public void onResponse(@NonNull Call<List<Posts>> call, @NonNull Response<List<Posts>> response) {
                Log.e(TAG, "onResponse: body is " + response.body());
                // A null body, which Retrofit gives for an unsuccessful HTTP response, takes the
                // rollback path below.
                recyclerItems = response.body();
                Log.e(TAG, "onResponse: recycler items size is " + (recyclerItems == null ? 0 : recyclerItems.size()));
                Log.e(TAG, "onResponse: isFirstPage : " + isFirstPage);
                if (recyclerItems == null) {
                    mCurrentPage--;
                    mIsLoading = false;
                    return;
                }

                if (!isFirstPage) {
                    videoListAdapter.addAll(recyclerItems);
                } else {
                    videoListAdapter.setList(recyclerItems);
                    Log.e(TAG, "onResponse: setList " + layoutManager.getItemCount());
                }

                // The loading flag is cleared only after the adapter is updated. With totalPages
                // 3, the reply for page 3 marks the last page and scrolling stops asking.
                mIsLoading = false;
                // An empty page also ends paging, for when totalPages is still 0.
                mIsLastPage = mCurrentPage == totalPages || recyclerItems.isEmpty();
            }

            @Override
            public void onFailure(@NonNull Call<List<Posts>> call, @NonNull Throwable t) {
                mCurrentPage--;
                mIsLoading = false;
            }
        });

    }

    private void getTotalPages() {
        Log.e(TAG, "getTotalPages: start");
        // Runs alongside the first loadMoreItems; whichever reply arrives first decides whether
        // totalPages is known when the first page's last-page check runs.
        apiInterface.getVideoTotalPages(catId, Constants.POST_TYPE_VIDEO).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e(TAG, "onResponse: total page are " + response.body());
                if (response.body() != null) {
                    // The body must be a plain integer string; anything else leaves totalPages 0.
                    try {
                        totalPages = Integer.parseInt(response.body());
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "onResponse: no page count in " + response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    private void playVideo(final String videoUrl) {
        // Registering the view as a lifecycle observer lets the player follow the fragment's
        // lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                // The banner ends up GONE, so it takes no space while the player is full screen,
                // and is shown again on exit.
                relBannerLayout.setVisibility(View.INVISIBLE);
                relBannerLayout.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Full", Toast.LENGTH_SHORT).show();
                //full screen
                checkFullScreenListener.checkFullScreen(true);
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                relBannerLayout.setVisibility(View.VISIBLE);
                checkFullScreenListener.checkFullScreen(false);
            }
        });
        youTubePlayerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(@NonNull final YouTubePlayer initializedYouTubePlayer) {
                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        // The video is loaded only once the player reports ready, and it starts at
                        // 0 seconds.
                        initializedYouTubePlayer.loadVideo(videoUrl, 0f);
                    }
                });
            }
        }, true);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast throws ClassCastException if the host activity doesn't implement
        // CheckFullScreenListener.
        checkFullScreenListener = (CheckFullScreenListener) context;

        //ad fb,
        fbVideoAdView = new AdView(mContext, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events; requireNonNull throws
        // if no view was created.
        Objects.requireNonNull(getView()).setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is handled; the key-down falls through with false.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    // the player of a tapped row is made by the adapter
                    seprateYoutubePlayerView = videoListAdapter.getSeprateYoutubePlayerView();
                    Log.e(TAG, "onKey:  -------------------------------------------");
                    // The main player is checked first, and only one player leaves full screen per
                    // press. With neither in full screen, the whole activity finishes rather than
                    // just this fragment.
                    if ((seprateYoutubePlayerView != null && seprateYoutubePlayerView.isFullScreen()) || (youTubePlayerView != null && youTubePlayerView.isFullScreen())) {
                        if (youTubePlayerView != null && youTubePlayerView.isFullScreen()) {
                            youTubePlayerView.exitFullScreen();
                        } else if (seprateYoutubePlayerView != null && seprateYoutubePlayerView.isFullScreen()) {
                            seprateYoutubePlayerView.exitFullScreen();
                        }
                    } else {
                        Objects.requireNonNull(getActivity()).finish();
                    }
                    // Returning true consumes the back key, so default back handling doesn't also
                    // run.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Both players and the ad view are released here. Each is null-checked, since the row
        // player exists only if the adapter made one.
        super.onDestroy();
        if (fbVideoAdView != null) {
            fbVideoAdView.destroy();
        }

        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
        if (seprateYoutubePlayerView != null) {
            seprateYoutubePlayerView.release();
        }
    }


    private void showVideoListData() {
    }



    /**
     * Adds the ad view to the given layout and starts loading it; this same layout is hidden and
     * shown by the full screen listener.
     */
    private void showBannerAdsInVideo(LinearLayout bannerAdsView) {
        Log.e(TAG, "showBannerAdsInHome:  ");
        bannerAdsView.addView(fbVideoAdView);
        fbVideoAdView.loadAd();
    }


}

/*
 * Shows one category's posts in a paged list, reading the category id and title from a bundle
 * nested in the launching intent's extras. On start it sends two independent Retrofit requests,
 * one for the total page count and one for page 1. Later pages are requested from a scroll
 * listener once the last item is visible, and each reply is appended to the PostAdapter. Paging
 * state (mCurrentPage, mIsLoading, mIsLastPage, totalPages) is shared between that listener and
 * the callbacks, which Retrofit runs on the main thread. Admin users get buttons that open
 * add-content screens, each given the same category bundle; the list and grid icons rebuild the
 * list, and the search box opens a search fragment.
 */
package com.sk.krutidevtyping.gk.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.sk.krutidevtyping.R;
import com.sk.krutidevtyping.gk.adapter.PostAdapter;
import com.sk.krutidevtyping.gk.base.BaseActivity;
import com.sk.krutidevtyping.gk.json.ApiClient;
import com.sk.krutidevtyping.gk.json.ApiInterface;
import com.sk.krutidevtyping.gk.model.Posts;
import com.sk.krutidevtyping.gk.quiz.AddQuizActivity;
import com.sk.krutidevtyping.gk.searchpost.SearchPostFragment;
import com.sk.krutidevtyping.gk.utils.Constants;
import com.sk.krutidevtyping.gk.video.VideoAddFragment;
import com.sk.krutidevtyping.gk.web.WebAddFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "CategoryActivity";
    private Context mContext;
    private PostAdapter postAdapter;
    /**
     * Holds only the most recent page received, since each response replaces it; the full list
     * lives in the adapter.
     */
    private List<Posts> recyclerItems =new ArrayList<>();
    private RecyclerView categoryRecyc;
    private ImageView imgCatList,imgCatGrid;
    private LinearLayout catAdminBtnLin;
    /**
     * The nested bundle from the intent. It is later passed as arguments to the add fragments and
     * to AddQuizActivity, and stays null when the intent lacks it.
     */
    private Bundle catBundle;
    private AdView catFbAdView;
    private ApiInterface apiInterface;
    private String catId,catTitle;
    /**
     * Stays 0 until the page-count reply parses, so it can be 0 when the first pages arrive.
     */
    private int totalPages;
    /**
     * Number of the last page requested; 0 means none yet, so the first request asks for page 1.
     */
    private int mCurrentPage;
    /**
     * Blocks a second request while one is in flight, since onScrolled fires many times during one
     * fling.
     */
    private boolean mIsLoading;
    private boolean mIsLastPage;
    /**
     * Minimum number of loaded items before scrolling can request another page.
     */
    final int ITEM_LOAD_COUNT = 6;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // Set before initializeViews because the adapter and the ad view built there use it.
        mContext=this;
        initializeViews();
    }

    private void initializeViews() {

        catAdminBtnLin=findViewById(R.id.cat_admin_btn_lin);
      Button addPostBtn=findViewById(R.id.add_post_btn);
      Button addQuizBtn=findViewById(R.id.add_quiz_btn);
      Button addWebBtn=findViewById(R.id.add_web_btn);
      Button addVideosBtn=findViewById(R.id.add_videos_btn);
      categoryRecyc =findViewById(R.id.category_recyc);
      LinearLayout adMobCatView=findViewById(R.id.adMobCatView);
        imgCatList=findViewById(R.id.img_cat_list);
        imgCatGrid=findViewById(R.id.img_cat_grid);
        EditText edtCatSearch =findViewById(R.id.edt_cat_search);
        edtCatSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowSearchingListData();

            }
        });
        // Without extras, or without the nested bundle, catId and apiInterface stay null and no
        // list request is sent.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            catBundle=bundle.getBundle(Constants.CAT_BUNDLE);
            if (catBundle!=null){
                catId=catBundle.getString(Constants.CAT_ID);
                catTitle=catBundle.getString(Constants.CAT_TITLE);
                Log.e(TAG, "initializeViews: catId: "+catId+" cat title: "+catTitle );

                // Must exist before getTotalPages and showPostList, since both send requests
                // through it.
                apiInterface= ApiClient.getApiClient().create(ApiInterface.class);
                // The page count arrives asynchronously, so the first page request can finish
                // before totalPages is set. In that case mIsLastPage is computed against 0 and
                // stays false until an empty page comes.
                getTotalPages();
                showPostList(false);



                setToolbar(catTitle);

            }
            // requireNonNull throws NullPointerException if the activity has no support action
            // bar.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_button);
        }

            // only the admin account sees the add buttons
            if (mFirebaseUser != null) {
                // The add buttons are shown only when the inherited signed-in user's email matches
                // the admin address; a user with no email sees them hidden.
                if (mFirebaseUser.getEmail()!=null && (mFirebaseUser.getEmail().equals("category.admin@example.com")||mFirebaseUser.getEmail().equals("category.admin@example.com"))){
                    catAdminBtnLin.setVisibility(View.VISIBLE);
                }
                else
                {
                    catAdminBtnLin.setVisibility(View.GONE);
                }


            } else {
                catAdminBtnLin.setVisibility(View.GONE);
            }


        addPostBtn.setOnClickListener(this);
        addQuizBtn.setOnClickListener(this);
        addWebBtn.setOnClickListener(this);
        addVideosBtn.setOnClickListener(this);
        imgCatList.setOnClickListener(this);
        imgCatGrid.setOnClickListener(this);
        showBannerAdsInCat(adMobCatView);
    }

    /**
     * Fetches the number of pages for catId without blocking; a network failure is ignored, so
     * totalPages stays 0 and paging relies on an empty page to stop.
     */
    private void getTotalPages() {

        Log.e(TAG, "getTotalPages: start" );
        apiInterface.getPostsTotalPage(catId).enqueue(new Callback<String>() {

            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                Log.e(TAG, "onResponse: total page are "+response.body() );
                // An error reply (no body) or a non-numeric string leaves totalPages at 0.
                try {
                    // String.valueOf turns a null body into the text "null", which fails to parse;
                    // for example a body of "5" sets totalPages to 5.
                    totalPages = Integer.parseInt(String.valueOf(response.body()));
                } catch (NumberFormatException e) {
                    Log.e(TAG, "onResponse: no page count in " + response.body());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

    }

    /**
     * Resets the paging state and builds a new layout manager and adapter. The isGridView flag
     * reaches only the adapter, because the layout manager is linear in both modes.
     */
    private void showPostList(boolean isGridView) {

        mIsLoading = false;
        mIsLastPage = false;
        mCurrentPage = 0;
        layoutManager = new LinearLayoutManager(mContext);
        categoryRecyc.setLayoutManager(layoutManager);
        // Passing apiInterface and catId lets the adapter make its own requests.
        categoryRecyc.setHasFixedSize(true);

        postAdapter = new PostAdapter(mContext, null,null,null, null, mFirebaseUser, isGridView,catId,null,apiInterface);
        categoryRecyc.setAdapter(postAdapter);

        setRecyclerViewPagination();
    }

    /**
     * Attaches the scroll-driven loader and then requests page 1 directly, since an empty list
     * never scrolls.
     */
    private void setRecyclerViewPagination() {

        categoryRecyc.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Re-read from the RecyclerView so the field matches the manager currently
                // attached.
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int visibleItemCount = layoutManager.getChildCount();
                Log.e(TAG, "onScrolled: visibleItemCount "+visibleItemCount );
                int totalItemCount = layoutManager.getItemCount();
                Log.e(TAG, "onScrolled: totalItemCount "+totalItemCount );
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                Log.e(TAG, "onScrolled:firstVisibleItemPosition "+firstVisibleItemPosition );
               boolean isNotLoadingAndNotLastPage = !mIsLoading && !mIsLastPage;
                Log.e(TAG, "onScrolled: isNotLoadingAndNotLastPage "+isNotLoadingAndNotLastPage );
                // For example, if the first visible item is 3 and 4 items are visible out of 7
                // loaded, then 3 + 4 >= 7 and the end is reached.
                boolean isAtLastItem = (firstVisibleItemPosition + visibleItemCount) >= totalItemCount;
                Log.e(TAG, "onScrolled: isAtLastItem "+isAtLastItem );
                // findFirstVisibleItemPosition returns -1 when nothing is laid out, which this
                // check rejects.
                boolean isValidFirstItem = firstVisibleItemPosition >= 0;
                Log.e(TAG, "onScrolled: isValidFirstItem "+isValidFirstItem );

                // Blocks paging while fewer than ITEM_LOAD_COUNT items are loaded, so a short first
                // page never triggers another request.
                boolean totalIsMoreThanVisible = totalItemCount >= ITEM_LOAD_COUNT;
                Log.e(TAG, "onScrolled: totalIsMoreThanVisible "+totalIsMoreThanVisible );
                // All four must hold. With 6 items loaded, not loading and not on the last page,
                // scrolling to the bottom requests the next page.
                boolean shouldLoadMore = isValidFirstItem && isAtLastItem && totalIsMoreThanVisible && isNotLoadingAndNotLastPage;
                Log.e(TAG, "onScrolled: shouldLoadMore "+shouldLoadMore );

                if (shouldLoadMore) {
                    loadMoreItems(false);
                }
            }

        });

// true makes the reply replace the adapter's contents rather than append to them.
loadMoreItems(true);
    }
    /**
     * Requests the page after mCurrentPage for catId and applies the result to the adapter.
     */
    private void loadMoreItems(final boolean isFirstPage) {
        Log.e(TAG, "loadMoreItems: current page is "+mCurrentPage );
        // mIsLoading is set before the request and cleared on any answer or failure.
        mIsLoading = true;
        // The page number is incremented before the request and rolled back when no page comes,
        // so the next scroll asks for the same page again.
        mCurrentPage++;
        apiInterface.getPosts(catId,mCurrentPage).enqueue(new Callback<List<Posts>>() {
            @Override
            public void onResponse(@NonNull Call<List<Posts>> call, @NonNull Response<List<Posts>> response) {
                Log.e(TAG, "onResponse: body is "+response.body() );
                recyclerItems = response.body();
                Log.e(TAG, "onResponse: recycler items size is "+(recyclerItems != null ? recyclerItems.size() : 0) );
                Log.e(TAG, "onResponse: isFirstPage : " + isFirstPage);
                // A null body means an error reply; the page is neither shown nor counted.
                if (recyclerItems == null) {
                    mCurrentPage--;
                    mIsLoading = false;
                    return;
                }
                if (!isFirstPage) {
                    postAdapter.addAll(recyclerItems);
                } else {
                    // The first page replaces whatever the adapter held from an earlier mode.
                    postAdapter.setList(recyclerItems);
                    Log.e(TAG, "onResponse: setList "+ layoutManager.getItemCount() );
                }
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

    /**
     * The back action runs only when isOnline() reports a connection; true is returned either way,
     * so the up press counts as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {

        if (isOnline()) {
            onBackPressed();
        }
        return true;
    }

    private void ShowSearchingListData() {

        // The tag check keeps repeated taps from stacking a second search fragment.
        if (getSupportFragmentManager().findFragmentByTag("searchFragment")==null) {
            SearchPostFragment searchPostFragment = new SearchPostFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Bundle args = new Bundle();
            args.putString(Constants.CAT_ID, catId);
            searchPostFragment.setArguments(args);
            // Replaces the main layout and goes on the back stack, so Back returns to the category
            // list.
            fragmentTransaction.replace(R.id.category_main_rel_layout, searchPostFragment,"searchFragment").addToBackStack(null).commit();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Adding a post needs a connection, while the quiz, web and video buttons open without
            // that check.
            case R.id.add_post_btn:

                    if (isOnline()) {
                    setFragment(new SendDescFragment());
                    }
                break;
            case R.id.add_quiz_btn:

                    Intent intent = new Intent(mContext, AddQuizActivity.class);
                    intent.putExtra(Constants.CAT_BUNDLE,catBundle);
                    startActivity(intent);

                break;
            case R.id.add_web_btn:

                setFragment(new WebAddFragment());
                break;
            case R.id.add_videos_btn:

                setFragment(new VideoAddFragment());
                break;
            // Tapping list while the grid icon shows only swaps the icons. Otherwise the icons
            // swap and the list is rebuilt in list mode from page 1.
            case R.id.img_cat_list:
                postAdapter=null;
                Toast.makeText(mContext, "List view", Toast.LENGTH_SHORT).show();
                if (imgCatGrid.getVisibility()==View.VISIBLE) {
                    imgCatGrid.setVisibility(View.GONE);
                    imgCatList.setVisibility(View.VISIBLE);
                }else {
                    imgCatList.setVisibility(View.GONE);
                    imgCatGrid.setVisibility(View.VISIBLE);
                    showPostList(false);
                }
                break;
            // Mirror of the list case: the list is rebuilt in grid mode only when the list icon
            // was hidden.
            case R.id.img_cat_grid:
                postAdapter=null;
                Toast.makeText(mContext, "Grid view", Toast.LENGTH_SHORT).show();
                if (imgCatList.getVisibility()==View.VISIBLE) {

                    imgCatList.setVisibility(View.GONE);
                    imgCatGrid.setVisibility(View.VISIBLE);
                }else {
                    imgCatGrid.setVisibility(View.GONE);
                    imgCatList.setVisibility(View.VISIBLE);
                    showPostList(true);
                }

        }
    }
    /**
     * The banner view is added to the container before loading; an exception thrown by loadAd is
     * logged and not rethrown.
     */
    private void showBannerAdsInCat(LinearLayout adMobCatView) {

        catFbAdView = new AdView(mContext, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        Log.e(TAG, "showBannerAdsInCat: ");
        adMobCatView.addView(catFbAdView);

        try {
            catFbAdView.loadAd();
            Log.e(TAG, "showBannerAdsInCat: cat banner loaded " );
        } catch (Exception e) {
            Log.e(TAG, "showBannerAdsInCat: exception cat banner "+e.getMessage() );
        }
    }

    /**
     * Adds the fragment over the existing content in cat_sub_rel_layout, not in place of it, and
     * puts it on the back stack. Its arguments are catBundle, which is null when the intent had
     * none.
     */
    private void setFragment(Fragment f) {
        Log.e(TAG, "setFragment: catBundle "+catBundle );
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        f.setArguments(catBundle);
        transaction.add(R.id.cat_sub_rel_layout, f, null).addToBackStack(null).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner created in showBannerAdsInCat; the null check covers an activity
        // destroyed before it was made.
        if(catFbAdView != null) {
            catFbAdView.destroy();
        }
    }
}

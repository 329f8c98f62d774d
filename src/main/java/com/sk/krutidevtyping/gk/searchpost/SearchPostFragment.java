/*
 * Runs a title search in one category as a page-count request followed by page requests, appending
 * each further page to a PostAdapter as the list is scrolled to its end. The fields form one
 * shared search state: mQuery is the current search, mCurrentPage the last page asked for, and
 * mIsLoading and mIsLastPage gate the scroll listener. Each reply is checked against mQuery, so
 * answers to a replaced search are dropped.
 */
package com.sk.krutidevtyping.gk.searchpost;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.krutidevtyping.R;
import com.sk.krutidevtyping.gk.adapter.PostAdapter;
import com.sk.krutidevtyping.gk.base.BaseFragment;
import com.sk.krutidevtyping.gk.json.ApiClient;
import com.sk.krutidevtyping.gk.json.ApiInterface;
import com.sk.krutidevtyping.gk.model.Posts;
import com.sk.krutidevtyping.gk.utils.Constants;
import com.sk.krutidevtyping.gk.utils.FirebaseUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches the posts of one category (argument "cat_id") by title, paged as CategoryActivity
 * pages; tapping a result opens it.
 */
public class SearchPostFragment extends BaseFragment {
    private Context mContext;
    private ApiInterface apiInterface;
    private PostAdapter postAdapter;
    private String catId;
    private String mQuery;
    /**
     * Filled from the count reply before the first page is asked for; loadPage compares
     * mCurrentPage with it.
     */
    private int totalPages;
    private int mCurrentPage;
    private boolean mIsLoading;
    private boolean mIsLastPage;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_post, container, false);
        catId = requireArguments().getString(Constants.CAT_ID);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        RecyclerView searchRecyc = view.findViewById(R.id.search_post_recyc);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        searchRecyc.setLayoutManager(layoutManager);
        postAdapter = new PostAdapter(mContext, null, null, null, null, FirebaseUtils.getCurrentUser(), false, catId, null, apiInterface);
        searchRecyc.setAdapter(postAdapter);
        searchRecyc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                // Example: 6 rows, first visible 3 and 3 on screen give 3 + 3 = 6 >= 6, so the
                // next page is asked for; with 5 rows nothing loads.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // the same rule as the category list: at the last row of at least one full page
                if (!mIsLoading && !mIsLastPage && firstVisibleItemPosition >= 0 && totalItemCount >= 6
                        && firstVisibleItemPosition + layoutManager.getChildCount() >= totalItemCount) {
                    loadPage(false);
                }
            }
        });

        EditText searchEditText = view.findViewById(R.id.search_post_edt);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Offline, the search is not started and the old results stay. True is returned
                // either way, so the editor action counts as handled.
                if (isOnline()) {
                    search(v.getText().toString().trim());
                }
                return true;
            }
        });
        return view;
    }

    /**
     * Asks for the number of pages of this search first, then for its first page.
     */
    private void search(final String query) {
        mQuery = query;
        mCurrentPage = 0;
        mIsLastPage = false;
        // Set before the count call so scrolling cannot start a page of the new query while
        // totalPages is still unknown.
        mIsLoading = true;
        apiInterface.getSearchPostsTotalPages(catId, query).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // The body arrives as a raw string through the scalars converter and is parsed
                // after trimming. A reply for a query that has since been replaced starts no page.
                if (response.body() != null && query.equals(mQuery)) {
                    totalPages = Integer.parseInt(response.body().trim());
                    loadPage(true);
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                mIsLoading = false;
            }
        });
    }

    private void loadPage(final boolean isFirstPage) {
        mIsLoading = true;
        // The page is counted up before the call, so pages are numbered from 1; onFailure undoes
        // this so the next try asks for the same page.
        mCurrentPage++;
        // Kept as the query this request was made for, to compare with mQuery when the answer
        // comes.
        final String query = mQuery;
        apiInterface.getSearchPosts(catId, query, mCurrentPage).enqueue(new Callback<List<Posts>>() {
            @Override
            public void onResponse(@NonNull Call<List<Posts>> call, @NonNull Response<List<Posts>> response) {
                List<Posts> posts = response.body();
                // an answer to an older search is dropped
                if (posts == null || !query.equals(mQuery)) {
                    return;
                }
                if (isFirstPage) {
                    // The first page replaces the previous search's rows; later pages are
                    // appended.
                    postAdapter.setList(posts);
                } else {
                    postAdapter.addAll(posts);
                }
                mIsLoading = false;
                // Example: with totalPages 3, page 2 leaves scrolling on and page 3 stops it; a
                // count of 0 stops it after page 1.
                mIsLastPage = mCurrentPage >= totalPages;
            }

            @Override
            public void onFailure(@NonNull Call<List<Posts>> call, @NonNull Throwable t) {
                mCurrentPage--;
                mIsLoading = false;
            }
        });
    }
}

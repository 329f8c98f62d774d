/*
 * Builds the start screen from two lists: a fixed list of typing tutorials from resources, and GK
 * categories fetched from the server into a RecyclerView. Tapping a tutorial row starts
 * TutorialActivity with that row's language. The main admin, matched by e-mail, also sees a button
 * that lays CreateCategoryFragment over the screen. The category list is fetched again on each
 * onResume and whenever the back stack empties, so a category made in that fragment shows up once
 * it closes.
 */
package com.sk.krutidevtyping;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.krutidevtyping.gk.adapter.HomeListAdapter;
import com.sk.krutidevtyping.gk.base.BaseActivity;
import com.sk.krutidevtyping.gk.home.CreateCategoryFragment;
import com.sk.krutidevtyping.gk.json.ApiClient;
import com.sk.krutidevtyping.gk.json.ApiInterface;
import com.sk.krutidevtyping.gk.model.Category;
import com.sk.krutidevtyping.gk.utils.Constants;
import com.sk.krutidevtyping.typing.tutorial.TutorialActivity;
import com.sk.krutidevtyping.typing.utils.AdsShow;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The start screen: the typing tutorials to choose from and the GK categories; the main admin
 * also gets the control that creates a category.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    private ApiInterface apiInterface;
    private HomeListAdapter homeListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        new AdsShow(this);
        AdsShow.fetchAdsData();

        // The language is picked by the row's position, so tutorial_languages must hold one entry
        // per tutorial_titles row, in the same order; a shorter array makes the tap throw.
        final String[] languages = getResources().getStringArray(R.array.tutorial_languages);
        ListView tutorialList = findViewById(R.id.main_tutorial_list);
        tutorialList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.tutorial_titles)));
        tutorialList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, TutorialActivity.class);
                intent.putExtra("language", languages[position]);
                startActivity(intent);
            }
        });

        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        // Starts empty and is filled by readCategories. mFirebaseUser is already set here because
        // BaseActivity reads it before its super.onCreate returns.
        homeListAdapter = new HomeListAdapter(this, new ArrayList<Category>(), apiInterface, mFirebaseUser);
        RecyclerView catRecyc = findViewById(R.id.main_cat_recyc);
        catRecyc.setLayoutManager(new LinearLayoutManager(this));
        catRecyc.setAdapter(homeListAdapter);

        Button createCatBtn = findViewById(R.id.main_create_cat_btn);
        // Signed-out users fail the null check and keep the button's layout visibility. The
        // constant is the receiver of equals, so a user without an e-mail simply does not match.
        if (mFirebaseUser != null && Constants.ADMIN_MAIN_EMAIL.equals(mFirebaseUser.getEmail())) {
            createCatBtn.setVisibility(View.VISIBLE);
        }
        createCatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added over main_frame rather than replacing it, and put on the back stack so
                // Back removes it and fires the listener below.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.main_frame, new CreateCategoryFragment())
                        .addToBackStack(null).commit();
            }
        });
        // leaving the create screen shows the list again, with what was created
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The listener also fires when the fragment is pushed (count 1); only the pop back
                // to 0 reloads.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    readCategories();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        readCategories();
    }

    private void readCategories() {
        // Offline, the list keeps what it last showed; isOnline itself shows the offline dialog.
        if (!isOnline()) {
            return;
        }
        apiInterface.readCat().enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(@NonNull Call<List<Category>> call, @NonNull Response<List<Category>> response) {
                // A reply without a body, such as an error status, leaves the current list in
                // place.
                if (response.body() != null) {
                    homeListAdapter.setList(response.body());
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Category>> call, @NonNull Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }
}

package com.sk.krutidevtyping.gk.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseUser;
import com.sk.krutidevtyping.R;
import com.sk.krutidevtyping.gk.home.CategoryActivity;
import com.sk.krutidevtyping.gk.json.ApiClient;
import com.sk.krutidevtyping.gk.json.ApiInterface;
import com.sk.krutidevtyping.gk.model.Category;
import com.sk.krutidevtyping.gk.utils.Constants;
import com.sk.krutidevtyping.typing.utils.AdsShow;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * HomeListAdapter is the category adapter which is open in home page of the gk section with
 * different cat id
 */
public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.HomeListViewHolder> {
    private Context mContext;
    private ApiInterface apiInterface;
    /**
     * Stays null after the no-argument constructor until setList runs. getItemCount, addAll and
     * binding all read it, so it must be set before the adapter is attached.
     */
    private List<Category> categoryList;
    private FirebaseUser mFirebaseUser;

    //initialize with empty constructor
    public HomeListAdapter() {
    }

    /**
     * Constructor to initialize the context, getting list of category which are showed in gk section
     */
    public HomeListAdapter(Context mContext, List<Category> categoryList, ApiInterface apiInterface, FirebaseUser mFirebaseUser) {
        this.mContext = mContext;
        this.categoryList = categoryList;
        this.apiInterface = apiInterface;
        this.mFirebaseUser = mFirebaseUser;
    }

    /**
     * setList() method is used to set the catoeory list in adapter
     */
    public void setList(List<Category> categoryList) {
        // The adapter keeps the caller's list itself, so later addAll calls append into that same
        // list. Every row is redrawn because nothing tells which items changed.
        this.categoryList = categoryList;
        notifyDataSetChanged();
    }

    /**
     * addAll() method help to add all the category list to adapter
     */
    public void addAll(List<Category> list) {
        // The start is read before appending, so the inserted range begins at the old size. With 5
        // items and 3 added, positions 5 to 7 are reported.
        int positionStart = categoryList.size();
        categoryList.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
    }

    @NonNull
    @Override
    public HomeListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //inflate the view
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_list_row, viewGroup, false);
        return new HomeListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeListViewHolder holder, int position) {
        // A row whose category has a null cat id gets no title, image or listeners in this call.
        if (categoryList.get(position).getCatId() != null) {
            //get all the items like cat id title and cat imgs and set them to view id
            holder.catId = categoryList.get(position).getCatId();
            // The row's category, as its position may change before a tap or a server answer
            final Category rowCategory = categoryList.get(position);
            if (categoryList.get(position).getCatTitle() != null) {
                holder.catTitle.setText(categoryList.get(position).getCatTitle());
            }
            if (categoryList.get(position).getCatImgUrl() != null) {
                // The category stores only a file name, which is joined to the uploads path under
                // the back end's address here.
                String imgUrl = ApiClient.getBaseUrl() + "login/uploads/" + categoryList.get(position).getCatImgUrl();
                Picasso.get().load(imgUrl).into(holder.catImg);
            }

            /*cat delete item is only visible to the owner to delete the category
             * checking user is login or not if not then cant visible the cat delete item.*/
            if (mFirebaseUser != null && mFirebaseUser.getEmail() != null) {
                /*have to match the emails with the admin emails to visible the delete item
                which is present on each category
                 */
                if (mFirebaseUser.getEmail().equals(Constants.ADMIN_EMAIL) || mFirebaseUser.getEmail().equals(Constants.ADMIN_EMAIL1)) {
                    // Visibility is set on every branch because holders are reused. A row would
                    // otherwise keep the delete icon state of the category it showed before.
                    holder.catDel.setVisibility(View.VISIBLE);
                } else {
                    holder.catDel.setVisibility(View.GONE);
                }
            } else {
                holder.catDel.setVisibility(View.GONE);
            }
            //setting click listener on catel ie to delete the category
            holder.catDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //calling the api interface with catid which result the response to delete the category
                    apiInterface.deleteCategory(rowCategory.getCatId()).enqueue(new Callback<Category>() {
                        @Override
                        public void onResponse(@NonNull Call<Category> call, @NonNull Response<Category> response) {
                            //get the category response
                            Category category = response.body();
                            if (category != null) {
                                //get the success or not
                                if (category.isSuccess()) {
                                    //if succes then remove the cat from cat list and call adapter method to refresh or delete the cat
                                    int index = categoryList.indexOf(rowCategory);
                                    if (index >= 0) {
                                        categoryList.remove(index);
                                        notifyItemRemoved(index);
                                        notifyItemRangeChanged(index, categoryList.size());
                                    }
                                    Toast.makeText(mContext, category.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    //if not success then through toast to show message
                                    Toast.makeText(mContext, category.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // A failed request leaves the list as it was and shows why.
                        @Override
                        public void onFailure(@NonNull Call<Category> call, @NonNull Throwable t) {
                            Toast.makeText(mContext, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
            /*on the category view is clicked then open the category acivity screen
             * which shows the data or the posts categry wise like cat wise ex.pib etc*/
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //open next acivity category activity screen and eable ads based on the code at timeimit between twho ads
                    Intent intent = new Intent(mContext, CategoryActivity.class);
                    //createing the bundle to pass the data from from current acivity to next category activity screen
                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.CAT_ID, rowCategory.getCatId());
                    bundle.putString(Constants.CAT_TITLE, rowCategory.getCatTitle());
                    // The receiving screen reads the id and title under the "cat_id" and
                    // "cat_title" keys from the bundle stored as "cat bundle".
                    intent.putExtra(Constants.CAT_BUNDLE, bundle);
                    //check network avilable or not
                    if (AdsShow.isOnline(mContext)) {
                        //if yes then ads shown only when the timelimit is match
                        if (AdsShow.checkTimeLimit(mContext, 125)) {
                            //assign the intent with else we acn used into the intent
                            AdsShow.catIntent = new Intent(intent);
                            //showing fb ads interstetial to shows ads when th euser press button or click view
                            AdsShow.showFacebookInterstitial();
                        } else {
                            //strting category activity
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * getItemCount() return size of the list which has all the category in home list
     */
    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    //HomeListViewHolder class to initialize the home rows for first page like pib,ssc etc
    public static class HomeListViewHolder extends RecyclerView.ViewHolder {
        TextView catTitle;      //category title
        ImageView catImg;       //category image
        ImageView catDel;       //delete category if admins
        String catId;

        /*
         * this is the consturctor of the HomeListViewHolder to initialize the view id from home_list_row.xml files.
         * */
        public HomeListViewHolder(@NonNull View itemView) {
            super(itemView);
            catTitle = itemView.findViewById(R.id.home_list_txt);
            catImg = itemView.findViewById(R.id.home_list_img);
            catDel = itemView.findViewById(R.id.home_img_del);
        }
    }
}

package com.sk.krutidevtyping.gk.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseUser;
import com.sk.krutidevtyping.R;
import com.sk.krutidevtyping.gk.home.DescriptionActivity;
import com.sk.krutidevtyping.gk.home.PostDescritionFragment;
import com.sk.krutidevtyping.gk.json.ApiClient;
import com.sk.krutidevtyping.gk.json.ApiInterface;
import com.sk.krutidevtyping.gk.model.Posts;
import com.sk.krutidevtyping.gk.quiz.QuizDescriptionFragment;
import com.sk.krutidevtyping.gk.utils.Constants;
import com.sk.krutidevtyping.gk.video.VideoShowFragment;
import com.sk.krutidevtyping.gk.web.WebShowFragment;
import com.sk.krutidevtyping.typing.utils.AdsShow;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * PostAdapter class is the adapter for the posts which are coming from server and show list of items when any of the
 * category is pressed.
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostDataViewHolder> {
    private static final String TAG = "PostAdapter";
    private Context context;            //context object to get context of the current class
    /**
     * Starts as an empty list so getItemCount and addAll work before setList is ever called.
     */
    private List<Posts> recyclerItems = new ArrayList<>();      //list items containing posts items
    private boolean changeLayout;           //changeLayout chooses between the grid and list row layouts
    private DrawerLayout drawerLayout;      //drawerLayout which is closed when a post fragment is opened
    private RecyclerView recyclerView;      //recyclerView to set view to the recycler view to list items
    private LinearLayout linearLeftDrawerLayout;        //linearLeftDrawerLayout set the view to container
    private FirebaseUser mFirebaseUser;             //FirebaseUser mFirebaseUser to check user is login or not
    private ApiInterface apiInterface;
    private String categoryId;
    private TextView categoryTextView;
    private Intent intent;

    /*
     * Constructor of the PostAdapter which passed the value in the adapter from different activoty:
     * context : Acitivty from which the value is passed like CategoryActivity and
     * drawerLayout : main drawer layot
     * recyclerView : list of items view object
     * else other items.
     * */
    public PostAdapter(Context context, Intent intent, DrawerLayout drawerLayout, RecyclerView recyclerView, LinearLayout linearLeftDrawerLayout, FirebaseUser mFirebaseUser, boolean changeLayout, String categoryId, TextView categoryTextView, ApiInterface apiInterface) {
        this.context = context;
        this.intent = intent;
        this.drawerLayout = drawerLayout;
        this.recyclerView = recyclerView;
        recyclerItems = new ArrayList<>();
        this.linearLeftDrawerLayout = linearLeftDrawerLayout;
        this.mFirebaseUser = mFirebaseUser;
        this.changeLayout = changeLayout;
        this.categoryId = categoryId;
        this.categoryTextView = categoryTextView;
        this.apiInterface = apiInterface;
    }

    /**
     * setList() function to set the post item like title category wise
     */
    public void setList(List<Posts> recyclerItems) {
        // The caller's list is kept as is, so later addAll calls append into that same list. All
        // rows are redrawn.
        this.recyclerItems = recyclerItems;
        notifyDataSetChanged();
    }

    /**
     * addAll() function to add all items in the recycler view.
     */
    public void addAll(List<Posts> list) {
        // Read before appending, so the reported range starts at the old size. With 10 posts and 4
        // added, positions 10 to 13 are inserted.
        int positionStart = recyclerItems.size();
        recyclerItems.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
    }

    @NonNull
    @Override
    public PostDataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //the row layout depends on whether list view or grid view is chosen
        View view;
        // changeLayout is fixed at construction, so every row uses one layout. Both row layouts
        // must contain the view ids looked up in PostDataViewHolder.
        if (!changeLayout) {
            //if not changed the view then show it in list view
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_row, parent, false);
        } else {
            //if changed than show it in grid view
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_grid_row, parent, false);
        }
        return new PostDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PostDataViewHolder holder, int position) {
        //get the posts item one by one on each position
        final Posts mPosts = recyclerItems.get(position);
        Log.e(TAG, "onBindViewHolder: post title " + mPosts.getPostTitle());
        /*Check user is loggin or not mFiREBASE user object is null or not then show the delete option which is visible only added user
         and if not user than not visible the delete button */
        if (mFirebaseUser != null && mFirebaseUser.getEmail() != null) {
            /*login and match with the owner email which is the admin
            if true then it create the fields for delete
            this means only admin can delete the data from the database.
             */
            if (mFirebaseUser.getEmail().equals(Constants.ADMIN_EMAIL) || mFirebaseUser.getEmail().equals(Constants.ADMIN_EMAIL1)) {
                holder.postDel.setVisibility(View.VISIBLE);
            } else {
                //but is not visible then make it gone
                holder.postDel.setVisibility(View.GONE);
            }
        } else {
            //but is not visible then make it gone
            holder.postDel.setVisibility(View.GONE);
        }

        /*if post id is not null then set layout to item data which comes from response object
        to show the post title and other details
         */
        if (mPosts.getId() != null) {
            //set post title
            if (mPosts.getPostTitle() != null) {
                holder.postTitle.setText(recyclerItems.get(position).getPostTitle());
            }
            if (mPosts.getTimeCreated() != null) {
                //convert time from the last updated field to show the time difference
                Log.e(TAG, "onBindViewHolder: date time is " + mPosts.getTimeCreated());
                // getTimeAgo can return null for an unparseable or future time.
                String dateTime = getTimeAgo(mPosts.getTimeCreated());
                holder.postDate.setText(dateTime);
            }

            //get the item type and post image to show
            final String postType = mPosts.getType();
            // Built for every type, but only types "1" and "3" load it. Type "2" shows a bundled
            // quiz image and type "4" a video thumbnail.
            String postImage = ApiClient.getBaseUrl() + "login/uploads/" + mPosts.getPostImg();

            //check post type is matched
            if (postType.equals(Constants.POST_TYPE_TEXT)) {
                //if its normal point then show normal point to click on that item
                Picasso.get()
                        .load(postImage)
                        .error(R.mipmap.ic_launcher_foreground)
                        .into(holder.postImg);
                // The play icon is hidden on every non-video type because holders are reused
                // across types.
                holder.videoPlayIconImageView.setVisibility(View.GONE);
            } else if (postType.equals(Constants.POST_TYPE_QUIZ)) {
                //if type is quiz type and show the quiz image to start quiz to user.
                Picasso.get()
                        .load(R.drawable.start_quiz)
                        .error(R.mipmap.ic_launcher_foreground)
                        .into(holder.postImg);
                holder.videoPlayIconImageView.setVisibility(View.GONE);
            } else if (postType.equals(Constants.POST_TYPE_WEB)) {
                //type is web then show the image only from server
                Picasso.get()
                        .load(postImage)
                        .error(R.mipmap.ic_launcher_foreground)
                        .into(holder.postImg);
                holder.videoPlayIconImageView.setVisibility(View.GONE);
            } else if (postType.equals(Constants.POST_TYPE_VIDEO)) {
                //type is youtube then get the youtube video id and cut thumbnail of that videos and show it here.
                holder.videoPlayIconImageView.setVisibility(View.VISIBLE);
                holder.postImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // For type "4" the post description holds a YouTube video id, and the thumbnail is
                // the hqdefault image for that id.
                String youtubeThumbnail = "https://img.youtube.com/vi/" + recyclerItems.get(position).getPostDesc() + "/hqdefault.jpg";
                Picasso.get()
                        .load(youtubeThumbnail)
                        .error(R.mipmap.ic_launcher_foreground)
                        .into(holder.postImg);
            }

            /*when post is clicked then check is network is there then open the item as per the type
             *it open the different fragment for that type now create the method for the different type to open it
             */
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing while offline.
                    if (AdsShow.isOnline(context)) {
                        // With both the drawer and its panel present, the post opens as a fragment
                        // in the current activity; otherwise it opens in DescriptionActivity. A
                        // type outside "1" to "4" opens nothing in the fragment path but still
                        // opens DescriptionActivity in the other.
                        if (drawerLayout != null && linearLeftDrawerLayout != null) {
                            Log.e(TAG, "onClick:  drawerLayout linearLeftDrawerLayout " + linearLeftDrawerLayout + " and " + linearLeftDrawerLayout);
                            //if drawer layout is present then check type and open fragment as per the type point, quiz, web, youtube
                            if (postType.equals(Constants.POST_TYPE_TEXT)) {
                                descriptionSetFragment(new PostDescritionFragment(), position);
                            } else if (postType.equals(Constants.POST_TYPE_QUIZ)) {
                                descriptionSetFragment(new QuizDescriptionFragment(), position);
                            } else if (postType.equals(Constants.POST_TYPE_WEB)) {
                                descriptionSetFragment(new WebShowFragment(), position);
                            } else if (postType.equals(Constants.POST_TYPE_VIDEO)) {
                                descriptionSetFragment(new VideoShowFragment(), position);
                            }
                        } else {
                            Log.e(TAG, "onClick:  drawerLayout linearLeftDrawerLayout null");
                            Intent intent = new Intent(context, DescriptionActivity.class);
                            intent.putExtra(Constants.CAT_ID, categoryId);
                            // The post travels as an extra under "posts" with its category under
                            // "cat_id", the same keys descriptionSetFragment uses.
                            intent.putExtra(Constants.POSTS_KEY, mPosts);
                            //show an interstitial first if the ad time limit allows it
                            if (AdsShow.checkTimeLimit(context, 125)) {
                                //open intent which in only one object used
                                AdsShow.catIntent = new Intent(intent);
                                //show the ads
                                AdsShow.showFacebookInterstitial();
                            } else {
                                //else not show ads
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            });

            /*if user is logged in and user is the owner of that account then check user and shows delete
            button and delete it from the database on click
             */
            if (mFirebaseUser != null && mFirebaseUser.getEmail() != null) {
                //check firebase user and match if true then visible the delete button to perform deletion
                if (mFirebaseUser.getEmail().equals(Constants.ADMIN_EMAIL) || mFirebaseUser.getEmail().equals(Constants.ADMIN_EMAIL1)) {
                    holder.postDel.setVisibility(View.VISIBLE);
                    //setting the onclick to where the user want to delete it
                    holder.postDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //calling the delete function which is present at the interface to delete the data from server
                            apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
                            //delete the post as per the post id, post type, and category id which is unique every time.
                            apiInterface.deletePosts(categoryId, mPosts.getId(), postType)
                                    .enqueue(new Callback<Posts>() {
                                        @Override
                                        public void onResponse(@NonNull Call<Posts> call, @NonNull Response<Posts> response) {
                                            //get the response and save it to the posts object
                                            Posts posts = response.body();
                                            if (posts != null) {
                                                Log.e(TAG, "onResponse: post adapter delete " + response.body());
                                                // Only a body with success set removes the row. A
                                                // null body does nothing, and a false one only shows
                                                // the server message.
                                                if (posts.isSuccess()) {
                                                    //check weather sucessully removed if removed then show it in the list view
                                                    Toast.makeText(context, posts.getMessage(), Toast.LENGTH_SHORT).show();
                                                    // The post is looked up again, as earlier removals
                                                    // may have moved it since this row was bound. Removal
                                                    // is followed by notifying the removed row and the
                                                    // rows after it, which move up one position.
                                                    int index = recyclerItems.indexOf(mPosts);
                                                    if (index >= 0) {
                                                        recyclerItems.remove(index);
                                                        notifyItemRemoved(index);
                                                        notifyItemRangeChanged(index, recyclerItems.size());
                                                    }

                                                } else {
                                                    //showing toast message that item is not deleted
                                                    Toast.makeText(context, posts.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                        }

                                        @Override
                                        public void onFailure(@NonNull Call<Posts> call, @NonNull Throwable t) {
                                            // A failed request shows why, and the list stays
                                            // unchanged.
                                            Log.e(TAG, "onFailure: post adapter  " + t.getMessage());
                                            Toast.makeText(context, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });

                        }
                    });

                } else {
                    //if user is not the admin then hide the delete button
                    holder.postDel.setVisibility(View.GONE);
                }
            } else {
                //if user is not login then hide the delete button
                holder.postDel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * get ItemCount function to get number of items in the list view
     */
    @Override
    public int getItemCount() {
        return recyclerItems.size();
    }

    /**
     * descriptionSetFragment function is used to set the description fragment of the post
     */
    private void descriptionSetFragment(Fragment fragment, int position) {
        // context must be a FragmentActivity with an R.id.content_frame container. drawerLayout
        // and linearLeftDrawerLayout must be non-null, which the only caller checks first.
        Posts posts = recyclerItems.get(position);
        FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.CAT_ID, categoryId);
        //the post is passed to the fragment as a Serializable
        bundle.putSerializable(Constants.POSTS_KEY, posts);
        fragment.setArguments(bundle);
        // Both branches replace the fragment and close the drawer; the ad branch also shows the
        // interstitial afterwards.
        if (AdsShow.checkTimeLimit(context, 125)) {
            fragmentTransaction.replace(R.id.content_frame, fragment).commit();
            drawerLayout.closeDrawer(linearLeftDrawerLayout);
            AdsShow.showFacebookInterstitial();
        } else {
            fragmentTransaction.replace(R.id.content_frame, fragment).commit();
            drawerLayout.closeDrawer(linearLeftDrawerLayout);
        }
    }

    /**
     * convetTime function to convert the device time to time ago
     */
    private CharSequence convertTime(String postCreatedTime) {
        CharSequence convertedTime = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-mm-dd HH:mm:ss");
        try {
            Date date = simpleDateFormat.parse(postCreatedTime);
            convertedTime = DateUtils.getRelativeTimeSpanString(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "convertTime: time is " + convertedTime);
        return convertedTime;
    }

    /**
     * PostDataViewHolder class used to initiate the view object of a post row
     */
    public static class PostDataViewHolder extends RecyclerView.ViewHolder {
        TextView postTitle, postDate;       //postTitle for post title and postDate for post update date
        ImageView postImg, postDel, videoPlayIconImageView;       //postImg for post images, and postDel for post delete, and videoPlayIconImageView for youtube play

        /*
        PostDataViewHolder constructor of the PostDataViewHolder which initalize with the view id and
        its found the view Ids from the category_grid_row and category_list row.
         */
        PostDataViewHolder(@NonNull View postView) {
            super(postView);
            postTitle = postView.findViewById(R.id.adm_list_txt);
            postImg = postView.findViewById(R.id.adm_list_img);
            postDel = postView.findViewById(R.id.adm_list_del);
            postDate = postView.findViewById(R.id.adm_list_date_txt);
            videoPlayIconImageView = postView.findViewById(R.id.outside_imageView);
        }
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" time, read in the device's default time zone, into a short
     * relative label. Returns null when the text does not parse, when the time is not after the
     * epoch, or when it lies in the future.
     */
    public String getTimeAgo(String timeDate) {

        /*
         * Parse the given date and set the output date formats
         * */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Stays 0 when parsing fails, which the check below turns into a null return.
        long tsTime = 0;

        try {
            Date ts = dateFormat.parse(timeDate);
            if (ts != null) {
                tsTime = ts.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String time;
        // The three formats cover yesterday (time only), the same year (day and month) and older
        // posts (full date).
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        SimpleDateFormat yearFormat = new SimpleDateFormat("d MMM 'at' h:mm aa", Locale.getDefault());
        SimpleDateFormat fullDateFormat = new SimpleDateFormat("d MMM yyyy 'at' h:mm aa", Locale.getDefault());

        long dateMillis = tsTime;
        //values below this are treated as seconds
        if (dateMillis < 1000000000000L) {
            dateMillis = dateMillis * 1000L;
        }

        /*
         * Current Time
         * */
        Calendar now = Calendar.getInstance();
        Calendar postCreated = Calendar.getInstance();
        postCreated.setTimeInMillis(dateMillis);
        long dateGivenMillis = postCreated.getTimeInMillis();
        long nowMillis = now.getTimeInMillis();
        // A time ahead of the device clock, or a zero or negative one, gives null instead of a
        // label.
        if (dateGivenMillis > nowMillis || dateMillis <= 0L) {
            return null;
        }
        long diff = nowMillis - dateGivenMillis; // duration
        // Worked thresholds: 40 s gives "Just now", 90 s gives "1 min" and 30 min gives "30 mins".
        // Anything from 59 to 119 min gives "1 hr", and 5 h gives "5 hrs". At 30 h the label is
        // "Yesterday at 3:05 pm" in an English locale, so "Yesterday" means 24 to 47 hours ago,
        // not the previous calendar day.
        if (diff < TimeUnit.MINUTES.toMillis(1)) {
            time = "Just now";
        } else if (diff < 2 * TimeUnit.MINUTES.toMillis(1)) {
            time = "1 min";
        } else if (diff < 59 * TimeUnit.MINUTES.toMillis(1)) {
            time = diff / TimeUnit.MINUTES.toMillis(1) + " mins";
        } else if (diff < 2 * TimeUnit.HOURS.toMillis(1)) {
            time = "1 hr";
        } else if (diff < 24 * TimeUnit.HOURS.toMillis(1)) {
            time = diff / TimeUnit.HOURS.toMillis(1) + " hrs";
        } else if (diff < 48 * TimeUnit.HOURS.toMillis(1)) {
            time = "Yesterday at " + capsAMtoSmall(timeFormat.format(postCreated.getTime()));
        } else if (now.get(Calendar.YEAR) == postCreated.get(Calendar.YEAR)) {
            time = capsAMtoSmall(yearFormat.format(postCreated.getTime()));
        } else {
            time = capsAMtoSmall(fullDateFormat.format(postCreated.getTime()));
        }
        return time;
    }

    /**
     * Lowercases the AM/PM marker. Locales that print other markers pass through unchanged.
     */
    private static String capsAMtoSmall(String aString) {
        return aString.replace("AM", "am").replace("PM", "pm");
    }
}

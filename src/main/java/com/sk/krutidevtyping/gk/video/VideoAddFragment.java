/*
 * Lets the user submit a video post, made of a title and a URL, under the category passed in the
 * arguments. onCreateView reads the category id and title, then initializeViews binds the form and
 * its send button. A tap checks connectivity and that both fields are non-blank, shows a progress
 * dialog, and sends the post through Retrofit with the video post type. The server's message is
 * toasted, the fields are cleared only on success, and the dialog is dismissed in both callbacks.
 */
package com.sk.krutidevtyping.gk.video;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sk.krutidevtyping.R;
import com.sk.krutidevtyping.gk.base.BaseFragment;
import com.sk.krutidevtyping.gk.json.ApiClient;
import com.sk.krutidevtyping.gk.json.ApiInterface;
import com.sk.krutidevtyping.gk.model.Posts;
import com.sk.krutidevtyping.gk.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoAddFragment extends BaseFragment {
    private static final String TAG = "VideoAddFragment";

    /**
     * Host context captured in onAttach and used for the toasts shown from the Retrofit callback.
     */
    private Context mContext;
    private Button btnSendVideo;
    private EditText edtVideoSendTitle;
    private EditText edtVideoSendUrl;
    private String catTitle;
    /**
     * Sent with every post; it stays null when the arguments lack CAT_ID and is passed to
     * createVideo as is. catTitle is only logged.
     */
    private String catId;
    private Bundle catBundle;


    /*Attach Context */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_add, container, false);
        //check for bundle..
        if (getArguments() != null) {
            catBundle = getArguments();
            if (catBundle != null) {
                catId = catBundle.getString(Constants.CAT_ID);
                catTitle = catBundle.getString(Constants.CAT_TITLE);
                Log.e(TAG, "onCreateView: catid " + catId + " cat title " + catTitle);

            }
        }
        initializeViews(view);
        return view;
    }

    private void initializeViews(View view) {
        edtVideoSendTitle = view.findViewById(R.id.edt_video_send_title);
        edtVideoSendUrl = view.findViewById(R.id.edt_video_send_url);
        btnSendVideo = view.findViewById(R.id.btn_send_video_btn);

        btnSendVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //send data to server .....
                if (isOnline()) {
                    // Validation runs before the progress dialog, so an invalid form never shows
                    // it.
                    if (checkTitleAndUrlEdtVal()) {
                        showProgressDialog();
                        //create the video post on the server
                        String title = edtVideoSendTitle.getText().toString().trim();
                        String url = edtVideoSendUrl.getText().toString().trim();
                        ApiInterface apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
                        // The video post type marks the post as a video, matching the type the video
                        // list reads.
                        apiInterface.createVideo(catId,title,url, Constants.POST_TYPE_VIDEO).enqueue(new Callback<Posts>() {
                            @Override
                            public void onResponse(Call<Posts> call, Response<Posts> response) {
                                Log.e(TAG, "onResponse: response is " + response.body());
                                // Retrofit gives a null body for an unsuccessful HTTP response;
                                // that case is only logged, with no toast.
                                Posts posts = response.body();
                                if (posts != null) {
                                    if (posts.isSuccess()) {
                                        Toast.makeText(mContext, posts.getMessage(), Toast.LENGTH_SHORT).show();
                                        // Fields are cleared only on success, so after a
                                        // server-side failure the user's input stays for a retry.
                                        edtVideoSendTitle.setText("");
                                        edtVideoSendUrl.setText("");
                                    } else {
                                        //failed
                                        Toast.makeText(mContext, posts.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Log.e(TAG, "onResponse: posts " + posts);
                                }
                                // Dismissed after every branch above, including the null-body
                                // case.
                                dismissProgressDialog();
                            }

                            @Override
                            public void onFailure(Call<Posts> call, Throwable t) {
                                // A network failure is only logged; the dialog closes with no
                                // message to the user.
                                Log.e(TAG, "onFailure: " + t.getMessage());
                                dismissProgressDialog();
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * The title is checked first. If both fields are blank, only the title shows an error, and the
     * URL error appears on the next tap once a title is entered.
     */
    private boolean checkTitleAndUrlEdtVal() {
        if (edtVideoSendTitle.getText().toString().trim().length() == 0) {
            edtVideoSendTitle.setError(getResources().getString(R.string.enter_video_title_here));
            return false;
        } else if (edtVideoSendUrl.getText().toString().trim().length() == 0) {
            edtVideoSendUrl.setError(getResources().getString(R.string.enter_video_url_here));
            return false;
        }
        return true;
    }


}

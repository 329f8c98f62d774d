/*
 * Lets the user compose a post in a chosen category (title, description and a picked image) and
 * upload it as a multipart request. Category id and title come from the fragment arguments in
 * onCreateView, and the form is wired up only when isOnline() reports true. The image button
 * starts a gallery pick; onActivityResult resolves the picked Uri to a file path and shows a
 * preview. The send button then builds the request parts from the fields, shows a progress dialog
 * and hands the call to Retrofit, whose callbacks report the result and reset the form on success.
 */
package com.sk.krutidevtyping.gk.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sk.krutidevtyping.R;
import com.sk.krutidevtyping.gk.base.BaseFragment;
import com.sk.krutidevtyping.gk.json.ApiClient;
import com.sk.krutidevtyping.gk.json.ApiInterface;
import com.sk.krutidevtyping.gk.model.Posts;
import com.sk.krutidevtyping.gk.utils.Constants;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single click listener serves both buttons, and onClick tells them apart by view id.
 */
public class SendDescFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "SendDescFragment";
    /**
     * Set in onAttach and used for content-resolver queries and for the toasts shown inside the
     * network callbacks.
     */
    private Context mContext;
    private EditText edtPostSendTitle, edtPostSendDesc;
    private ImageButton imgBtnPostSend;
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult so that
     * only this fragment's pick result is handled.
     */
    private static final int RESULT_POST_IMAGE = 12;
    /**
     * Kept in step with mediaPath: onActivityResult leaves this non-null only when a file path was
     * resolved, and a successful send clears it again.
     */
    private Uri selectedPostImageUri;
    private String mediaPath;
    /**
     * catId is sent as the catId part of the upload; catTitle is only logged here.
     */
    private Bundle catBundle;
    private String catId, catTitle;
    /**
     * The type of post this screen sends; WebAddFragment sets "3".
     */
    protected String postType = Constants.POST_TYPE_TEXT;

    public SendDescFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_desc, container, false);
        if (getArguments() != null) {
            catBundle = getArguments();
            if (catBundle != null) {
                catId = catBundle.getString(Constants.CAT_ID);
                catTitle = catBundle.getString(Constants.CAT_TITLE);

                Log.e(TAG, "onCreateView: catid " + catId + " cat title " + catTitle);
            }
        }
        // When offline, initialize is skipped, so neither button gets a listener and the view
        // fields stay null.
        if (isOnline())
            initialize(view);
        return view;
    }

    private void initialize(View view) {
        edtPostSendTitle = view.findViewById(R.id.edt_post_send_title);
        edtPostSendDesc = view.findViewById(R.id.edt_post_send_desc);
        imgBtnPostSend = view.findViewById(R.id.img_btn_post_send);
        Button btnPostSend = view.findViewById(R.id.btn_post_send);

        imgBtnPostSend.setOnClickListener(this);
        btnPostSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_post_send:
                selectPostImage();
                break;

            case R.id.btn_post_send:
                if (isOnline())
                    sendPostData();
                break;
        }
    }

    private void selectPostImage() {
        Log.e(TAG, "selectImage: selecting image");
        // ACTION_PICK on the external images collection lets the user choose one image, and the
        // result arrives in onActivityResult under RESULT_POST_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RESULT_POST_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (resultCode other than RESULT_OK) leaves the previous selection and
        // preview as they were.
        if (requestCode == RESULT_POST_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                selectedPostImageUri = data.getData();
                // Cleared before the lookup so a failed query cannot leave the path of an earlier
                // pick paired with the new Uri.
                mediaPath = null;
                Log.e(TAG, "onActivityResult: img uri is " + selectedPostImageUri);
                try {
                    // The DATA column holds the file-system path, which sendPostData needs to
                    // build a File for upload.
                    String[] filepath = {MediaStore.Images.Media.DATA};
                    Cursor cursor = mContext.getContentResolver().query(selectedPostImageUri, filepath, null, null, null);
                    // If the query returns null or an empty cursor the catch below logs it and
                    // mediaPath stays null.
                    cursor.moveToFirst();
                    mediaPath = cursor.getString(cursor.getColumnIndex(filepath[0]));

                    // Decodes the full file to use as the preview on the image button itself.
                    imgBtnPostSend.setImageBitmap(BitmapFactory.decodeFile(mediaPath));
                    cursor.close();
                } catch (Exception e) {
                    Log.e(TAG, "onActivityResult: exception is " + e.getMessage());
                }
                // A picked image whose file can't be found counts as none, so send asks for another.
                if (mediaPath == null) selectedPostImageUri = null;
            }
        }
    }

    private void sendPostData() {
        // checkEdtTwoValue comes from BaseFragment and decides whether the title, description and
        // image are acceptable; nothing is sent when it returns false.
        boolean check = checkEdtTwoValue(edtPostSendTitle, edtPostSendDesc, selectedPostImageUri);
        if (check) {
            // With no image selected, this method sends nothing and shows nothing.
            if (selectedPostImageUri != null) {

                showProgressDialog();

                // mediaPath is non-null here, because onActivityResult clears the Uri whenever the
                // path lookup fails.
                File file = new File(mediaPath);

                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // The file is sent under the form name "file", and a separate text part also named
                // "file" carries the bare file name (for example "photo.jpg").
                MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                RequestBody filename = RequestBody.create(MediaType.parse("text/plain"), file.getName());
                // The title is trimmed, but the description is sent exactly as typed.
                RequestBody postTitle = RequestBody.create(MediaType.parse("text/plain"), edtPostSendTitle.getText().toString().trim());
                RequestBody postDesc = RequestBody.create(MediaType.parse("text/plain"), edtPostSendDesc.getText().toString());
                // This local variable hides the field, so this.postType is needed to read the
                // fragment's type string.
                RequestBody postType = RequestBody.create(MediaType.parse("text/plain"), this.postType);
                RequestBody catIdReq = RequestBody.create(MediaType.parse("text/plain"), catId);

                // Builds the ApiInterface proxy from the shared Retrofit client; the call runs
                // asynchronously through enqueue.
                ApiInterface apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
                Call<Posts> call = apiInterface.createPost(catIdReq, filePart, filename, postTitle, postDesc, postType);
                // Retrofit on Android delivers these callbacks on the main thread, so the views
                // and toasts can be touched directly.
                call.enqueue(new Callback<Posts>() {
                    @Override
                    public void onResponse(Call<Posts> call, Response<Posts> response) {
                        Log.e(TAG, "onResponse: response is " + response.body());
                        Posts posts = response.body();
                        if (posts != null) {
                            if (posts.isSuccess()) {
                                Toast.makeText(mContext, posts.getMessage(), Toast.LENGTH_SHORT).show();
                                // On success the form is reset to its empty state with the attach
                                // icon; mediaPath keeps its old value, but the cleared Uri means
                                // the next send needs a fresh pick.
                                edtPostSendTitle.setText("");
                                edtPostSendDesc.setText("");
                                selectedPostImageUri = null;
                                imgBtnPostSend.setImageURI(null);
                                imgBtnPostSend.setImageResource(R.drawable.attach);
                            } else
                                Toast.makeText(mContext, posts.getMessage(), Toast.LENGTH_SHORT).show();
                        } else
                            Log.e(TAG, "onResponse: posts " + posts);
                        // Runs for every response, including a null body (for example an HTTP
                        // error), so the dialog opened before enqueue is always closed.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<Posts> call, Throwable t) {
                        // Network errors are shown, and the form keeps what was typed.
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        Toast.makeText(mContext, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                    }
                });

            }
        }
    }
}

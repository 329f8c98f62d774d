/*
 * Lets a user enter a category title and pick a gallery image, then uploads both as one multipart
 * request. The pick goes through startActivityForResult; onActivityResult resolves the returned
 * content URI to a file path through the MediaStore DATA column and previews the image. It stores
 * selectedImageUri and mediaPath, which createCatDB later reads. Any server reply, with or without
 * a body, shows its message when present and resets the form; a network failure only shows the
 * error and keeps the inputs.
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

import com.sk.krutidevtyping.R;
import com.sk.krutidevtyping.gk.base.BaseFragment;
import com.sk.krutidevtyping.gk.json.ApiClient;
import com.sk.krutidevtyping.gk.json.ApiInterface;
import com.sk.krutidevtyping.gk.model.Category;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateCategoryFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG ="CreateCategoryFragment" ;
    /**
     * Identifies the gallery result in onActivityResult.
     */
    private static final int RESULT_LOAD_IMAGE = 12;
    private EditText edtCreateCat;
    private ImageButton imgBtnCreateCat;
    private Context mContext;
    private Uri selectedImageUri;
    private String mediaPath;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext=context;
    }

    public CreateCategoryFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_create_category, container, false);
        initializeViews(view);

        return view;
    }

    private void initializeViews(View view) {

        edtCreateCat=view.findViewById(R.id.edt_create_cat);
        imgBtnCreateCat=view.findViewById(R.id.img_btn_create_cat);
        Button btnCreateNew=view.findViewById(R.id.btn_create_new);
        imgBtnCreateCat.setOnClickListener(this);
        btnCreateNew.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.img_btn_create_cat:
                getImage();
                break;
            // Upload is attempted only when the inherited isOnline() reports a connection.
            case R.id.btn_create_new:
                if (isOnline()) {
                    createCatDB();
                }
                break;
        }

    }

    private void getImage() {
        // ACTION_PICK on the external images collection returns a content URI for one image.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Cancelled picks and other request codes fall through, leaving the earlier selection
            // as it was.
            if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
                    && null != data) {

                selectedImageUri=data.getData();
                // Cleared first so a failed lookup below leaves it null.
                mediaPath = null;
                Log.e(TAG, "onActivityResult: img uri is "+selectedImageUri );
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Log.e(TAG, "onActivityResult:filePathColumn "+filePathColumn );
                // Get the cursor
                Cursor cursor = mContext.getContentResolver().query(selectedImageUri,
                        filePathColumn, null, null, null);
                Log.e(TAG, "onActivityResult: cursor"+ cursor);
                // Move to first row
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                Log.e(TAG, "onActivityResult: columnIndex"+columnIndex );
                mediaPath = cursor.getString(columnIndex);
                Log.e(TAG, "onActivityResult: media path "+mediaPath );

                // decodeFile returns null for an unreadable path, which blanks the preview.
                imgBtnCreateCat.setImageBitmap(BitmapFactory
                        .decodeFile(mediaPath));
                cursor.close();

            }
        } catch (Exception e) {
            Log.e(TAG, "onActivityResult: exception is "+e.getMessage() );
        }
        // A picked image whose file can't be found counts as none, so create asks for another.
        if (mediaPath == null) selectedImageUri = null;
    }

    /**
     * Builds the multipart request from the title field and the file at mediaPath, then uploads it
     * while a progress dialog shows.
     */
    private void createCatDB() {

        // Both the text and the picked URI must be present; the URI is kept only while mediaPath
        // names the picked file.
        if (checkEdtValue(edtCreateCat, selectedImageUri) && selectedImageUri!=null) {

            showProgressDialog();

        File file = new File(mediaPath);
        // The file travels as the part named "file". Its name is also sent separately as a text
        // part, beside the trimmed title.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        RequestBody fileName = RequestBody.create(MediaType.parse("text/plain"), file.getName());
        RequestBody title = RequestBody.create(MediaType.parse("text/plain"), edtCreateCat.getText().toString().trim());

//calling the api
        ApiInterface uploadAPIs = ApiClient.getApiClient().create(ApiInterface.class);
            uploadAPIs.uploadFile(title,body,fileName).enqueue(new Callback<Category>() {
                @Override
                public void onResponse(Call<Category> call, Response<Category> response) {
                    // The body is null for an error reply, so only the log line runs in that case.
                    Category category = response.body();
                    if (category != null) {
                        if (category.isSuccess()) {
                                Toast.makeText(mContext, category.getMessage(), Toast.LENGTH_SHORT).show();

                        }else {
                                Toast.makeText(mContext, category.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.v("Response", String.valueOf(category));
                    }
                     // The dialog closes and the form resets whether or not the server accepted
                     // the category.
                     dismissProgressDialog();
                    imgBtnCreateCat.setImageURI(null);
                    selectedImageUri=null;
                    imgBtnCreateCat.setImageResource(R.drawable.attach);
                    edtCreateCat.setText("");
                }

                @Override
                public void onFailure(Call<Category> call, Throwable t) {
                    // Concatenating with "" shows the text "null" when the throwable carries no
                    // message.
                    Toast.makeText(mContext, ""+t.getMessage(), Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();

                }
            });
        }

    }
}

package com.sk.krutidevtyping.gk.base;

import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sk.krutidevtyping.R;

/**
 * Base of the GK fragments, which live in a BaseActivity: its network check and progress dialog,
 * and the checks of the forms.
 */
public class BaseFragment extends Fragment {

    /**
     * Throws once the fragment is detached, and assumes the host is a BaseActivity; the cast fails
     * otherwise.
     */
    public boolean isOnline() {
        return ((BaseActivity) requireActivity()).isOnline();
    }

    public void showProgressDialog() {
        ((BaseActivity) requireActivity()).showProgressDialog();
    }

    /**
     * Does nothing once the fragment has left its activity, as a late server answer may find it.
     */
    public void dismissProgressDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * False, with the field's error or a message, when the title is blank or no image is picked.
     */
    public boolean checkEdtValue(EditText titleEditText, Uri imageUri) {
        // The checks short-circuit: the image is looked at only when the title is filled, so one
        // problem is reported per tap.
        return !isBlank(titleEditText, R.string.enter_title) && isImagePicked(imageUri);
    }

    /**
     * As checkEdtValue, with a description that must not be blank either.
     */
    public boolean checkEdtTwoValue(EditText titleEditText, EditText descEditText, Uri imageUri) {
        // The order decides the message: title, then description, then image, stopping at the
        // first that fails.
        return !isBlank(titleEditText, R.string.enter_title)
                && !isBlank(descEditText, R.string.enter_description)
                && isImagePicked(imageUri);
    }

    private boolean isBlank(EditText editText, int errorId) {
        // Spaces alone count as blank, since the text is trimmed first.
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError(getString(errorId));
            return true;
        }
        return false;
    }

    private boolean isImagePicked(Uri imageUri) {
        if (imageUri == null) {
            Toast.makeText(getContext(), R.string.select_image, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}

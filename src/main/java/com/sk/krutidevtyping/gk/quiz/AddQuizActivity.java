/*
 * Runs a two-step form for building a quiz in a category whose id comes from the launching intent.
 * The first press of Next takes a title and time, creates a main quiz on the server and then
 * fetches that quiz's id. Later presses send one question, four options and the chosen answer text
 * under that id. The flag checkQuizTitlePresent picks which step Next performs and which part of
 * the form is visible. showQuizTitleAgain undoes the first step whenever either call in it fails.
 */
package com.sk.krutidevtyping.gk.quiz;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.sk.krutidevtyping.R;
import com.sk.krutidevtyping.gk.base.BaseActivity;
import com.sk.krutidevtyping.gk.json.ApiClient;
import com.sk.krutidevtyping.gk.json.ApiInterface;
import com.sk.krutidevtyping.gk.model.Posts;
import com.sk.krutidevtyping.gk.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddQuizActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AddQuizActivity";

    /**
     * Kept so Toasts inside the anonymous Retrofit callbacks can get the activity, because `this`
     * there refers to the callback object.
     */
    private Context mContext = this;
    private String question, firstOp, secOp, thirdOp, fourthOp, selectedAns;
    private String catId;
    private String catTitle;
    private String currentMainQuizId;
    /**
     * False while the title and time form is showing; true once Next has started creating the main
     * quiz, so later presses send questions instead.
     */
    private boolean checkQuizTitlePresent = false;
    /**
     * Not reset between questions, so it keeps the last answer text until another checked,
     * non-empty option replaces it.
     */
    private String optionAnswerSelected = null;
    private Bundle catBundle;
    private ApiInterface apiInterface;

    //views

    private LinearLayout quizQuesLinLayout;
    private EditText edtQuizTitle, edtAddQuizTime, edtAddQuestion, edtFirstOption, edtSecondOption, edtThirdOption, edtFourthOption;
    private RadioButton radioButtonAddFirstOption, radioButtonAddSecondOption, radioButtonAddThirdOption, radioButtonAddFourthOption;
    private Button btnNextQuestion, btnFinishQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quiz);

        //get intent
        Bundle extras = getIntent().getExtras();
        // Without the bundle, catId and catTitle stay null and catId is sent as null to both
        // create calls.
        if (extras != null && extras.containsKey(Constants.CAT_BUNDLE)) {
            catBundle = extras.getBundle(Constants.CAT_BUNDLE);
            if (catBundle != null) {
                catId = catBundle.getString(Constants.CAT_ID);
                catTitle = catBundle.getString(Constants.CAT_TITLE);
            }
        }

        initializeViews();
    }


    private void initializeViews() {

        // One Retrofit service is built per activity and shared by all three network calls.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        quizQuesLinLayout = findViewById(R.id.quiz_quest_linLayout);

        edtQuizTitle = findViewById(R.id.edt_quiz_title);
        edtAddQuizTime = findViewById(R.id.edt_quiz_time);


        edtAddQuestion = findViewById(R.id.edt_add_question);
        edtFirstOption = findViewById(R.id.edt_add_first_option);
        edtSecondOption = findViewById(R.id.edt_add_second_option);
        edtThirdOption = findViewById(R.id.edt_add_third_option);
        edtFourthOption = findViewById(R.id.edt_add_fourth_option);

        radioButtonAddFirstOption = findViewById(R.id.radioBtn_add_first_option);
        radioButtonAddSecondOption = findViewById(R.id.radioBtn_add_second_option);
        radioButtonAddThirdOption = findViewById(R.id.radioBtn_add_third_option);
        radioButtonAddFourthOption = findViewById(R.id.radioBtn_add_fourth_option);
        // The four radio buttons share the activity as listener; onClick makes their checks
        // exclusive by hand.
        radioButtonAddFirstOption.setOnClickListener(this);
        radioButtonAddSecondOption.setOnClickListener(this);
        radioButtonAddThirdOption.setOnClickListener(this);
        radioButtonAddFourthOption.setOnClickListener(this);

        btnNextQuestion = findViewById(R.id.btn__add_next_question);
        btnFinishQuestion = findViewById(R.id.btn__add_finish_question);
        btnNextQuestion.setOnClickListener(this);
        btnFinishQuestion.setOnClickListener(this);
    }


    //get the current main quiz id
    private void getCurrentMainQuizId() {
        // Called only after createMainQuiz reports success, so the id returned is taken to be the
        // quiz just created.
        Call<Posts> current = apiInterface.getCurrentMainQuizId();
        current.enqueue(new Callback<Posts>() {
            @Override
            public void onResponse(@NonNull Call<Posts> call, @NonNull Response<Posts> response) {
                if (response.body() != null) {
                    Posts posts = response.body();
                    if (posts.getId() != null) {
                        currentMainQuizId = posts.getId();

                        // Parsing and reformatting normalises the id, for example "0042" becomes
                        // "42"; text that is not an integer throws NumberFormatException inside
                        // this callback.
                        currentMainQuizId = String.valueOf(Integer.parseInt(currentMainQuizId));
                        Log.e(TAG, "onResponse: mainQuiz id " + currentMainQuizId);

                        // The progress dialog shown before createFirstQuiz is closed here once an
                        // id has come back, or by showQuizTitleAgain when none comes.
                        dismissProgressDialog();
                    }
                }
                // Covers both a null body and a null id: with no stored id the title form comes
                // back so the main quiz step can be repeated.
                if (currentMainQuizId == null) {
                    showQuizTitleAgain("" + response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Posts> call, @NonNull Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                showQuizTitleAgain("" + t.getMessage());
            }
        });
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Each radio case checks the clicked option and unchecks the other three, so after any
            // click exactly one option is checked.
            case R.id.radioBtn_add_first_option:
                radioButtonAddFirstOption.setChecked(true);
                radioButtonAddSecondOption.setChecked(false);
                radioButtonAddThirdOption.setChecked(false);
                radioButtonAddFourthOption.setChecked(false);
                break;

            case R.id.radioBtn_add_second_option:
                radioButtonAddFirstOption.setChecked(false);
                radioButtonAddSecondOption.setChecked(true);
                radioButtonAddThirdOption.setChecked(false);
                radioButtonAddFourthOption.setChecked(false);
                break;

            case R.id.radioBtn_add_third_option:
                radioButtonAddFirstOption.setChecked(false);
                radioButtonAddSecondOption.setChecked(false);
                radioButtonAddThirdOption.setChecked(true);
                radioButtonAddFourthOption.setChecked(false);
                break;

            case R.id.radioBtn_add_fourth_option:
                radioButtonAddFirstOption.setChecked(false);
                radioButtonAddSecondOption.setChecked(false);
                radioButtonAddThirdOption.setChecked(false);
                radioButtonAddFourthOption.setChecked(true);
                break;

            case R.id.btn__add_next_question:
                //read the entered question and options
                question = edtAddQuestion.getText().toString().trim();
                firstOp = edtFirstOption.getText().toString().trim();
                secOp = edtSecondOption.getText().toString().trim();
                thirdOp = edtThirdOption.getText().toString().trim();
                fourthOp = edtFourthOption.getText().toString().trim();

                // The answer is stored as the option's text, not its position, and is read before
                // validation, which later rejects the press if no option is checked.
                selectedAns = checkOptionsSelectedAns();

                Log.e(TAG, "onClick: checkQuizTitlePresent " + checkQuizTitlePresent);
                // The title step runs only when both title and time are non-empty; if validation
                // fails nothing changes and the title form stays up.
                if (!checkQuizTitlePresent && checkEdtQuizTitleAndTime()) {
                    Log.e(TAG, "onClick: if " + checkQuizTitlePresent);
                    showProgressDialog();
                    // createFirstQuiz reads the title and time synchronously before they are
                    // cleared below; reversing these steps would send empty strings.
                    createFirstQuiz();

                    // The form switches to questions at once, before the server replies;
                    // showQuizTitleAgain switches it back and resets the flag if a call fails.
                    edtQuizTitle.setVisibility(View.GONE);
                    edtAddQuizTime.setVisibility(View.GONE);
                    quizQuesLinLayout.setVisibility(View.VISIBLE);
                    edtQuizTitle.setText("");
                    edtAddQuizTime.setText("");
                    checkQuizTitlePresent = true;


                } else if (checkQuizTitlePresent && checkAllEditTextValues()) {
                    showProgressDialog();
                    Log.e(TAG, "onClick: else if " + checkQuizTitlePresent);
                    // createQuiz copies the stored fields into the request when it is enqueued, so
                    // clearing the inputs right after does not change what is sent.
                    createQuiz();

                    edtAddQuestion.setText("");
                    edtFirstOption.setText("");
                    edtSecondOption.setText("");
                    edtThirdOption.setText("");
                    edtFourthOption.setText("");
                    radioButtonAddFirstOption.setChecked(false);
                    radioButtonAddSecondOption.setChecked(false);
                    radioButtonAddThirdOption.setChecked(false);
                    radioButtonAddFourthOption.setChecked(false);

                    // The dialog is closed and "submitted" shown straight after enqueueing; the
                    // server's own message arrives later from createQuiz's callback.
                    dismissProgressDialog();
                    Toast.makeText(this, "submitted", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn__add_finish_question:
                // Questions already sent stay on the server; any question still being typed is
                // discarded.
                finish();
                break;
        }
    }


    //insert 1st quiz
    //for the first quiz two apis are called: one creates the main quiz, the other retrieves its id
    private void createFirstQuiz() {
        // Title and time are sent as trimmed strings; time is only checked to be non-empty, not
        // parsed as a number.
        String quiz_title = edtQuizTitle.getText().toString().trim();
        String quiz_time = edtAddQuizTime.getText().toString().trim();

        //for adding main quiz
        Call<Posts> call = apiInterface.createMainQuiz(catId, quiz_title, quiz_time, Constants.POST_TYPE_QUIZ);
        call.enqueue(new Callback<Posts>() {
            @Override
            public void onResponse(@NonNull Call<Posts> call, @NonNull Response<Posts> response) {

                if (response.body() != null) {
                    Posts posts = response.body();
                    // A body with success false is reported with the server's message; a missing
                    // body uses the HTTP status message.
                    if (posts.isSuccess()) {
                        getCurrentMainQuizId();
                    } else {
                        showQuizTitleAgain(posts.getMessage());
                    }
                } else {
                    showQuizTitleAgain("" + response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Posts> call, @NonNull Throwable t) {
                Log.e(TAG, "onFailure: main posts " + t.getMessage());
                showQuizTitleAgain("" + t.getMessage());
            }
        });
    }


    //add quiz details
    private void createQuiz() {

        // Uses the id stored by getCurrentMainQuizId, tying every question to the main quiz
        // created earlier in this activity.
        Call<Posts> call = apiInterface.createQuiz(catId, currentMainQuizId, question, firstOp, secOp, thirdOp, fourthOp, selectedAns);
        call.enqueue(new Callback<Posts>() {
            @Override
            public void onResponse(@NonNull Call<Posts> call, @NonNull Response<Posts> response) {

                Log.e(TAG, "onResponse: quiz response " + response.body());
                if (response.body() != null) {
                    Posts posts = response.body();

                    // Success and failure both show the server's message; only a missing body
                    // falls back to the HTTP status message.
                    if (posts.isSuccess()) {
                        Toast.makeText(mContext, posts.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, posts.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "" + response.message(), Toast.LENGTH_SHORT).show();
                }
                // Dismisses the dialog again; onClick already closed it when the request was
                // enqueued.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<Posts> call, @NonNull Throwable t) {
                Log.e(TAG, "onFailure: quiz " + t.getMessage());
                // The form is already cleared, so the failure is shown for the question to be
                // sent again.
                Toast.makeText(mContext, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * When the main quiz was not made or its id did not come: closes the progress dialog, says why
     * and shows the title and time fields again for another try.
     */
    private void showQuizTitleAgain(String message) {
        dismissProgressDialog();
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        // The title and time fields come back empty because onClick cleared them when the first
        // step started, so both must be typed again.
        edtQuizTitle.setVisibility(View.VISIBLE);
        edtAddQuizTime.setVisibility(View.VISIBLE);
        quizQuesLinLayout.setVisibility(View.GONE);
        // Resetting the flag makes the next Next press repeat the main quiz step instead of
        // sending a question.
        checkQuizTitlePresent = false;
    }

    private boolean checkAllEditTextValues() {
        // Checks run top to bottom and stop at the first empty field, so only one error is shown
        // per press; the answer check comes last and uses a Toast because radio buttons show no
        // error text.
        if (edtAddQuestion.getText().toString().trim().length() == 0) {
            edtAddQuestion.setError(getResources().getString(R.string.enter_your_question_here));
            return false;
        }
        if (edtFirstOption.getText().toString().trim().length() == 0) {
            edtFirstOption.setError(getResources().getString(R.string.enter_first_option));
            return false;
        }
        if (edtSecondOption.getText().toString().trim().length() == 0) {
            edtSecondOption.setError(getResources().getString(R.string.enter_second_option));
            return false;
        }
        if (edtThirdOption.getText().toString().trim().length() == 0) {
            edtThirdOption.setError(getResources().getString(R.string.enter_third_option));
            return false;
        }
        if (edtFourthOption.getText().toString().trim().length() == 0) {
            edtFourthOption.setError(getResources().getString(R.string.enter_fourth_option));
            return false;
        }

        if (!radioButtonAddFirstOption.isChecked() && !radioButtonAddSecondOption.isChecked() && !radioButtonAddThirdOption.isChecked() && !radioButtonAddFourthOption.isChecked()) {
            Toast.makeText(this, "select any option", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    private boolean checkEdtQuizTitleAndTime() {
        // Title is checked before time, so an empty title hides any error on the time field until
        // the title is filled.
        if (edtQuizTitle.getText().toString().trim().length() == 0) {
            edtQuizTitle.setError(getResources().getString(R.string.enter_quiz_title));
            return false;
        }
        if (edtAddQuizTime.getText().toString().trim().length() == 0) {
            edtAddQuizTime.setError(getResources().getString(R.string.time_of_quiz_in_milliseconds));
            return false;
        }
        return true;
    }

    private String checkOptionsSelectedAns() {
        // Checks run in option order and a later match overwrites an earlier one; with onClick's
        // exclusive checks at most one matches. If none match, the previous question's answer is
        // returned, for example "Delhi" again, though checkAllEditTextValues then blocks sending.
        if (radioButtonAddFirstOption.isChecked() && edtFirstOption.getText().toString().trim().length() != 0) {
            optionAnswerSelected = edtFirstOption.getText().toString().trim();
        }
        if (radioButtonAddSecondOption.isChecked() && edtSecondOption.getText().toString().trim().length() != 0) {
            optionAnswerSelected = edtSecondOption.getText().toString().trim();
        }
        if (radioButtonAddThirdOption.isChecked() && edtThirdOption.getText().toString().trim().length() != 0) {
            optionAnswerSelected = edtThirdOption.getText().toString().trim();
        }
        if (radioButtonAddFourthOption.isChecked() && edtFourthOption.getText().toString().trim().length() != 0) {
            optionAnswerSelected = edtFourthOption.getText().toString().trim();
        }
        return optionAnswerSelected;
    }
}

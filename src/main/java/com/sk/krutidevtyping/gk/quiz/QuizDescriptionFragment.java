/*
 * Runs a timed multiple-choice quiz for one post. The questions come from a network call keyed by
 * the category id and the post id from the arguments, and the quiz only starts once the user taps
 * OK on an "Are you ready" prompt. Submit checks the checked option against the answer, colours
 * the options, locks them and swaps in Next, which unlocks them and advances the shared question
 * index. A countdown seeded from the post's quiz time can be paused and resumed. Running out of
 * time, or submitting the last question, opens a result dialog that closes the activity. onAttach
 * must run before onCreateView, because it sets the context and the ad view used later.
 */
package com.sk.krutidevtyping.gk.quiz;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.sk.krutidevtyping.R;
import com.sk.krutidevtyping.gk.base.BaseActivity;
import com.sk.krutidevtyping.gk.base.BaseFragment;
import com.sk.krutidevtyping.gk.json.ApiClient;
import com.sk.krutidevtyping.gk.json.ApiInterface;
import com.sk.krutidevtyping.gk.model.Posts;
import com.sk.krutidevtyping.gk.utils.Constants;
import com.sk.krutidevtyping.typing.utils.AdsShow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizDescriptionFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "QuizDescriptionFragment";
	private ApiInterface apiInterface;

	private RadioGroup quizDescRadioGroup;
	private RadioButton quizDescRdBtnFirst, quizDescRdBtnSecond, quizDescRdBtnThird, quizDescRdBtnFourth, mRadioButton;

	private Button quizDescBtnSubmit, quizDescBtnNext;

	private TextView quizDescTitleTextView, quizDescQuestionTextVew, numQuizTextView, mTimerTextView;

	/**
	 * Static, so every instance shares it; it is emptied on each create and then replaced by the
	 * fetched list.
	 */
	public static List<Posts> questionArrayList = new ArrayList<>();
	/**
	 * nextQuestion is the 0-based index of the question on screen, while mNumQuiz is the 1-based
	 * counter shown to the user. Each right answer adds 10 to score, so 3 right answers give a
	 * score of 30.
	 */
	private int nextQuestion = 0, rightAnswer = 0, score = 0, mNumQuiz = 0, mTotalQuiz;
	private String mCatId;
	private Posts mPost;
	/**
	 * Remaining time in milliseconds, overwritten on every tick, so a restart after a pause
	 * continues from the last tick's value.
	 */
	private long mQuizTimeMilliSeconds;
	/**
	 * Tells the pause/play icon whether a tap should pause the timer or start it again.
	 */
	private boolean mTimerRunning;
	private ImageView mPausePlayImg;
	private CountDownTimer mCountDownTimer;
	private BaseActivity baseActivity;
	private LinearLayoutManager layout;
	private Context mContext;
	private AdView fbQuizAdView;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_quiz_description, container, false);

		apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
		// Only when there are arguments is the progress dialog shown and the category and post
		// read. initializeViews later dereferences mPost, so the post argument is required.
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.getString(Constants.CAT_ID) != null) {
				mCatId = bundle.getString(Constants.CAT_ID);
				Log.e(TAG, "onCreateView: catId is " + mCatId);
			}
			if (bundle.getSerializable(Constants.POSTS_KEY) != null) {

				mPost = (Posts) bundle.getSerializable(Constants.POSTS_KEY);
				Log.e(TAG, "onCreateView: post id " + mPost.getId());
				Log.e(TAG, "onCreateView:main quiz timing " + mPost.getMainQuizTime());
			}
			showProgressDialog();
		}

		// Leftover questions from an earlier quiz are dropped before the new fetch.
		if (questionArrayList.size() > 0) {
			questionArrayList.clear();
		}

		// Views, listeners and the fetch are only set up when online, so when offline the layout
		// stays unbound, the member views stay null and the progress dialog is closed.
		if (isOnline()) {
			initializeViews(view);
		} else {
			dismissProgressDialog();
		}
		return view;
	}

	private void initializeViews(View view) {
		quizDescQuestionTextVew = view.findViewById(R.id.quiz_desc_question_txt);
		quizDescRadioGroup = view.findViewById(R.id.quiz_desc_radioGroup);
		quizDescRdBtnFirst = view.findViewById(R.id.quiz_desc_firstOp);
		quizDescRdBtnSecond = view.findViewById(R.id.quiz_desc_secondtOp);
		quizDescRdBtnThird = view.findViewById(R.id.quiz_desc_thirdOp);
		quizDescRdBtnFourth = view.findViewById(R.id.quiz_desc_fourthOp);
		quizDescBtnSubmit = view.findViewById(R.id.quiz_desc_btnSubmit);
		quizDescBtnNext = view.findViewById(R.id.quiz_desc_btnNext);
		mPausePlayImg = view.findViewById(R.id.pause_play_imageView);
		mTimerTextView = view.findViewById(R.id.timer_textView);
		// The timer treats this value as milliseconds.
		mQuizTimeMilliSeconds = mPost.getMainQuizTime();
		numQuizTextView = view.findViewById(R.id.num_quiz_TextView);
		quizDescTitleTextView = view.findViewById(R.id.quiz_desc_title_txt);

		// This listener is later replaced by the one set in showQuestionListData. Until then, this
		// fragment's onClick ignores submit and radio clicks, because it acts only on the Next id.
		quizDescBtnSubmit.setOnClickListener(this);
		quizDescBtnNext.setOnClickListener(this);
		quizDescRdBtnFirst.setOnClickListener(this);
		quizDescRdBtnSecond.setOnClickListener(this);
		quizDescRdBtnThird.setOnClickListener(this);
		quizDescRdBtnFourth.setOnClickListener(this);

		// The fetch runs asynchronously, and its callbacks arrive on the main thread, so they may
		// touch views directly.
		apiInterface.readQuizList(mCatId, mPost.getId())
				.enqueue(new Callback<List<Posts>>() {
					@Override
					public void onResponse(Call<List<Posts>> call, Response<List<Posts>> response) {
						Log.e(TAG, "onResponse: readquiz " + response.body());
						// An error reply has no list: it is shown and the quiz does not start.
						if (response.body() == null) {
							Toast.makeText(mContext, "" + response.message(), Toast.LENGTH_SHORT).show();
							dismissProgressDialog();
							return;
						}
						// The static list now points at the response list, and mTotalQuiz is taken
						// from it once the user confirms.
						questionArrayList = response.body();
						dismissProgressDialog();
						new AlertDialog.Builder(mContext)
								.setMessage("Are you ready")
								.setIcon(R.drawable.ic_action_ready)
								.setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The root view is captured so the submit handler can look
										// up the checked RadioButton by its id.
										showQuestionListData(view);
										showTiming();
									}
								}).show();
					}

					@Override
					public void onFailure(Call<List<Posts>> call, Throwable t) {
						Log.e(TAG, "onFailure: " + t.getMessage());
						Toast.makeText(mContext, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}
				});
		LinearLayout adContainer = view.findViewById(R.id.adMobQuizView);
		showBannerAdsInQuiz(adContainer);
		// A horizontal layout manager whose canScrollHorizontally returns false, so a list using
		// it cannot be scrolled sideways by the user.
		layout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
			@Override
			public boolean canScrollHorizontally() {
				return false;
			}
		};
	}


	private void showQuestionListData(View view) {

		Log.w(TAG, "showquestionTestData: -----------------------------------------" + questionArrayList.size());
		// mTotalQuiz stays at the fetched count; both showNextQuestion and the last-question check
		// compare against it.
		mTotalQuiz = questionArrayList.size();

		showNextQuestion(nextQuestion);

		quizDescBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An id of -1 means no option is checked, so nothing is scored.
				if (quizDescRadioGroup.getCheckedRadioButtonId() == -1) {
					Toast.makeText(getContext(), "select any option", Toast.LENGTH_SHORT).show();
				} else if (nextQuestion < mTotalQuiz) {
					int radioId = quizDescRadioGroup.getCheckedRadioButtonId();

					mRadioButton = view.findViewById(radioId);

					// An answer is right only if the option text equals getAnsOption exactly; a
					// null answer always counts as wrong.
					if (questionArrayList.get(nextQuestion).getAnsOption() != null && mRadioButton.getText().toString().equals(questionArrayList.get(nextQuestion).getAnsOption())) {
						score += 10;
						rightAnswer++;
						mRadioButton.setBackgroundColor(getResources().getColor(R.color.green));
						MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.winner);
						// Each sound gets its own player, which is released when playback
						// completes.
						mediaPlayer.setOnCompletionListener(MediaPlayer::release);
						mediaPlayer.start();
					} else {
						mRadioButton.setBackgroundColor(getResources().getColor(R.color.red));
						MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.loser);
						mediaPlayer.setOnCompletionListener(MediaPlayer::release);
						mediaPlayer.start();
						// After a wrong answer, the option whose text matches the answer is turned
						// green. If no option matches, only the red choice is shown.
						if (questionArrayList.get(nextQuestion).getAnsOption() != null && quizDescRdBtnFirst.getText().toString().equals(questionArrayList.get(nextQuestion).getAnsOption())) {
							quizDescRdBtnFirst.setBackgroundColor(getResources().getColor(R.color.green));
						} else if (questionArrayList.get(nextQuestion).getAnsOption() != null && quizDescRdBtnSecond.getText().toString().equals(questionArrayList.get(nextQuestion).getAnsOption())) {
							quizDescRdBtnSecond.setBackgroundColor(getResources().getColor(R.color.green));
						} else if (questionArrayList.get(nextQuestion).getAnsOption() != null && quizDescRdBtnThird.getText().toString().equals(questionArrayList.get(nextQuestion).getAnsOption())) {
							quizDescRdBtnThird.setBackgroundColor(getResources().getColor(R.color.green));
						} else if (questionArrayList.get(nextQuestion).getAnsOption() != null && quizDescRdBtnFourth.getText().toString().equals(questionArrayList.get(nextQuestion).getAnsOption())) {
							quizDescRdBtnFourth.setBackgroundColor(getResources().getColor(R.color.green));
						}
					}


					quizDescBtnSubmit.setVisibility(View.GONE);
					quizDescBtnNext.setVisibility(View.VISIBLE);

					// Disabling the options and making them unclickable stops the answer from
					// being changed after it is scored.
					for (int i = 0; i < quizDescRadioGroup.getChildCount(); i++) {
						quizDescRadioGroup.getChildAt(i).setEnabled(false);
					}

					quizDescRdBtnFirst.setClickable(false);
					quizDescRdBtnSecond.setClickable(false);
					quizDescRdBtnThird.setClickable(false);
					quizDescRdBtnFourth.setClickable(false);

					// With 5 questions, submitting index 4 gives 4 >= 4, so Next stays hidden and
					// the result dialog opens.
					if (nextQuestion >= mTotalQuiz - 1) {

						quizDescBtnNext.setVisibility(View.GONE);
						showResultDialog();
						Log.e(TAG, "onClick: ----------------------------------------------------- score " + score + " Correct answer  -" + rightAnswer);
					}
				}
			}
		});
	}

	private void showTiming() {
		startTimer();
		mPausePlayImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTimerRunning) {
					pauseTimer();
				} else {
					startTimer();
				}
			}
		});
	}

	private void pauseTimer() {
		// The remaining time is kept in mQuizTimeMilliSeconds from the last tick, which is what
		// startTimer resumes from.
		mCountDownTimer.cancel();
		mTimerRunning = false;
		mPausePlayImg.setImageResource(R.drawable.ic_action_play);
	}


	private void startTimer() {

		// A new timer is built on each start because a cancelled CountDownTimer is not restarted
		// here. It ticks every 1000 ms from the remaining time.
		mCountDownTimer = new CountDownTimer(mQuizTimeMilliSeconds, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

				mQuizTimeMilliSeconds = millisUntilFinished;
				updateCountDownText();
			}

			@SuppressLint("InflateParams")
			@Override
			public void onFinish() {
				mTimerRunning = false;
				mPausePlayImg.setImageResource(R.drawable.ic_action_play);
				// The result dialog appears on time-out only if the fragment is resumed; otherwise
				// nothing is shown.
				if (isResumed()) {
					showResultDialog();
				}
			}
		}.start();
		mTimerRunning = true;
		mPausePlayImg.setImageResource(R.drawable.ic_action_pause);
	}

	/**
	 * The timer is cancelled here, as the quiz screen is gone, and the flag and the icon are reset.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		mTimerRunning = false;
		// Views are only bound when the fragment was created online
		if (mPausePlayImg != null) {
			mPausePlayImg.setImageResource(R.drawable.ic_action_play);
		}
	}

	private void updateCountDownText() {
		// For example, 95000 ms is 95 s, so minutes is 1 and seconds is 35, shown as "01:35".
		int minutes = (int) (mQuizTimeMilliSeconds / 1000) / 60;
		int seconds = (int) (mQuizTimeMilliSeconds / 1000) % 60;
		String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
		mTimerTextView.setText(timeLeftFormatted);
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.quiz_desc_btnNext) {
			// The previous choice is cleared before the options are re-enabled, so it does not
			// carry over to the next question.
			quizDescRadioGroup.clearCheck();
			// The visibility check means Next acts only while it is on screen, after a submit.
			if (quizDescBtnNext.getVisibility() == View.VISIBLE) {
				quizDescBtnNext.setVisibility(View.INVISIBLE);

				quizDescBtnNext.setVisibility(View.GONE);
				quizDescBtnSubmit.setVisibility(View.VISIBLE);
				for (int i = 0; i < quizDescRadioGroup.getChildCount(); i++) {
					quizDescRadioGroup.getChildAt(i).setEnabled(true);
				}
				quizDescRdBtnFirst.setClickable(true);
				quizDescRdBtnSecond.setClickable(true);
				quizDescRdBtnThird.setClickable(true);
				quizDescRdBtnFourth.setClickable(true);

				// Pre-increment moves the shared index first, so the submit handler then scores
				// the new question.
				showNextQuestion(++nextQuestion);
			}

		}
	}

	private void showNextQuestion(int nextQuestion) {
		// An index past the end shows a toast instead of reading outside the list.
		if (nextQuestion < mTotalQuiz) {
			setRdBtnBackEmpty();
			// The counter rises once per shown question, so the first call displays "1 / N".
			mNumQuiz++;
			numQuizTextView.setText(String.format("%d / %d", mNumQuiz, mTotalQuiz));
			quizDescQuestionTextVew.setText(questionArrayList.get(nextQuestion).getQuizQuestion());
			quizDescRdBtnFirst.setText(questionArrayList.get(nextQuestion).getFirstOption());
			quizDescRdBtnSecond.setText(questionArrayList.get(nextQuestion).getSecondOption());
			quizDescRdBtnThird.setText(questionArrayList.get(nextQuestion).getThirdOption());
			quizDescRdBtnFourth.setText(questionArrayList.get(nextQuestion).getFourthOption());

		} else {
			Toast.makeText(baseActivity, "This is final", Toast.LENGTH_SHORT).show();
		}
	}

	private void setRdBtnBackEmpty() {
		// Restores the default background on all four options, replacing the green or red set
		// during the previous submit.
		quizDescRdBtnFirst.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rd_btn_background));
		quizDescRdBtnSecond.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rd_btn_background));
		quizDescRdBtnThird.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rd_btn_background));
		quizDescRdBtnFourth.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rd_btn_background));
	}

	private void showResultDialog() {
		// Cancelling the timer stops onFinish from opening a second result dialog after a
		// last-question submit.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}

		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog cannot be cancelled, so its button is the only way out, and that button
		// finishes the activity.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.layout_dialog_result);

		TextView mTxtScore = dialog.findViewById(R.id.result_txt_score);
		TextView mTextCorrect = dialog.findViewById(R.id.result_txt_correct);
		Button mBtnDiss = dialog.findViewById(R.id.result_btn_dismiss);
		mTxtScore.setText(String.valueOf(score));
		mTextCorrect.setText(String.valueOf(rightAnswer));

		mBtnDiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					// When AdsShow.checkTimeLimit passes for 125, an interstitial is shown first;
					// in both branches the dialog is dismissed and the activity finished.
					if (AdsShow.checkTimeLimit(mContext, 125)) {
						AdsShow.showFacebookInterstitial();
						dialog.dismiss();
						getActivity().finish();
					} else {
						dialog.dismiss();
						getActivity().finish();
					}
				}
			}
		});
		dialog.show();
	}


	private void showBannerAdsInQuiz(LinearLayout adContainer) {
		Log.e(TAG, "showBannerAdsInHome:  ");
		// fbQuizAdView is created in onAttach, so it must have run before this call.
		adContainer.addView(fbQuizAdView);
		fbQuizAdView.loadAd();
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// The cast requires the host to be a BaseActivity; any other host throws
		// ClassCastException.
		baseActivity = (BaseActivity) context;
		mContext = context;
		// A new banner view of height 50 is made on every attach and destroyed in onDestroy.
		fbQuizAdView = new AdView(mContext,
				"YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (fbQuizAdView != null) {
			fbQuizAdView.destroy();
		}
	}
}

/*
 * Covers taking a quiz and making one. A quiz is built through the API as a type 2 post with a
 * time in milliseconds plus its questions, then opened as the category's first post, where
 * startQuiz accepts the ready dialog. The add-quiz tests sign in a category admin and drive
 * AddQuizActivity's two steps, title and time first and then questions, with backEnd.outage making
 * sends fail. catId holds the category the current test made, for later API reads.
 */
package com.sk.krutidevtyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.sk.krutidevtyping.gk.home.CategoryActivity;
import com.sk.krutidevtyping.gk.home.DescriptionActivity;
import com.sk.krutidevtyping.gk.model.Posts;
import com.sk.krutidevtyping.gk.quiz.AddQuizActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class QuizTest extends AppHarness {
    private String catId;

    /** Makes a quiz through the app's API, as AddQuizActivity does: [question, four options, answer]... */
    private void createQuiz(String time, String[]... questions) throws Exception {
        // Each call makes a new category. The back end is cleared before each test, so this is the
        // only category and openCategory(0) reaches it.
        catId = createCategory("History");
        // The main quiz is stored as a post of type 2 with the given time. Its id is read back as
        // the current main quiz before the questions are attached to it.
        api().createMainQuiz(catId, "GK quiz", time, "2").execute();
        String quizId = api().getCurrentMainQuizId().execute().body().getId();
        for (String[] q : questions) {
            // Each array holds the question, four options, and then the answer as the text of the
            // right option.
            api().createQuiz(catId, quizId, q[0], q[1], q[2], q[3], q[4], q[5]).execute();
        }
    }

    /** Opens the quiz from its category and says OK to "Are you ready". */
    private static DescriptionActivity startQuiz() {
        DescriptionActivity quiz = openPost(openCategory(0), 0);
        // The ready prompt comes as an AlertDialog once the quiz has loaded, so this wait also
        // covers the server's answer.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ready = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you ready", ((TextView) ready.findViewById(android.R.id.message)).getText().toString());
        ready.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's effects, such as showing the first question, run before the
        // caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return quiz;
    }

    private static String text(Object holder, int id) {
        // Result fields live in a dialog and question fields in the activity, so the lookup goes
        // to whichever holder is passed.
        View view = holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((DescriptionActivity) holder).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    @Test
    public void quizScoresTenPerRightAnswerAndShowsTheResult() throws Exception {
        createQuiz("60000", new String[]{"Capital of India?", "Mumbai", "Delhi", "Pune", "Agra", "Delhi"},
                new String[]{"Largest state?", "Goa", "Kerala", "Assam", "Rajasthan", "Rajasthan"});
        DescriptionActivity quiz = startQuiz();
        assertEquals("Capital of India?", text(quiz, R.id.quiz_desc_question_txt));
        assertEquals("1 / 2", text(quiz, R.id.num_quiz_TextView));

        // The second option, Delhi, is right. After a question that is not the last is submitted,
        // Next appears.
        quiz.findViewById(R.id.quiz_desc_secondtOp).performClick();
        quiz.findViewById(R.id.quiz_desc_btnSubmit).performClick();
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.quiz_desc_btnNext).getVisibility());
        quiz.findViewById(R.id.quiz_desc_btnNext).performClick();
        assertEquals("Largest state?", text(quiz, R.id.quiz_desc_question_txt));

        // Goa is wrong and this is the last question, so submitting goes straight to the result:
        // one right answer scores 10.
        quiz.findViewById(R.id.quiz_desc_firstOp).performClick();
        quiz.findViewById(R.id.quiz_desc_btnSubmit).performClick();
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("10", text(result, R.id.result_txt_score));
        assertEquals("1", text(result, R.id.result_txt_correct));
        // Dismissing the result ends the quiz screen.
        result.findViewById(R.id.result_btn_dismiss).performClick();
        assertEquals(true, quiz.isFinishing());
    }

    @Test
    public void timerPausesAndItsEndShowsTheResult() throws Exception {
        // The timer is 5000 ms. The 2.1 s before the pause and the 4 s after it pass 5 s only if
        // the 10 paused seconds are not counted.
        createQuiz("5000", new String[]{"Capital of India?", "Mumbai", "Delhi", "Pune", "Agra", "Delhi"});
        DescriptionActivity quiz = startQuiz();
        // Submitting without a choice only warns.
        quiz.findViewById(R.id.quiz_desc_btnSubmit).performClick();
        assertEquals("select any option", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        quiz.findViewById(R.id.pause_play_imageView).performClick();
        String paused = text(quiz, R.id.timer_textView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(paused, text(quiz, R.id.timer_textView));

        quiz.findViewById(R.id.pause_play_imageView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The timer ran out with nothing answered, so the result scores 0.
        assertEquals("0", text(ShadowDialog.getLatestDialog(), R.id.result_txt_score));
    }

    @Test
    public void quizWithoutQuestionsOrThatCannotLoadDoesNotStart() throws Exception {
        // With no questions at all, the ready dialog still comes, but submitting never offers
        // Next.
        createQuiz("60000");
        DescriptionActivity empty = startQuiz();
        empty.findViewById(R.id.quiz_desc_firstOp).performClick();
        empty.findViewById(R.id.quiz_desc_btnSubmit).performClick();
        assertEquals(View.GONE, empty.findViewById(R.id.quiz_desc_btnNext).getVisibility());

        CategoryActivity category = openCategory(0);
        waitFor(() -> rows(category.findViewById(R.id.category_recyc)) == 1);
        // The quiz opens while backEnd.outage is 500: no ready dialog appears and no dialog is
        // left showing.
        backEnd.outage = 500;
        openPost(category, 0);
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        backEnd.outage = 0;
        row(category.findViewById(R.id.category_recyc), 0).performClick();
        // The network goes offline after the tap but before the screen is built; no progress
        // dialog may stay showing.
        offline();
        follow(category, DescriptionActivity.class);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    /** The category admin's add-quiz screen, opened from a new category. */
    private AddQuizActivity openAddQuiz() throws Exception {
        catId = createCategory("History");
        // Signed in as the category admin, the category screen offers the add-quiz button.
        FirebaseAuth.getInstance().signIn(CATEGORY_ADMIN);
        CategoryActivity category = openCategory(0);
        category.findViewById(R.id.add_quiz_btn).performClick();
        return follow(category, AddQuizActivity.class);
    }

    @Test
    public void failedSendsSayWhyAndTheQuizCanBeMadeAgain() throws Exception {
        AddQuizActivity addQuiz = openAddQuiz();
        // With outage -1 the send fails and the first step stays, title shown and question fields
        // hidden, so it can be sent again.
        backEnd.outage = -1;
        sendTitleAndTime(addQuiz);
        assertEquals(View.VISIBLE, addQuiz.findViewById(R.id.edt_quiz_title).getVisibility());
        assertEquals(View.GONE, addQuiz.findViewById(R.id.quiz_quest_linLayout).getVisibility());

        backEnd.outage = 0;
        sendTitleAndTime(addQuiz);
        assertEquals(View.VISIBLE, addQuiz.findViewById(R.id.quiz_quest_linLayout).getVisibility());

        typeQuestion(addQuiz);
        addQuiz.findViewById(R.id.radioBtn_add_third_option).performClick();
        backEnd.outage = -1;
        // The submitted toast shows at once on Next; the failed send later replaces it with
        // another toast.
        addQuiz.findViewById(R.id.btn__add_next_question).performClick();
        assertEquals("submitted", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !"submitted".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void adminAddsQuizQuestionByQuestion() throws Exception {
        AddQuizActivity addQuiz = openAddQuiz();
        assertEquals(View.GONE, addQuiz.findViewById(R.id.quiz_quest_linLayout).getVisibility());

        addQuiz.findViewById(R.id.btn__add_next_question).performClick();
        // Pressing Next with an empty title only sets an error on the field.
        assertEquals("Enter quiz title", ((TextView) addQuiz.findViewById(R.id.edt_quiz_title)).getError().toString());
        sendTitleAndTime(addQuiz);
        assertEquals(View.VISIBLE, addQuiz.findViewById(R.id.quiz_quest_linLayout).getVisibility());

        typeQuestion(addQuiz);
        // With no option chosen there is a toast, and settling shows that no createquiz.php
        // request went out.
        addQuiz.findViewById(R.id.btn__add_next_question).performClick();
        assertEquals("select any option", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(0, backEnd.requests("createquiz.php"));

        // The third option holds Delhi, so that text is stored as the answer.
        addQuiz.findViewById(R.id.radioBtn_add_third_option).performClick();
        addQuiz.findViewById(R.id.btn__add_next_question).performClick();
        waitFor(() -> "Question added".equals(ShadowToast.getTextOfLatestToast()));
        // A stored question clears the form for the next one.
        assertEquals("", ((EditText) addQuiz.findViewById(R.id.edt_add_question)).getText().toString());

        Posts quiz = api().getPosts(catId, 1).execute().body().get(0);
        assertEquals("2", quiz.getType());
        // The main quiz is kept as a type 2 post with the typed time.
        assertEquals(60000, quiz.getMainQuizTime());
        List<Posts> questions = api().readQuizList(catId, quiz.getId()).execute().body();
        assertEquals(1, questions.size());
        assertEquals("Delhi", questions.get(0).getAnsOption());
    }

    /** Types the quiz's title and time, presses Next and waits for the server's answers. */
    private static void sendTitleAndTime(AddQuizActivity addQuiz) {
        type(addQuiz, R.id.edt_quiz_title, "GK quiz");
        type(addQuiz, R.id.edt_quiz_time, "60000");
        addQuiz.findViewById(R.id.btn__add_next_question).performClick();
        // A dialog shows while the sends are under way; once it closes, the answers have come.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void typeQuestion(AddQuizActivity addQuiz) {
        type(addQuiz, R.id.edt_add_question, "Capital of India?");
        type(addQuiz, R.id.edt_add_first_option, "Mumbai");
        // The options are typed so that the third is Delhi, which the tests pick as the right
        // answer.
        type(addQuiz, R.id.edt_add_second_option, "Pune");
        type(addQuiz, R.id.edt_add_third_option, "Delhi");
        type(addQuiz, R.id.edt_add_fourth_option, "Agra");
    }

    private static void type(AddQuizActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }
}

/*
 * Runs the sleep questionnaire against the stubbed cloud. One test starts from the main screen's
 * test button, answers five questions by tapping the first answer bubble of the newest question,
 * and checks the report opened after the last answer. Another opens the report screen without
 * extras and expects the stored report read from the cloud. A third fails the question request and
 * expects the retry panel. The helpers read the chat ListView's adapter directly: question rows
 * are those of type IMVT_QA.
 */
package com.calsalio.c_sleep.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.model.UserModel;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.adapter.ChatMsgViewAdapter;
import com.calsalio.c_sleep.ui.activity.MainActivity;
import com.calsalio.c_sleep.ui.widget.flowtag.FlowTagLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.cloud.CloudStub;
import stubs.cloud.SleepRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;

public class SleepTestActivityTest extends AppTestBase {

    /**
     * Each answered question is one call to this route, so its call count tracks how many answers
     * were sent.
     */
    private static final String ANSWER = "v1/app/csleep/question/getTestReport";

    @Test
    public void answeringEveryQuestionGivesTheReport() {
        UserModel user = Accounts.logIn(cloud);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen asks getTotal for the test state when it starts. Waiting for that call
        // means the test button is tapped only after that request was made.
        waitUntil("the test state", () -> !cloud.calls("v1/app/csleep/question/getTotal").isEmpty());
        main.findViewById(R.id.btn_sleep_test).performClick();
        SleepTestActivity test = startedActivity(main, SleepTestActivity.class);
        ListView chat = test.findViewById(R.id.lv_test);
        waitUntil("the first question", () -> visibleText(test).contains("How long do you usually sleep?"));

        // Each pass taps an answer, then waits for the cloud to count that answer. Except after
        // the fifth, it also waits for the next question row before tapping again, so no answer is
        // sent to a question that is not shown yet.
        for (int answered = 1; answered <= 5; answered++) {
            pickFirstAnswer(chat);
            // The loop counter changes, so it is copied into an effectively final local for the
            // lambdas.
            int sent = answered;
            waitUntil("answer " + sent + " to reach the cloud", () -> cloud.calls(ANSWER).size() == sent);
            if (sent < 5) {
                waitUntil("question " + (sent + 1), () -> questionsShown(chat) == sent + 1);
            }
        }
        // The fifth call, at index 4, is the one that must carry lastFlag "1".
        assertEquals("1", cloud.calls(ANSWER).get(4).param("lastFlag"));
        // the report opens a moment after the last answer is taken
        waitUntil("the report opened", () -> {
            // Each poll advances the main looper by 200 ms, so the delayed start of the report
            // screen gets a chance to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(test).peekNextStartedActivity() != null;
        });

        SleepTestReportActivity report = startedActivity(test, SleepTestReportActivity.class);
        // The expected level is whatever the report stub stored for this user when the last answer
        // arrived.
        String level = SleepRoutes.reports(cloud).get(user.getUserId()).get("levelName").getAsString();
        assertEquals(level, ((TextView) report.findViewById(R.id.txt_level)).getText().toString());
    }

    @Test
    public void theLastReportIsReadFromTheCloudWhenOpenedAgain() {
        UserModel user = Accounts.logIn(cloud);
        com.google.gson.JsonObject kept = new com.google.gson.JsonObject();
        // Each of the five parts gets score "5" and a tip such as "mood tip", then the report is
        // stored for this user as if a test had been taken earlier.
        for (String part : new String[]{"body", "mood", "habit", "env", "other"}) {
            kept.addProperty(part, "5");
            kept.addProperty(part + "Tips", part + " tip");
        }
        kept.addProperty("levelName", "Fair sleeper");
        SleepRoutes.reports(cloud).put(user.getUserId(), kept);

        // The intent carries no extras, so the level shown can only come from the stored report in
        // the cloud.
        SleepTestReportActivity report = Robolectric.buildActivity(SleepTestReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SleepTestReportActivity.class)).setup().get();
        TextView level = report.findViewById(R.id.txt_level);
        waitUntil("the kept report", () -> "Fair sleeper".equals(level.getText().toString()));
    }

    @Test
    public void questionsThatFailToLoadOfferARetry() {
        cloud.route("v1/app/csleep/question/getQuestion", call -> {
            // Every question request fails with a fault of code 500, which should bring up the
            // retry panel.
            throw new CloudStub.Fault(500, "unavailable");
        });
        SleepTestActivity test = Robolectric.buildActivity(SleepTestActivity.class).setup().get();
        View retry = test.findViewById(R.id.sv_err_get_questions);
        waitUntil("the retry panel", () -> retry.getVisibility() == View.VISIBLE);
    }

    /**
     * Counts rows of the question type. Answer and other rows have different view types and are
     * left out.
     */
    private static int questionsShown(ListView chat) {
        int shown = 0;
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            if (chat.getAdapter().getItemViewType(i) == ChatMsgViewAdapter.IMsgViewType.IMVT_QA) {
                shown++;
            }
        }
        return shown;
    }

    /** Taps the first answer of the open question, as the user taps a bubble. */
    private static void pickFirstAnswer(ListView chat) {
        ListAdapter adapter = chat.getAdapter();
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if (adapter.getItemViewType(i) == ChatMsgViewAdapter.IMsgViewType.IMVT_QA) {
                View row = adapter.getView(i, null, chat);
                FlowTagLayout tags = row.findViewById(R.id.flow_tag);
                tags.getChildAt(0).performClick();
                return;
            }
        }
        throw new AssertionError("no question open");
    }
}

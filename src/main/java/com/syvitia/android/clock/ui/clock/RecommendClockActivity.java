/*
 * Runs a three-question wizard that turns the user's answers into a recommended alarm setup. Each
 * question page offers three options, and tapping one records the answer in that page's selection
 * field, highlights it and animates to the next page, while currentStep tracks which page is
 * shown. After the third answer, the first two answers pick a task type and task value and the
 * third picks a ring value. A summary page then describes them, and the create button passes them
 * to ClockActivity. Back input steps one page back, and on the first page it asks for confirmation
 * before closing.
 */
package com.syvitia.android.clock.ui.clock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.dialog.ConfirmDialog;
import com.syvitia.android.clock.ui.widget.AnimationShowUtils;
import com.syvitia.android.clock.ui.widget.RoundImageView;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.app.framework.wl.ui.widget.TitleBarView;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.libs.agent.IggAgent;

/**
 * Registers itself as the click listener for every option frame, both step-back controls and the
 * create button, so onClick is the single dispatch point for user input.
 */
public class RecommendClockActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = RecommendClockActivity.class.getSimpleName();

    private AppCompatImageView taskIconImage, ringIconImage;

    private TextView taskTypeText, ringTypeText, taskMemoText, ringMemoText, indexText, createClockText;

    private LinearLayout bottomOperLayout;

    private RelativeLayout backLayout;

    /**
     * Header and body containers for four pages: one to three are the question pages and four is
     * the summary. Forward and back transitions show one page's pair while hiding the neighbouring
     * page's pair.
     */
    private LinearLayout topOneLayout, topTwoLayout, topThreeLayout, topFourLayout, oneLayout, twoLayout, threeLayout, fourLayout;

    private RoundImageView topOneImage, topTwoImage, topThreeImage, topFourImage;

    /**
     * Option frames are named page first, then position, matching the fl_page_position ids that
     * onClick maps to selectOption(page, position). The texts and check icons below follow the
     * same scheme.
     */
    private View oneOneFrame, oneTwoFrame, oneThreeFrame, twoOneFrame, twoTwoFrame, twoThreeFrame, threeOneFrame, threeTwoFrame, threeThreeFrame;

    private TextView oneOneText, oneTwoText, oneThreeText, twoOneText, twoTwoText, twoThreeText, threeOneText, threeTwoText, threeThreeText;

    private ImageView oneOneIcon, oneTwoIcon, oneThreeIcon, twoOneIcon, twoTwoIcon, twoThreeIcon, threeOneIcon, threeTwoIcon, threeThreeIcon;


    private final int pageCount = 3;

    /**
     * Page currently shown: 1 to 3 for the questions and 4 for the summary. selectOption moves it
     * forward and showPreviousStep moves it back.
     */
    private int currentStep = 1;

    /**
     * Chosen option per page: -1 until that page is answered, then 1, 2 or 3. Answering the same
     * page again overwrites it.
     */
    private int oneSelection = -1, twoSelection = -1, threeSelection = -1;

    /**
     * Task type handed to ClockActivity. It and taskValue keep their defaults only if the answer
     * pair matches none of the nine combinations in selectOption.
     */
    private int taskType = 1;
    /**
     * Passed unchanged to ClockActivity.startWithRingTask. Nothing in this class assigns it.
     */
    private int defaultState = 1;

    private int taskValue = 1;
    /**
     * Ring value handed to ClockActivity, set from the third answer. Its default 0 selects the
     * mute summary text.
     */
    private int ringValue = 0;

    /**
     * Launches the wizard with a plain explicit intent and no extras, so every field starts from
     * its default.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RecommendClockActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole wizard.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_recommend_clock);

        // The title bar's own back button goes to onClick, where the backButtonId check catches
        // it. It always opens the exit confirmation, whatever page is shown.
        getTitleBarView().setBackClickListener(this);

        taskIconImage = findViewById(R.id.iv_task_icon);
        ringIconImage = findViewById(R.id.iv_ring_icon);
        taskTypeText = findViewById(R.id.tv_task_type);
        ringTypeText = findViewById(R.id.tv_ring_type);
        taskMemoText = findViewById(R.id.tv_task_memo);
        ringMemoText = findViewById(R.id.tv_ring_memo);
        bottomOperLayout = findViewById(R.id.ll_bottom_oper);
        backLayout = findViewById(R.id.rl_back);
        indexText = findViewById(R.id.tv_index);
        createClockText = findViewById(R.id.tv_create_clock);
        topOneLayout = findViewById(R.id.ll_top_one);
        topTwoLayout = findViewById(R.id.ll_top_two);
        topThreeLayout = findViewById(R.id.ll_top_three);
        topFourLayout = findViewById(R.id.ll_top_four);
        oneLayout = findViewById(R.id.ll_one);
        twoLayout = findViewById(R.id.ll_two);
        threeLayout = findViewById(R.id.ll_three);
        fourLayout = findViewById(R.id.ll_four);
        topOneImage = findViewById(R.id.riv_top_one);
        topTwoImage = findViewById(R.id.riv_top_two);
        topThreeImage = findViewById(R.id.riv_top_three);
        topFourImage = findViewById(R.id.riv_top_four);
        oneOneFrame = findViewById(R.id.fl_one_1);
        oneOneText = findViewById(R.id.tv_one_1);
        oneOneIcon = findViewById(R.id.iv_one_1);
        oneTwoFrame = findViewById(R.id.fl_one_2);
        oneTwoText = findViewById(R.id.tv_one_2);
        oneTwoIcon = findViewById(R.id.iv_one_2);
        oneThreeFrame = findViewById(R.id.fl_one_3);
        oneThreeText = findViewById(R.id.tv_one_3);
        oneThreeIcon = findViewById(R.id.iv_one_3);
        twoOneFrame = findViewById(R.id.fl_two_1);
        twoOneText = findViewById(R.id.tv_two_1);
        twoOneIcon = findViewById(R.id.iv_two_1);
        twoTwoFrame = findViewById(R.id.fl_two_2);
        twoTwoText = findViewById(R.id.tv_two_2);
        twoTwoIcon = findViewById(R.id.iv_two_2);
        twoThreeFrame = findViewById(R.id.fl_two_3);
        twoThreeText = findViewById(R.id.tv_two_3);
        twoThreeIcon = findViewById(R.id.iv_two_3);
        threeOneFrame = findViewById(R.id.fl_three_1);
        threeOneText = findViewById(R.id.tv_three_1);
        threeOneIcon = findViewById(R.id.iv_three_1);
        threeTwoFrame = findViewById(R.id.fl_three_2);
        threeTwoText = findViewById(R.id.tv_three_2);
        threeTwoIcon = findViewById(R.id.iv_three_2);
        threeThreeFrame = findViewById(R.id.fl_three_3);
        threeThreeText = findViewById(R.id.tv_three_3);
        threeThreeIcon = findViewById(R.id.iv_three_3);

        // Start on page one: only its header and body are visible. The other pages stay GONE until
        // a fade-in animation shows them.
        topOneLayout.setVisibility(View.VISIBLE);
        topTwoLayout.setVisibility(View.GONE);
        topThreeLayout.setVisibility(View.GONE);
        topFourLayout.setVisibility(View.GONE);
        oneLayout.setVisibility(View.VISIBLE);
        twoLayout.setVisibility(View.GONE);
        threeLayout.setVisibility(View.GONE);
        fourLayout.setVisibility(View.GONE);

        // The bottom operation bar is shown during the questions. The create button stays hidden
        // until selectOption swaps the two on the summary page.
        bottomOperLayout.setVisibility(View.VISIBLE);
        createClockText.setVisibility(View.GONE);

        findViewById(R.id.btn_back_txt).setOnClickListener(this);
        backLayout.setOnClickListener(this);
        createClockText.setOnClickListener(this);
        oneOneFrame.setOnClickListener(this);
        oneTwoFrame.setOnClickListener(this);
        oneThreeFrame.setOnClickListener(this);
        twoOneFrame.setOnClickListener(this);
        twoTwoFrame.setOnClickListener(this);
        twoThreeFrame.setOnClickListener(this);
        threeOneFrame.setOnClickListener(this);
        threeTwoFrame.setOnClickListener(this);
        threeThreeFrame.setOnClickListener(this);

        // Logs the opening of the wizard as a "recommend" click event.
        IggAgent.getInstance().onEvent(new TagClick("recommend"));
    }

    /**
     * Opens a confirmation dialog with the recommend cancel title and text. Confirming finishes
     * the activity without creating an alarm; cancelling leaves the wizard on its current page
     * with its answers untouched.
     */
    private void goBack() {
        ConfirmDialog confirmDialog = ConfirmDialog.showPermissionConfirm(this);
        confirmDialog.updateContent(getResources().getString(R.string.recommend_title_cancel), getResources().getString(R.string.recommend_txt_cancel),
                getResources().getString(R.string.index_btn_confirm), getResources().getString(R.string.index_btn_cancel));
        confirmDialog.listener = new ConfirmDialog.ExitListener() {
            @Override
            public void confirm() {
                finish();
            }

            @Override
            public void cancel() {

            }
        };
    }

    /**
     * Moves back one page by mirroring the forward transition in selectOption: the previous page
     * slides in while the current one fades out, and currentStep and the index text drop by one.
     * On page one it opens the exit confirmation instead. Page four, the summary, has no case, so
     * back input there changes nothing. Earlier answers are kept, and tapping an option again
     * overwrites the stored choice.
     */
    private void showPreviousStep() {
        switch (currentStep) {
            case 1:
                goBack();
                break;
            case 2:
                currentStep = 1;
                indexText.setText("1");
                AnimationShowUtils.slideIn(topOneLayout, 400);
                AnimationShowUtils.slideIn(oneLayout, 400);
                AnimationShowUtils.slideIn(topOneImage, 400);

                AnimationShowUtils.animateFade(twoLayout, AnimationShowUtils.AnimationState.STATE_HIDDEN, 400);
                AnimationShowUtils.animateFade(topTwoLayout, AnimationShowUtils.AnimationState.STATE_HIDDEN, 400);
                AnimationShowUtils.animateFade(topTwoImage, AnimationShowUtils.AnimationState.STATE_HIDDEN, 400);
                // Once the 400 ms transitions have run, clears the animations from the layouts so
                // later animations on them start from a fresh state.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topOneLayout.clearAnimation();
                        oneLayout.clearAnimation();
                        twoLayout.clearAnimation();
                        topTwoLayout.clearAnimation();
                    }
                }, 400);
                break;
            case 3:
                currentStep = 2;
                indexText.setText("2");
                AnimationShowUtils.slideIn(topTwoLayout, 400);
                AnimationShowUtils.slideIn(twoLayout, 400);
                AnimationShowUtils.slideIn(topTwoImage, 400);

                AnimationShowUtils.animateFade(threeLayout, AnimationShowUtils.AnimationState.STATE_HIDDEN, 400);
                AnimationShowUtils.animateFade(topThreeLayout, AnimationShowUtils.AnimationState.STATE_HIDDEN, 400);
                AnimationShowUtils.animateFade(topThreeImage, AnimationShowUtils.AnimationState.STATE_HIDDEN, 400);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topTwoLayout.clearAnimation();
                        twoLayout.clearAnimation();
                        threeLayout.clearAnimation();
                        topThreeLayout.clearAnimation();
                    }
                }, 400);
                break;
        }
    }

    /**
     * Restores every option on the given page to its unselected look: transparent background,
     * text_color_t2 text and a hidden check icon. Any step other than 1 to 3 does nothing.
     */
    private void resetOptionStyles(int step) {
        if (step == 1) {
            // Setting a transparent colour replaces the rounded highlight drawable that
            // selectOption put on a chosen frame.
            oneOneFrame.setBackgroundColor(getResources().getColor(R.color.transparent));
            oneTwoFrame.setBackgroundColor(getResources().getColor(R.color.transparent));
            oneThreeFrame.setBackgroundColor(getResources().getColor(R.color.transparent));

            oneOneText.setTextColor(getResources().getColor(R.color.text_color_t2));
            oneTwoText.setTextColor(getResources().getColor(R.color.text_color_t2));
            oneThreeText.setTextColor(getResources().getColor(R.color.text_color_t2));

            oneOneIcon.setVisibility(View.GONE);
            oneTwoIcon.setVisibility(View.GONE);
            oneThreeIcon.setVisibility(View.GONE);
        } else if (step == 2) {
            twoOneFrame.setBackgroundColor(getResources().getColor(R.color.transparent));
            twoTwoFrame.setBackgroundColor(getResources().getColor(R.color.transparent));
            twoThreeFrame.setBackgroundColor(getResources().getColor(R.color.transparent));

            twoOneText.setTextColor(getResources().getColor(R.color.text_color_t2));
            twoTwoText.setTextColor(getResources().getColor(R.color.text_color_t2));
            twoThreeText.setTextColor(getResources().getColor(R.color.text_color_t2));

            twoOneIcon.setVisibility(View.GONE);
            twoTwoIcon.setVisibility(View.GONE);
            twoThreeIcon.setVisibility(View.GONE);
        } else if (step == 3) {
            threeOneFrame.setBackgroundColor(getResources().getColor(R.color.transparent));
            threeTwoFrame.setBackgroundColor(getResources().getColor(R.color.transparent));
            threeThreeFrame.setBackgroundColor(getResources().getColor(R.color.transparent));

            threeOneText.setTextColor(getResources().getColor(R.color.text_color_t2));
            threeTwoText.setTextColor(getResources().getColor(R.color.text_color_t2));
            threeThreeText.setTextColor(getResources().getColor(R.color.text_color_t2));

            threeOneIcon.setVisibility(View.GONE);
            threeTwoIcon.setVisibility(View.GONE);
            threeThreeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Records an answer and advances one page. The page's styles are reset first, so only the
     * newly tapped option ends up highlighted with the rounded background, text_color_t4 text and
     * a visible check icon. Pages one and two slide the current page out and fade the next one in
     * over 400 ms. Page three also computes the recommendation and shows the summary. A position
     * other than 1 to 3 sets no selection but still advances.
     */
    private void selectOption(int step, int position) {
        if (step == 1) {
            // Each page logs its own click event: recommend2, recommend3 and recommend_detail for
            // pages one to three.
            IggAgent.getInstance().onEvent(new TagClick("recommend2"));
            resetOptionStyles(1);
            if (position == 1) {
                oneSelection = 1;
                oneOneFrame.setBackground(getResources().getDrawable(R.drawable.bg_common_c3_round_8dp));
                oneOneText.setTextColor(getResources().getColor(R.color.text_color_t4));
                oneOneIcon.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                oneSelection = 2;
                oneTwoFrame.setBackground(getResources().getDrawable(R.drawable.bg_common_c3_round_8dp));
                oneTwoText.setTextColor(getResources().getColor(R.color.text_color_t4));
                oneTwoIcon.setVisibility(View.VISIBLE);
            } else if (position == 3) {
                oneSelection = 3;
                oneThreeFrame.setBackground(getResources().getDrawable(R.drawable.bg_common_c3_round_8dp));
                oneThreeText.setTextColor(getResources().getColor(R.color.text_color_t4));
                oneThreeIcon.setVisibility(View.VISIBLE);
            }

            // currentStep changes at once, so a back input during the 400 ms animation already
            // steps back from page two.
            currentStep = 2;
            indexText.setText("2");
            AnimationShowUtils.slideOut(topOneLayout, 400);
            AnimationShowUtils.slideOut(oneLayout, 400);
            AnimationShowUtils.slideOut(topOneImage, 400);

            AnimationShowUtils.animateFade(twoLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400);
            AnimationShowUtils.animateFade(topTwoLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400);
            AnimationShowUtils.animateFade(topTwoImage, AnimationShowUtils.AnimationState.STATE_SHOW, 400);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    topOneLayout.clearAnimation();
                    oneLayout.clearAnimation();
                    twoLayout.clearAnimation();
                    topTwoLayout.clearAnimation();
                }
            }, 400);

        } else if (step == 2) {
            IggAgent.getInstance().onEvent(new TagClick("recommend3"));
            resetOptionStyles(2);
            if (position == 1) {
                twoSelection = 1;
                twoOneFrame.setBackground(getResources().getDrawable(R.drawable.bg_common_c3_round_8dp));
                twoOneText.setTextColor(getResources().getColor(R.color.text_color_t4));
                twoOneIcon.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                twoSelection = 2;
                twoTwoFrame.setBackground(getResources().getDrawable(R.drawable.bg_common_c3_round_8dp));
                twoTwoText.setTextColor(getResources().getColor(R.color.text_color_t4));
                twoTwoIcon.setVisibility(View.VISIBLE);
            } else if (position == 3) {
                twoSelection = 3;
                twoThreeFrame.setBackground(getResources().getDrawable(R.drawable.bg_common_c3_round_8dp));
                twoThreeText.setTextColor(getResources().getColor(R.color.text_color_t4));
                twoThreeIcon.setVisibility(View.VISIBLE);
            }

            currentStep = 3;
            indexText.setText("3");
            AnimationShowUtils.slideOut(topTwoLayout, 400);
            AnimationShowUtils.slideOut(twoLayout, 400);
            AnimationShowUtils.slideOut(topTwoImage, 400);

            AnimationShowUtils.animateFade(threeLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400);
            AnimationShowUtils.animateFade(topThreeLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400);
            AnimationShowUtils.animateFade(topThreeImage, AnimationShowUtils.AnimationState.STATE_SHOW, 400);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    topTwoLayout.clearAnimation();
                    twoLayout.clearAnimation();
                    threeLayout.clearAnimation();
                    topThreeLayout.clearAnimation();
                }
            }, 400);

        } else if (step == 3) {
            IggAgent.getInstance().onEvent(new TagClick("recommend_detail"));
            resetOptionStyles(3);
            if (position == 1) {
                threeSelection = 1;
                threeOneFrame.setBackground(getResources().getDrawable(R.drawable.bg_common_c3_round_8dp));
                threeOneText.setTextColor(getResources().getColor(R.color.text_color_t4));
                threeOneIcon.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                threeSelection = 2;
                threeTwoFrame.setBackground(getResources().getDrawable(R.drawable.bg_common_c3_round_8dp));
                threeTwoText.setTextColor(getResources().getColor(R.color.text_color_t4));
                threeTwoIcon.setVisibility(View.VISIBLE);
            } else if (position == 3) {
                threeSelection = 3;
                threeThreeFrame.setBackground(getResources().getDrawable(R.drawable.bg_common_c3_round_8dp));
                threeThreeText.setTextColor(getResources().getColor(R.color.text_color_t4));
                threeThreeIcon.setVisibility(View.VISIBLE);
            }

            // The answers to the first two questions decide the task type and its value
            if (oneSelection == 1 && twoSelection == 1) {
                taskType = 4;
                taskValue = 5;
            } else if (oneSelection == 2 && twoSelection == 1) {
                taskType = 4;
                taskValue = 3;
            } else if (oneSelection == 3 && twoSelection == 1) {
                taskType = 4;
                taskValue = 1;
            } else if (oneSelection == 1 && twoSelection == 2) {
                taskType = 3;
                taskValue = 10;
            } else if (oneSelection == 2 && twoSelection == 2) {
                taskType = 3;
                taskValue = 5;
            } else if (oneSelection == 3 && twoSelection == 2) {
                taskType = 3;
                taskValue = 3;
            } else if (oneSelection == 1 && twoSelection == 3) {
                taskType = 1;
                taskValue = 0;
            } else if (oneSelection == 2 && twoSelection == 3) {
                taskType = 1;
                taskValue = 0;
            } else if (oneSelection == 3 && twoSelection == 3) {
                taskType = 1;
                taskValue = 0;
            }

            // Third answer 1 gives ringValue 2, answer 2 gives 1, and answer 3 or an unset answer
            // gives 0.
            if (threeSelection == 1) {
                ringValue = 2;
            } else if (threeSelection == 2) {
                ringValue = 1;
            } else {
                ringValue = 0;
            }

            // For types 4 and 3, the memo formats taskValue into its first string and appends a
            // second string. Any other type, including the default 1, uses two fixed strings with
            // no value.
            if (taskType == 4) {
                taskTypeText.setText(getResources().getString(R.string.task_txt_math));
                taskMemoText.setText(getResources().getString(R.string.recommend_txt_recommend3, String.valueOf(taskValue)) + getResources().getString(R.string.recommend_txt_recommend6));
            } else if (taskType == 3) {
                taskTypeText.setText(getResources().getString(R.string.task_txt_shake));
                taskMemoText.setText(getResources().getString(R.string.recommend_txt_recommend4, String.valueOf(taskValue)) + getResources().getString(R.string.recommend_txt_recommend7));
            } else {
                taskTypeText.setText(getResources().getString(R.string.task_txt_default));
                taskMemoText.setText(getResources().getString(R.string.recommend_txt_recommend5) + getResources().getString(R.string.recommend_txt_recommend8));
            }

            // The ring summary follows ringValue in the same way: 2 shows the ring_txt_noisy
            // label, 1 shows ring_txt_ring, and anything else shows ring_txt_mute, each with its
            // own memo string.
            if (ringValue == 2) {
                ringTypeText.setText(getResources().getString(R.string.ring_txt_noisy));
                ringMemoText.setText(getResources().getString(R.string.recommend_txt_recommend9));
            } else if (ringValue == 1) {
                ringTypeText.setText(getResources().getString(R.string.ring_txt_ring));
                ringMemoText.setText(getResources().getString(R.string.recommend_txt_recommend10));
            } else {
                ringTypeText.setText(getResources().getString(R.string.ring_txt_mute));
                ringMemoText.setText(getResources().getString(R.string.recommend_txt_recommend11));
            }

            // Page four is the summary. indexText stays at 3, and showPreviousStep has no case for
            // it, so the step-back controls and the back key do nothing from here. The create
            // button and the title bar back button still act.
            currentStep = 4;
            AnimationShowUtils.slideOut(topThreeLayout, 400);
            AnimationShowUtils.slideOut(threeLayout, 400);
            AnimationShowUtils.slideOut(topThreeImage, 400);

            AnimationShowUtils.animateFade(fourLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400);
            AnimationShowUtils.animateFade(topFourLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400);
            AnimationShowUtils.animateFade(topFourImage, AnimationShowUtils.AnimationState.STATE_SHOW, 400);

            // The bar is set INVISIBLE, then given a 300 ms set that moves it down by its own
            // height and fades it out. fillAfter keeps that end state once the set finishes.
            bottomOperLayout.setVisibility(View.INVISIBLE);
            TranslateAnimation translateAnimation1 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, 0.0f);
            AnimationSet animationSet1 = new AnimationSet(true);
            animationSet1.setFillAfter(true);
            animationSet1.setDuration(300);
            animationSet1.addAnimation(translateAnimation1);
            animationSet1.addAnimation(alphaAnimation1);
            bottomOperLayout.setAnimation(animationSet1);
            bottomOperLayout.startAnimation(animationSet1);

            // The create button is made visible, then rises from one of its own heights below
            // while fading in over the same 300 ms, taking the bar's place.
            createClockText.setVisibility(View.VISIBLE);
            TranslateAnimation translateAnimation2 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);
            AnimationSet animationSet2 = new AnimationSet(true);
            animationSet2.setFillAfter(true);
            animationSet2.setDuration(300);
            animationSet2.addAnimation(translateAnimation2);
            animationSet2.addAnimation(alphaAnimation2);
            createClockText.setAnimation(animationSet2);
            createClockText.startAnimation(animationSet2);

            // Clears the finished page transitions after 400 ms. The bar and the create button are
            // not cleared here, so their fillAfter end states remain.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    threeLayout.clearAnimation();
                    fourLayout.clearAnimation();
                    topFourLayout.clearAnimation();
                    topThreeLayout.clearAnimation();
                }
            }, 400);
        }
    }

    /**
     * Dispatch point for every registered view. The title bar back button is matched first through
     * TitleBarView.backButtonId and always asks to leave, while the text and layout back controls
     * step back one page.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == TitleBarView.backButtonId) {
            goBack();
        } else {
            switch (view.getId()) {
                case R.id.btn_back_txt:
                    showPreviousStep();
                    break;
                case R.id.rl_back:
                    showPreviousStep();
                    break;
                // Creating the alarm logs recommend_setting and calls
                // RemindAlarmHelper.trackNewUserAdd. It then opens ClockActivity with
                // defaultState, ringValue, taskType and taskValue, and finishes this activity so
                // the wizard is closed behind the clock screen.
                case R.id.tv_create_clock:
                    IggAgent.getInstance().onEvent(new TagClick("recommend_setting"));
                    RemindAlarmHelper.trackNewUserAdd();
                    ClockActivity.startWithRingTask(this, defaultState, ringValue, taskType, taskValue);
                    finish();
                    break;
                // Each option id maps to selectOption(page, position), following the
                // fl_page_position naming of the ids.
                case R.id.fl_one_1:
                    selectOption(1, 1);
                    break;
                case R.id.fl_one_2:
                    selectOption(1, 2);
                    break;
                case R.id.fl_one_3:
                    selectOption(1, 3);
                    break;
                case R.id.fl_two_1:
                    selectOption(2, 1);
                    break;
                case R.id.fl_two_2:
                    selectOption(2, 2);
                    break;
                case R.id.fl_two_3:
                    selectOption(2, 3);
                    break;
                case R.id.fl_three_1:
                    selectOption(3, 1);
                    break;
                case R.id.fl_three_2:
                    selectOption(3, 2);
                    break;
                case R.id.fl_three_3:
                    selectOption(3, 3);
                    break;
            }
        }
    }

    /**
     * Consumes the back key on its down event and routes it to showPreviousStep, so hardware back
     * goes one page back instead of closing the activity. On page one that opens the confirmation,
     * and on the summary it does nothing. All other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showPreviousStep();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows one form page inside a nested scroll view, as a vertical column with one container per
 * section, all held in a single FrameLayout child; callers cannot add other children, because the
 * public addView overloads throw. setEntryFormPage stores the page, the answers and the settings,
 * can put a page-title section first, and then rebuilds the column either at once or with a
 * slide-and-fade transition. While the view is attached, a BehaviorSubject that every section
 * container receives drives a pipeline. Each emission recomputes the answers of visible questions,
 * merges them into the stored map, runs the rule checks on each container and notifies the
 * listener. Activity results, permission results and progress updates go to every container in
 * section order. The activity, fragment, controller and settings must be in place before
 * setEntryFormPage, because every container is built from them.
 */
package com.ixlato.lib.forms.ui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.bluelinelabs.conductor.Controller;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhEntryFormFormSection;
import com.ixlato.lib.forms.DhEntryFormQuestion;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormPage;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.IEntryFormSection;
import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.ixlato.lib.forms.properties.DhEntryFormPageTitleProperties;
import com.ixlato.lib.forms.ui.FormSettings;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A scroll view which contains the current {@link IEntryFormPage} which manages the entire current page of questions form.
 */
public class EntryFormScrollView extends NestedScrollView implements EntryFormQuestionContainer.OnQuestionErrorListener, NestedScrollView.OnScrollChangeListener {

    /**
     * Duration in milliseconds for the outgoing page's slide and fade, and for FORWARD and
     * BACKWARD transitions.
     */
    private static final long ANIM_DURATION = 300;
    /**
     * Delay in milliseconds before the listener is asked to refresh the scroll buttons after a
     * page loads, so this runs after the scroll-to-top, which is posted with no delay.
     */
    private static final int PAGE_LOAD_BUTTON_DELAY = 100;

    /**
     * The only direct child of the scroll view. Because it is a FrameLayout, the outgoing and
     * incoming section columns overlap while they animate. It is built with getContext() during
     * field initialisation, which runs after the super constructor.
     */
    private final ViewGroup mScrollContainer = new FrameLayout(getContext());
    /**
     * Width in pixels of the default display, measured once in init and used as the slide
     * distance.
     */
    private float mScreenWidth;

    /**
     * One container per section of the current page, in section order. It is cleared and refilled
     * on every page change, and read by answer collection, validation and result forwarding.
     */
    protected List<IEntryFormQuestionContainer> mQuestionContainers;
    /**
     * The vertical column that holds the current page's section views; a new one is created for
     * each page.
     */
    protected ViewGroup mSectionContainer;

    private OnStateChangeListener mStateChangedListener;
    /**
     * The latest answers. It is replaced by new immutable maps rather than changed in place.
     */
    private DhFormsImmutableMap mAnswersMap;

    /**
     * Holds the answers subscription; it is created lazily and is disposed and set to null on
     * attach and detach.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    /**
     * Passed to every section container. Each value emitted while attached triggers a recompute of
     * the answers, and a resubscription first receives the latest value again.
     */
    private io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> mAnswersSubject;
    private AppCompatActivity mActivity;

    private IEntryFormPage mPage;
    private FormSettings mSettings;
    private Controller mController;
    private Fragment mFragment;

    private AnimatorSet mAnimSet;
    /**
     * Set when the slide-out or slide-in starts and cleared when the slide-in ends or is
     * cancelled. While it is true, validation fails and scroll-button and rule-check updates are
     * skipped.
     */
    private boolean mAnimRunning;

    /**
     * Progress values given to each newly built container; updateProgress changes them.
     */
    private int mTotalPagesLeft = 0;
    private int mTotalViewedPages = 0;

    public EntryFormScrollView(Context context) {
        super(context);
        // A context that is not an AppCompatActivity makes this cast throw ClassCastException.
        mActivity = (AppCompatActivity) context;
        init(context);
    }

    public EntryFormScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (AppCompatActivity) context;
        init(context);
    }

    public EntryFormScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (AppCompatActivity) context;
        init(context);
    }

    /**
     * Creates the composite lazily, so a new subscription still works after unsubscribe has
     * disposed the old composite and set it to null.
     */
    private void addSubscription(io.reactivex.disposables.Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * Column that stacks the section views of one page from top to bottom.
     */
    private LinearLayout createScrollContainer(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        return linearLayout;
    }

    /**
     * FORWARD, BACKWARD and any other value give ANIM_DURATION; NONE gives zero.
     */
    private long getAnimDurationByDirection(EntryFormButtonDirection direction) {
        switch (direction) {
            case FORWARD:
            case BACKWARD:
                return ANIM_DURATION;
            case NONE:
                return 0;
            default:
                return ANIM_DURATION;
        }
    }

    /**
     * Reads the full size of the default display and returns only its width.
     */
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Matches the parent's width and wraps the content's height, so the page content decides the
     * scroll range.
     */
    private ViewGroup.LayoutParams getScrollContainerLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Start x of the incoming page, while the outgoing page moves to the negated value. With a
     * width of 1080, FORWARD brings the new page in from -1080 while the old one moves to 1080,
     * and BACKWARD does the reverse.
     */
    private float getXbyDirection(EntryFormButtonDirection direction) {
        switch (direction) {
            case FORWARD:
            case NONE:
                return -mScreenWidth;
            case BACKWARD:
                return mScreenWidth;
            default:
                return mScreenWidth;
        }
    }

    /**
     * Clears any existing children first because a nested scroll view accepts only one child. The
     * container is added through super.addView, because this class's own addView overloads throw.
     */
    private void init(Context context) {
        if (getChildCount() != 0) {
            removeAllViews();
        }
        super.addView(mScrollContainer, getScrollContainerLayoutParams());
        mScreenWidth = getScreenWidth(context);
        setOnScrollChangeListener(this);
        mAnswersSubject = io.reactivex.subjects.BehaviorSubject.create();
    }

    /**
     * Rebuilds the page without animation and throws if no page was set. The old column is removed
     * at once before the new column is filled, one container per section.
     */
    private void invalidatePage() {
        if (mPage == null) {
            throw new IllegalStateException("You must pass in a " + IEntryFormPage.class.getSimpleName() + " to use " + EntryFormScrollView.class.getSimpleName());
        }

        if (mSectionContainer != null) {
            mScrollContainer.removeView(mSectionContainer);
            mSectionContainer = null;
        }
        mSectionContainer = createScrollContainer(mActivity);
        mScrollContainer.addView(mSectionContainer, getScrollContainerLayoutParams());

        if (mQuestionContainers != null) {
            mQuestionContainers.clear();
        } else {
            mQuestionContainers = new ArrayList<>();
        }

        List<IEntryFormSection> sections = mPage.getSections();
        int sectionSize = sections.size();
        IEntryFormSection section;
        IEntryFormQuestionContainer questionContainer;

        for (int i = 0; i < sectionSize; ++i) {
            // Init the section and add it to the scroll view
            section = sections.get(i);
            // Each container receives the shared subject, the current answers, the settings, this
            // view as its error listener and the stored progress values.
            questionContainer = new EntryFormQuestionContainer(mActivity, mFragment, mController, section, mAnswersMap, mAnswersSubject, mSettings, this, mTotalPagesLeft, mTotalViewedPages);
            mQuestionContainers.add(questionContainer);
            mSectionContainer.addView(questionContainer.getView());
        }

        // Schedules the scroll to the top and the button-state refresh after the views are added.
        onPostAddQuestionsToView();
    }

    /**
     * Animated rebuild. A null or NONE direction falls back to the immediate invalidatePage.
     * Otherwise the old column slides out first and the new column is filled when its own slide-in
     * starts.
     */
    private void invalidatePageAnim(final EntryFormButtonDirection direction) {
        if (mPage == null) {
            throw new IllegalStateException("You must pass in a " + IEntryFormPage.class.getSimpleName() + " to use " + EntryFormScrollView.class.getSimpleName());
        }

        if (direction == EntryFormButtonDirection.NONE || direction == null) {
            invalidatePage();
            return;
        }
        final long animDuration = getAnimDurationByDirection(direction);

        // Ends any running transition first. Its end listeners then remove the previous outgoing
        // column and reset the animation state before the new set is built.
        if (mAnimRunning && mAnimSet != null) {
            mAnimSet.end();
        }
        mAnimSet = null;
        mAnimSet = new AnimatorSet();
        // A duration set on an AnimatorSet is applied to every child animator when the set starts.
        mAnimSet.setDuration(animDuration);

        final ViewGroup sectionContainerToRemove;
        ObjectAnimator slideOut = null;
        ObjectAnimator fadeOut = null;

        // Remove the current views
        if (!DhUtils.isEmpty(mQuestionContainers)) {
            // Only a page that has containers gets a slide-out. On the first page there is nothing
            // to move, so the new page only slides and fades in.
            sectionContainerToRemove = mSectionContainer;

            // Moves the outgoing column in the opposite direction to the incoming start: with a
            // width of 1080 going FORWARD, it travels from 0 to 1080.
            slideOut = ObjectAnimator.ofFloat(sectionContainerToRemove, "x", 0f, -getXbyDirection(direction));
            fadeOut = ObjectAnimator.ofFloat(sectionContainerToRemove, "alpha", 1f, 0f);
            slideOut.setDuration(ANIM_DURATION);
            fadeOut.setDuration(ANIM_DURATION);

            slideOut.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mAnimRunning = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Do nothing
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The old column leaves the frame only when its slide ends, so both pages
                    // share the FrameLayout during the transition.
                    mScrollContainer.removeView(sectionContainerToRemove);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled slide-out also removes the old column, so it cannot stay behind
                    // the new page.
                    mScrollContainer.removeView(sectionContainerToRemove);
                }
            });
        }

        if (mQuestionContainers != null) {
            // The old containers are dropped at once while their views are still animating out.
            // Until the slide-in starts, answer collection sees no containers.
            mQuestionContainers.clear();
        }

        // Swap over the content for the new page
        if (mSectionContainer != null) {
            // Only the reference is cleared; the old view stays in mScrollContainer until the
            // slide-out listener removes it.
            mSectionContainer = null;
        }

        mSectionContainer = createScrollContainer(mActivity);
        // The new column is added empty, and its sections are built later in the slide-in start
        // listener.
        mScrollContainer.addView(mSectionContainer, getScrollContainerLayoutParams());

        if (mQuestionContainers != null) {
            mQuestionContainers.clear();
        } else {
            mQuestionContainers = new ArrayList<>();
        }

        // Animate in the new views
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(mSectionContainer, "x", getXbyDirection(direction), 0f);
        slideIn.setDuration(animDuration);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mSectionContainer, "alpha", 0f, 1f);
        fadeIn.setDuration(animDuration);

        slideIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The sections are built here, so when there is an outgoing page the new content
                // is created only after the slide-out finishes.
                mAnimRunning = true;

                List<IEntryFormSection> sections = mPage.getSections();
                int sectionSize = sections.size();

                IEntryFormSection section;
                IEntryFormQuestionContainer questionContainer;

                for (int i = 0; i < sectionSize; ++i) {
                    // Init the section and add it to the scroll view
                    section = sections.get(i);
                    questionContainer = new EntryFormQuestionContainer(mActivity, mFragment, mController, section, mAnswersMap, mAnswersSubject, mSettings, EntryFormScrollView.this, mTotalPagesLeft, mTotalViewedPages);
                    mQuestionContainers.add(questionContainer);
                    mSectionContainer.addView(questionContainer.getView());
                }

                onPostAddQuestionsToView();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Do nothing
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag allows validation, scroll-button updates and rule checks
                // again.
                mAnimRunning = false;
                mAnimSet = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimRunning = false;
                mAnimSet = null;
            }
        });

        if (slideOut != null) {
            // The slide-out and fade-out run together, then the slide-in and fade-in run together
            // after the slide-out.
            mAnimSet.play(slideOut).with(fadeOut);
            mAnimSet.play(slideIn).with(fadeIn).after(slideOut);
        } else {
            // With no outgoing page, only the incoming pair runs.
            mAnimSet.playTogether(fadeIn, slideIn);
        }

        mAnimSet.start();
    }

    /**
     * Both tasks go through the view's message queue, so they run after the current pass. The
     * scroll-to-top comes first, then 100 milliseconds later the button state is refreshed.
     */
    private void onPostAddQuestionsToView() {
        // Tell the form to scroll to the top of the page
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mStateChangedListener != null) {
                    mStateChangedListener.formScrollTo(0);
                }
            }
        }, 0);

        // Tell the form to update the btns
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mStateChangedListener != null) {
                    mStateChangedListener.onFormUpdateScrollButtonState();
                }
            }
        }, PAGE_LOAD_BUTTON_DELAY);
    }

    /**
     * Disposes the subscription and sets the composite to null; it can be called when nothing is
     * subscribed.
     */
    private void unsubscribe() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        mCompositeDisposable = null;
    }

    @Override
    public void addView(View child, int width, int height) {
        // Outside code cannot add children; the class adds its own child only through
        // super.addView in init.
        throw new IllegalAccessError("Error cannot add a view to: " + EntryFormScrollView.class.getSimpleName());
    }

    @Override
    public void addView(View child, int index) {
        throw new IllegalAccessError("Error cannot add a view to: " + EntryFormScrollView.class.getSimpleName());
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        throw new IllegalAccessError("Error cannot add a view to: " + EntryFormScrollView.class.getSimpleName());
    }

    /***********************************************************************************************
     * Getters/Setters */

    public io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> getAnswersSubject() {
        return mAnswersSubject;
    }

    /**
     * Starts from the stored answers and adds the answers of visible questions in visible
     * containers. Then it removes every key given by hidden questions or by questions in hidden
     * containers. The removals come after all additions, so a key reported by both a visible and a
     * hidden question is dropped. For example, stored {a:1}, a visible question giving {b:2} and a
     * hidden one giving {a:x} produce {b:2}. The result also becomes the stored map.
     */
    public DhFormsImmutableMap getCurrentAnswers() {
        if (mAnswersMap == null) {
            // With no stored map, EMPTY is returned and no container is read.
            return DhFormsImmutableMap.EMPTY;
        }

        Map<String, String> answers = new HashMap<>(mAnswersMap);

        if (mQuestionContainers != null) {
            int containerSize = mQuestionContainers.size();
            IEntryFormQuestionContainer questionContainer;
            int questionViewSize;
            BaseEntryFormQuestionView questionView;
            IEntryQuestionProperties props;
            List<String> keys = null;

            for (int i = 0; i < containerSize; ++i) {
                questionContainer = mQuestionContainers.get(i);
                questionViewSize = questionContainer.getNumQuestionViews();

                for (int j = 0; j < questionViewSize; ++j) {
                    questionView = questionContainer.getQuestionViewAt(j);

                    if (questionView == null) {
                        continue;
                    }

                    props = questionView.getQuestion().getProperties();
                    if (props.isVisible() && questionContainer.isVisible()) {
                        answers.putAll(props.provideAnswersToForm());
                    } else {
                        if (keys == null) {
                            keys = new ArrayList<>();
                        }
                        keys.addAll(props.provideAnswersToForm().keySet());
                    }
                }
            }

            if (keys != null) {
                final int size = keys.size();
                String key;

                for (int i = 0; i < size; ++i) {
                    key = keys.get(i);
                    answers.remove(key);
                }
            }
        }

        mAnswersMap = new DhFormsImmutableMap(answers);

        return mAnswersMap;
    }

    public IEntryFormPage getPage() {
        return mPage;
    }

    /**
     * Fails during a transition or before any page has been built. Otherwise every container must
     * be valid, and a page with zero sections counts as valid.
     */
    public boolean isCurrentFormValid() {
        if (mAnimRunning) {
            return false;
        }

        if (mQuestionContainers == null) {
            return false;
        }

        int size = mQuestionContainers.size();
        for (int i = 0; i < size; ++i) {
            if (!mQuestionContainers.get(i).isCurrentFormValid()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (mQuestionContainers == null) {
            return;
        }

        int size = mQuestionContainers.size();
        for (int i = 0; i < size; ++i) {
            mQuestionContainers.get(i).onQuestionsActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        unsubscribe();

        // Hook up the answers subject to this listener
        addSubscription(mAnswersSubject.filter(new Predicate<DhFormsImmutableMap>() {
            @Override
            public boolean test(DhFormsImmutableMap answers) {
                return mPage != null && mQuestionContainers != null && mQuestionContainers.size() > 0 && mSectionContainer != null;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).map(new Function<Map<String, String>, Map<String, String>>() {
            // Ignores the emitted value and recomputes the answers of visible questions in visible
            // containers on the main thread. Unlike getCurrentAnswers, it does not remove the keys
            // of hidden questions. distinctUntilChanged then drops any result whose contents equal
            // the previous one.
            @Override
            public Map<String, String> apply(Map<String, String> newAnswers) {
                Map<String, String> answers = new HashMap<>();

                if (mQuestionContainers != null) {
                    int containerSize = mQuestionContainers.size();
                    IEntryFormQuestionContainer questionContainer;
                    int questionViewSize;
                    BaseEntryFormQuestionView questionView;
                    IEntryQuestionProperties props;

                    for (int i = 0; i < containerSize; ++i) {
                        questionContainer = mQuestionContainers.get(i);
                        questionViewSize = questionContainer.getNumQuestionViews();

                        for (int j = 0; j < questionViewSize; ++j) {
                            questionView = questionContainer.getQuestionViewAt(j);

                            if (questionView == null) {
                                continue;
                            }

                            props = questionView.getQuestion().getProperties();
                            if (props.isVisible() && questionContainer.isVisible()) {
                                answers.putAll(props.provideAnswersToForm());
                            }
                        }
                    }
                }

                return answers;
            }
        }).distinctUntilChanged().subscribe(new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> newAnswers) {
                timber.log.Timber.d("newAnswers: %s", newAnswers.size());

                // Merges the new values over the stored answers. Keys that are now hidden are
                // overwritten only if present, never removed here.
                Map<String, String> answers = new HashMap<>(mAnswersMap);
                answers.putAll(newAnswers);
                mAnswersMap = new DhFormsImmutableMap(answers);

                // During a transition the merged answers are still stored, but rule checks and the
                // listener are skipped.
                if (mAnimRunning) {
                    return;
                }

                if (mQuestionContainers != null) {
                    int containerSize = mQuestionContainers.size();
                    IEntryFormQuestionContainer container;

                    for (int i = 0; i < containerSize; ++i) {
                        if (mQuestionContainers == null) {
                            break;
                        }

                        container = mQuestionContainers.get(i);
                        // Each container gets its question rules checked and then its section
                        // rules, both against the merged map.
                        container.preformQuestionsRuleCheck(mAnswersMap);
                        container.preformSectionRuleCheck(mAnswersMap);
                    }

                    if (mStateChangedListener != null) {
                        // The listener is notified only after every container has checked its
                        // rules.
                        mStateChangedListener.onFormAnswersChanged(mAnswersMap);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // An error ends this subscription until the view is attached again.
                timber.log.Timber.e(throwable, "Error with updating the answers");
            }
        }));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unsubscribe();
    }

    @Override
    public void onQuestionError(final EntryFormQuestionContainer container, final BaseEntryFormQuestionView<?> questionView) {
        if (mStateChangedListener == null) {
            return;
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!container.getSection().getExpanded()) {
                    // A collapsed section is expanded first, so the question view can be reached
                    // by scrolling.
                    container.setExpanded(true, false);
                }

                // Get view's position relative to Parent of Parent
                int yPos = ((View)questionView.getParent().getParent()).getTop() + questionView.getTop();

                // Scroll to error and update question view outline to show error
                mStateChangedListener.formScrollTo(yPos);
                questionView.isValid(true);

                // Report the error to the listener
                mStateChangedListener.onFormQuestionError(questionView.getQuestion(), getCurrentAnswers());
            }

        }, 0);
    }

    /**
     * Forwards the permission result to every container in section order.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mQuestionContainers == null) {
            return;
        }

        int size = mQuestionContainers.size();
        for (int i = 0; i < size; ++i) {
            mQuestionContainers.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (mStateChangedListener != null && !mAnimRunning) {
            mStateChangedListener.onFormUpdateScrollButtonState();
        }
    }

    public void setActivity(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    public void setController(Controller controller) {
        this.mController = controller;
    }

    /**
     * Fields are stored first, because the containers built during the rebuild read them. With
     * progress shown and no question on the page using page-title properties, a section is
     * inserted at index 0 that holds a title question built from the page title. The passed page
     * is changed, so a later call with the same page finds that title and adds no second one.
     */
    public void setEntryFormPage(IEntryFormPage page, DhFormsImmutableMap answersMap, EntryFormButtonDirection direction, FormSettings settings) {
        mPage = page;
        mSettings = settings;
        mAnswersMap = answersMap;

        if (settings.getShowProgress()) {
            // Check to see if this page already contains a page title question if we do not already set one.
            boolean containsPageTitle = false;
            List<IEntryFormSection> sections;
            int sectionSize = (sections = page.getSections()).size();
            IEntryFormSection section;
            List<IEntryFormQuestion> questions;
            int questionSize;
            // The scan stops at the first page-title question it finds.
            for (int i = 0; i < sectionSize; ++i) {
                section = sections.get(i);
                questionSize = (questions = section.getQuestions()).size();

                for (int j = 0; j < questionSize; ++j) {
                    if (questions.get(j).getProperties() instanceof DhEntryFormPageTitleProperties) {
                        containsPageTitle = true;
                        break;
                    }
                }
                if (containsPageTitle) {
                    break;
                }
            }

            if (!containsPageTitle) {
                DhEntryFormQuestion pageTitleQuestion = new DhEntryFormQuestion.Builder()
                        .properties(new DhEntryFormPageTitleProperties())
                        .question(page.getTitle())
                        .build("DhEntryFormPageTitleProperties", "DhEntryFormPageTitleProperties");
                DhEntryFormFormSection dummySection = DhEntryFormFormSection.createDummySection(new ArrayList<DhEntryFormQuestion>());
                dummySection.addQuestion(0, pageTitleQuestion);
                page.addSection(0, dummySection);
            }
        }

        invalidatePageAnim(direction);
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    public void setStateChangedListener(OnStateChangeListener stateChangedListener) {
        this.mStateChangedListener = stateChangedListener;
    }

    /**
     * Containers built later use the stored values, and existing containers are updated directly.
     */
    public void updateProgress(int pagesLeft, int pagesViewed) {
        mTotalPagesLeft = pagesLeft;
        mTotalViewedPages = pagesViewed;

        if (mQuestionContainers == null) {
            return;
        }

        int size = mQuestionContainers.size();
        for (int i = 0; i < size; ++i) {
            mQuestionContainers.get(i).updateProgress(pagesLeft, pagesViewed);
        }
    }

    /***********************************************************************************************
     * Listener */

    public interface OnStateChangeListener {

        /**
         * Called with zero after each page build, and with the computed position when a question
         * has an error.
         */
        void formScrollTo(int position);

        /**
         * Receives the merged answers after every container has run its rule checks.
         */
        void onFormAnswersChanged(Map<String, String> answersMap);

        /**
         * Receives the failing question together with the freshly recomputed answers.
         */
        void onFormQuestionError(IEntryFormQuestion question, DhFormsImmutableMap answers);

        /**
         * Called after each page build with a delay, and on each scroll outside a transition.
         */
        void onFormUpdateScrollButtonState();
    }
}

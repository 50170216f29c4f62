/*
 * Abstract FrameLayout base for a single form question. The constructor inflates the subclass
 * layout through createView and finds the title view. bindView then stores the question and its
 * properties, binds them, seeds the properties with the answers map and passes the answers read
 * back from the properties to bindAnswers. The current answer lives in the properties as an
 * immutable map: edits build a new map with addOrUpdateAnswer, and setAnswer stores it and
 * publishes it on the shared answers subject. Helpers turn EditText edits into debounced answer
 * updates on the main thread and collect subscriptions that are disposed on detach.
 */
package com.ixlato.lib.forms.views;

import android.content.Intent;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bluelinelabs.conductor.Controller;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.ixlato.lib.forms.R;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class BaseEntryFormQuestionView<T extends IEntryQuestionProperties> extends FrameLayout implements EntryFormQuestionView<T> {

    /**
     * Debounce windows in milliseconds, used by the button subclasses' click stream and by
     * createEditTextObservable.
     */
    public static final int CLICK_DEBOUNCE = 10;                                // 10 ms
    public static final int EDIT_TEXT_DEBOUNCE = 200;                          // 200 ms

    /**
     * Created lazily by addToDisposable and disposed and cleared by disposeDisposables, so
     * subscriptions added after an unbind go into a new container.
     */
    private CompositeDisposable compositeDisposable;
    private T mProperties;
    private IEntryFormQuestion mQuestion;
    protected final AppCompatActivity mActivity;
    protected Controller mController;
    protected Fragment mFragment;
    protected final BehaviorSubject<DhFormsImmutableMap> mAnswersSubject;
    protected final TextView mTvQuestionTitle;

    protected BaseEntryFormQuestionView(final AppCompatActivity activity, final BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        super(activity);
        mActivity = activity;
        mAnswersSubject = answersSubject;
        // createView runs inside this constructor, before subclass field initializers and
        // constructor bodies, so overrides cannot rely on subclass fields. The title lookup comes
        // after inflation and stays null if the layout lacks that id.
        createView(LayoutInflater.from(mActivity));
        mTvQuestionTitle = findViewById(getQuestionTitleResId());
    }

    /**
     * Copies the current answers from the properties, overwrites one key and wraps the copy;
     * nothing is stored until the result is passed to setAnswer. It needs bindView to have run,
     * since getAnswer reads mProperties.
     */
    protected final DhFormsImmutableMap addOrUpdateAnswer(String key, String newAnswer) {
        Map<String, String> answerMap = new HashMap<>(getAnswer());
        answerMap.put(key, newAnswer);
        return new DhFormsImmutableMap(answerMap);
    }

    protected final void addToDisposable(final Disposable newDisposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(newDisposable);
    }

    /**
     * Blocking descendant focus on read-only questions works with onInterceptTouchEvent, which
     * also keeps touches from their children.
     */
    protected void bindQuestion(final IEntryFormQuestion question) {
        if (mTvQuestionTitle != null) {
            mTvQuestionTitle.setText(question.getQuestionText());
        }
        if (question.isEditable()) {
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        } else {
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * The order is required: properties must be set before bindProperties, and answers are seeded
     * into the properties before being read back, so bindAnswers and onPostBindAnswers receive the
     * properties' value rather than the argument.
     */
    @Override
    public final void bindView(IEntryFormQuestion question, final DhFormsImmutableMap answers) {
        mQuestion = question;

        //noinspection unchecked
        this.mProperties = (T) question.getProperties();

        bindQuestion(mQuestion);
        bindProperties(mProperties);
        mProperties.setQuestionAnswers(answers);

        final DhFormsImmutableMap dynamicAnswers = mProperties.getQuestionAnswers();

        bindAnswers(dynamicAnswers);
        onPostBindAnswers(dynamicAnswers);
    }

    protected final Consumer<Throwable> createActionForError(final String key) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                timber.log.Timber.e(throwable, "Error with capturing the answer for key %s.", key);
            }
        };
    }

    /**
     * Each emitted string replaces that key's entry and publishes the whole updated map.
     */
    protected final Consumer<String> createActionToSetAnswer(final String key) {
        return new Consumer<String>() {
            @Override
            public void accept(String updatedInput) {
                setAnswer(addOrUpdateAnswer(key, updatedInput));
            }
        };
    }

    /**
     * skipInitialValue ignores the event emitted on subscription, so text set while binding is not
     * re-published. Edits are debounced by 200 ms and dropped while the question is read-only, and
     * a null editable becomes "". Values are trimmed before distinctUntilChanged, so "abc"
     * followed by "abc " passes only once.
     */
    protected Observable<String> createEditTextObservable(final EditText editText) {
        return RxTextView.afterTextChangeEvents(editText)
                .skipInitialValue()
                .debounce(EDIT_TEXT_DEBOUNCE, TimeUnit.MILLISECONDS)
                .filter(new Predicate<TextViewAfterTextChangeEvent>() {
                    @Override
                    public boolean test(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                        return getQuestion().isEditable();
                    }
                })
                .map(new Function<TextViewAfterTextChangeEvent, String>() {
                    @Override
                    public String apply(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                        Editable editable = textViewAfterTextChangeEvent.editable();

                        return editable == null ? "" : editable.toString().trim();
                    }
                })
                .distinctUntilChanged();
    }

    /**
     * The caller should keep the returned Disposable, for example through addToDisposable, so that
     * unBindView cancels it.
     */
    protected final Disposable createEditTextSubscription(final EditText editText, final String key) {
        return createEditTextObservable(editText).compose(this.<String>scheduleUiObservable())
                .subscribe(createActionToSetAnswer(key), createActionForError(key));
    }

    protected final void disposeDisposables() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        compositeDisposable = null;
    }

    /**
     * Valid only after bindView, since the answers are read from the stored properties.
     */
    @Override
    public final DhFormsImmutableMap getAnswer() {
        return mProperties.getQuestionAnswers();
    }

    @Override
    public final String getKey() {
        return mQuestion.getKey();
    }

    public final String getKeyAnswer(final String key) {
        return mProperties.getAnswer(key);
    }

    protected final String getPrimaryKeyAnswer() {
        return getKeyAnswer(getKey());
    }

    @Override
    public T getProperties() {
        return mProperties;
    }

    @Override
    public IEntryFormQuestion getQuestion() {
        return this.mQuestion;
    }

    protected int getQuestionTitleResId() {
        return R.id.dh_form_tv_question_text;
    }

    /** Truncates the key's hash to 16 bits for use as a request code. */
    @Override
    public final int getRequestCode() {
        // The char cast keeps the low 16 bits as an unsigned value from 0 to 65535. For example,
        // hash 0x12345 gives 0x2345 = 9029, and any two keys sharing those bits get the same code.
        return (char) mQuestion.getKey().hashCode();
    }


    @Override
    public final boolean isValid(final boolean showError) {
        boolean isValid;
        // An answered question clears any error and is valid. An unanswered one is invalid and
        // shows the properties' required text only when showError is true.
        if (!mProperties.isAnswered(mQuestion)) {
            isValid = false;
            if (showError) {
                showErrorMessage(mProperties.getRequiredText(mActivity, mQuestion));
            }
        } else {
            isValid = true;
            hideErrorMessage();
        }
        return isValid;
    }

    /**
     * Pushes the new map to the shared subject, which replays its latest value to later
     * subscribers. An override that does not call super stops publication.
     */
    protected void onAnswersUpdated(final DhFormsImmutableMap newAnswer) {
        mAnswersSubject.onNext(newAnswer);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposes this view's subscriptions before the framework detach, so no edit stream
        // outlives the window.
        unBindView();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes touches away from the children, so unbound or read-only questions
        // never forward touches to their child views.
        return getQuestion() == null || !getQuestion().isEditable();
    }

    protected void showErrorMessage(String msg) {
        // An empty message falls back to the default required text; the toast is centred and then
        // the whole view is shaken.
        if (DhUtils.isEmpty(msg)) msg = getContext().getString(R.string.dh_forms_default_required_text);

        Toast toast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        DhFormUtils.performShakeOnView(mActivity, BaseEntryFormQuestionView.this);
    }

    protected final DhFormsImmutableMap providePrimaryKeyAnswer(final String answer) {
        return addOrUpdateAnswer(getKey(), answer);
    }

    /** Subscribes and observes on the Android main thread. */
    protected final <U> ObservableTransformer<U, U> scheduleUiObservable() {
        // Both subscription helpers use this, so their consumers may touch views even after an
        // operator such as debounce switched threads.
        return new ObservableTransformer<U, U>() {
            @Override
            public Observable<U> apply(Observable<U> uiObservable) {
                return uiObservable.subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    @Override
    public final void setAnswer(final DhFormsImmutableMap newAnswer) {
        // The answer is stored before it is published, so listeners that call getAnswer see the
        // new map.
        mProperties.setQuestionAnswers(newAnswer);
        onAnswersUpdated(newAnswer);
    }

    public void setController(Controller controller) {
        mController = controller;
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Launches through the Controller first, then the Fragment, then the activity, so the result
     * goes back to whichever host was set.
     */
    protected final void startActivityForResult(View target, Intent intent, int requestCode) {
        if (mController != null) {
            ActivityUtils.startActivityForResultController(mController, target, intent, requestCode);
        } else if (mFragment != null) {
            ActivityUtils.startActivityForResultFragment(mFragment, target, intent, requestCode);
        } else {
            ActivityUtils.startActivityForResult(mActivity, target, intent, requestCode);
        }
    }

    @Override
    public void unBindView() {
        disposeDisposables();
    }

    @Override
    public abstract void bindAnswers(DhFormsImmutableMap answersIn);

    @Override
    public abstract void bindProperties(T properties);

    @Override
    public abstract void createView(LayoutInflater inflater);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Do nothing by default
    }

    @Override
    public void onAnswerChanged(DhFormsImmutableMap updatedAnswer) {
        // Do nothing by default
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Do nothing by default
    }

    /**
     * Override if you wish to do something after the question has been fully bound.
     */
    protected void onPostBindAnswers(DhFormsImmutableMap answersIn) {
        // Nothing to do
    }

    /** Override if you need to hide an error message once the question is answered. */
    protected void hideErrorMessage() {
        // No-op
    }


}

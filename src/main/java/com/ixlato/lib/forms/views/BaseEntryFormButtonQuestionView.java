/*
 * Base for questions answered by tapping a view, the label by default. createView inflates the
 * layout and finds the label. While the view is attached to a window, clicks on the clickable view
 * are filtered, debounced, moved to the main thread and handed to onClickButton with the current
 * question and properties. The click subscription is made on attach and disposed on detach, so at
 * most one exists at a time.
 */
package com.ixlato.lib.forms.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.ixlato.lib.forms.R;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.TimeUnit;

public abstract class BaseEntryFormButtonQuestionView<T extends IEntryQuestionProperties > extends BaseEntryFormQuestionView<T> {

    /**
     * Non-null only between attach and detach; the null check in onAttachedToWindow keeps a second
     * attach callback from subscribing twice.
     */
    protected Disposable mClickDisposable;
    protected TextView mTvLabel;

    public BaseEntryFormButtonQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        super(activity, answersSubject);
    }

    protected abstract void onClickButton(final IEntryFormQuestion question, final T properties);

    protected int getLabelResId() {
        return R.id.dh_form_tv_label;
    }

    protected int getLayoutId() {
        return R.layout.dh_form_entry_view_button;
    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(getLayoutId(), this, true);
        mTvLabel = findViewById(getLabelResId());
    }

    /**
     * Subclasses may return another view to receive clicks; a null result is logged and clicks go
     * unhandled for that attachment.
     */
    protected View getClickableView() {
        return mTvLabel;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mClickDisposable == null) {
            View clickableView = getClickableView();
            if (clickableView == null) {
                timber.log.Timber.e("Error getClickableView() is null for view: %s", toString());
            } else {

                // Clicks on an unbound or read-only question are dropped before the 10 ms
                // debounce, and only the last click of a burst passes. Debounce emits on RxJava's
                // computation scheduler, so the UI transformer brings delivery back to the main
                // thread before onClickButton runs.
                mClickDisposable = RxView.clicks(clickableView)
                        .filter(new Predicate<Object>() {
                            @Override
                            public boolean test(Object o) {
                                IEntryFormQuestion question = getQuestion();
                                return (question != null && getProperties() != null && question.isEditable());
                            }
                        })
                        .debounce(CLICK_DEBOUNCE, TimeUnit.MILLISECONDS)
                        .compose(this.<Object>scheduleUiObservable())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) {
                                onClickButton(getQuestion(), getProperties());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) {
                                timber.log.Timber.e(e, "Error clicking getClickableView() for view: %s", BaseEntryFormButtonQuestionView.this.toString());
                            }
                        });
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clearing the field after disposing lets the next onAttachedToWindow create a fresh
        // subscription.
        if (mClickDisposable != null && !mClickDisposable.isDisposed()) mClickDisposable.dispose();
        mClickDisposable = null;
    }
}

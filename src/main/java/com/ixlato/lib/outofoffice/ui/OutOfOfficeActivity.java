/*
 * Lets the user edit an out-of-office status: an on/off switch, start and end times chosen in a
 * date-and-time dialog, and a message with a count of characters left. The status comes from the
 * launch intent or, when the intent carries none, is fetched from the service. It is then copied
 * into one shared builder that every UI handler reads and writes. On save the builder is checked
 * and sent in a put request, and the status the server returns is handed back as the activity
 * result before the activity finishes. Every Rx subscription, network calls included, goes into
 * one composite that onDestroy disposes.
 */
package com.ixlato.lib.outofoffice.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.outofoffice.DhOutOfOfficeAnalytics;
import com.ixlato.lib.outofoffice.R;
import com.ixlato.lib.outofoffice.api.OutOfOfficeClient;
import com.ixlato.lib.outofoffice.api.OutOfOfficeResponse;
import com.ixlato.lib.outofoffice.models.OutOfOfficeStatus;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.google.android.material.snackbar.Snackbar;

import app.datepicker.DateAndTimePickerDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class OutOfOfficeActivity extends DhBaseActivity {

    /**
     * The pattern gives the full weekday name, full month name, two-digit day, four-digit year,
     * then 12-hour time with an AM/PM marker, formatted in the device's default locale.
     */
    public static final String DATE_FORMAT = "EEEE, MMMM dd, yyyy h:mm a";

    private static final String EXTRA_OUT_OF_OFFICE = "extra_out_of_office";
    public static final String EXTRA_OUT_OF_OFFICE_RESULT = "extra_out_of_office_result";

    public static final String TAG = OutOfOfficeActivity.class.getSimpleName();

    private SwitchCompat mSwitch;
    private View mStartDateView;
    private TextView mStartDate;
    private View mEndDateView;
    private TextView mEndDate;
    private EditText mMessage;
    private TextView mCharactersRemaining;
    private Button mSaveButton;

    private CompositeDisposable mCompositeDisposable;
    /**
     * The status the screen opened with, either from the intent extra or from the first fetch;
     * edits go to mBuilder, not here.
     */
    private OutOfOfficeStatus mOutOfOfficeStatus;
    /**
     * Holds the status being edited, with times in seconds and zero meaning no time is set; every
     * click and text handler updates it, and save builds from it.
     */
    private OutOfOfficeStatus.Builder mBuilder = new OutOfOfficeStatus.Builder();
    private final DateFormat mDateFormat = new SimpleDateFormat(
            DATE_FORMAT, Locale.getDefault());

    /**
     * Clicking a compound button toggles it before click listeners run, so the filter sees the new
     * state. Only a click that leaves the switch off gets through.
     */
    private Disposable getSwitchClicksSubscription() {
        return RxView.clicks(mSwitch)
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object obj) throws Exception {
                        return !mSwitch.isChecked();
                    }
                }).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        onSwitchClicked();
                    }
                });
    }

    private Disposable getStartTimeSubscription() {
        return RxView.clicks(mStartDateView)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        onStartDateClicked();
                    }
                });
    }

    private Disposable getEndTimeSubscription() {
        return RxView.clicks(mEndDateView)
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object obj) throws Exception {
                        return mBuilder.hasStart();
                    }
                }).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        onEndDateClicked();
                    }
                });
    }

    private Disposable getMessageTextChangedSubscription() {
        return RxTextView.textChanges(mMessage)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        onMessageTextChanged(charSequence);
                    }
                });
    }

    private Disposable getButtonClickedSubscription() {
        return RxView.clicks(mSaveButton)
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object obj) throws Exception {
                        return true;
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        onSaveClicked();
                    }
                });
    }

    /**
     * Turning the switch off clears both times in the builder and on screen. It also locks the
     * switch until a new start time is picked, because onDateTimeSet is the only place that checks
     * it and makes it clickable again.
     */
    private void onSwitchClicked() {
        mSwitch.setClickable(false);
        mStartDate.setText("");
        mEndDate.setText("");
        mBuilder.start(0).end(0);
    }

    private void onStartDateClicked() {
        // Converts the builder's seconds to the picker's milliseconds, so a start of 90 s opens
        // the dialog at 90000 ms. A zero start means unset, so the dialog opens at the current
        // time.
        long time = mBuilder.getStart() * 1000;
        if (time == 0) time = System.currentTimeMillis();
        final DateAndTimePickerDialog startTimePickerDialog = new DateAndTimePickerDialog();
        startTimePickerDialog.setInitialDateTime(time);
        startTimePickerDialog.setOnDateTimeSetListener(new DateAndTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(DateAndTimePickerDialog.DateTime selection) {
                final long time = selection.getTimeInMillis();
                // Picking a start time turns the switch on and unlocks it, undoing
                // onSwitchClicked.
                mSwitch.setChecked(true);
                mSwitch.setClickable(true);
                // Integer division drops the milliseconds, so a pick of 90999 ms is stored as 90
                // s.
                mBuilder.start(time / 1000);
                mStartDate.setText(mDateFormat.format(time));
            }

            @Override
            public void onDateTimeCanceled() {
                ;
            }
        });
        startTimePickerDialog.show(getSupportFragmentManager(), TAG);
    }

    private void onEndDateClicked() {
        long time = mBuilder.getEnd() * 1000;
        if (time == 0) time = System.currentTimeMillis();
        final DateAndTimePickerDialog endTimePickerDialog = new DateAndTimePickerDialog();
        endTimePickerDialog.setInitialDateTime(time);
        endTimePickerDialog.setOnDateTimeSetListener(new DateAndTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(DateAndTimePickerDialog.DateTime selection) {
                // An end time is kept only if it is strictly later than the start in whole
                // seconds. For example, with a start of 100 s, a pick of 100999 ms becomes 100 s
                // and is dropped with no message, leaving the earlier end in place.
                final long time = selection.getTimeInMillis();
                // the builder keeps times in seconds
                if (time / 1000 > mBuilder.getStart()) {
                    mBuilder.end(time / 1000);
                    mEndDate.setText(mDateFormat.format(time));
                }
            }

            @Override
            public void onDateTimeCanceled() {
                ;
            }
        });
        endTimePickerDialog.show(getSupportFragmentManager(), TAG);
    }

    private void onMessageTextChanged(CharSequence charSequence) {
        int charLimit = getResources().getInteger(R.integer.dh_ooo_message_length);
        // For example, a limit of 10 with 4 characters typed shows 6. The value goes below zero
        // once the text is longer than the limit.
        int charRemaining = charLimit - charSequence.length();
        mCharactersRemaining.setText(String.format(
                getString(R.string.dh_ooo_characters_remaining), charRemaining));
        // Every edit goes into the builder right away, so save always sees the current text.
        mBuilder.message(charSequence.toString());
    }

    /**
     * Checks the time selection before the message, so a missing time is reported even when the
     * message is also empty. A missing end is reported before a missing start. Only when both
     * checks pass does it close the keyboard, show progress, log the event and send the request.
     */
    private void onSaveClicked() {
        // Built before validation. It is used only in the put request, which runs only once both
        // checks pass.
        final OutOfOfficeStatus outOfOfficeStatus = mBuilder.build();
        if (!mBuilder.isTimeSelectionValid()) {
            if (!mBuilder.hasEnd())
                Snackbar.make(getRootView(), getString(R.string.dh_ooo_no_end_time_error), Snackbar.LENGTH_SHORT).show();
            else if (!mBuilder.hasStart())
                Snackbar.make(getRootView(), getString(R.string.dh_ooo_no_start_time_error), Snackbar.LENGTH_SHORT).show();
        } else if (!mBuilder.hasMessage()) {
            Snackbar.make(getRootView(), getString(R.string.dh_ooo_no_message_error), Snackbar.LENGTH_SHORT).show();
        } else {
            DhUtils.closeKeyboard(mMessage, getApplicationContext());

            getToolbarHelper().showProgress(true);
            // The event records whether the switch was on when the user saved.
            DhTrackerSingleton.INSTANCE.sendEvent(new DhOutOfOfficeAnalytics(mSwitch.isChecked()));
            mCompositeDisposable.add(new OutOfOfficeClient()
                    .getService().putStatus(OutOfOfficeStatus.getPostParams(outOfOfficeStatus))
                    .compose(IObservableSchedulerRx2.<OutOfOfficeResponse>subscribeIoObserveAndroidMain().<OutOfOfficeResponse>schedule())
                    .subscribe(new Consumer<OutOfOfficeResponse>() {
                        @Override
                        public void accept(OutOfOfficeResponse data) throws Exception {
                            // The caller gets the status as the server returned it, not the
                            // locally built one. The progress indicator is hidden before finish.
                            setResult(Activity.RESULT_OK,
                                    new Intent().putExtra(EXTRA_OUT_OF_OFFICE_RESULT, data.getStatus()));
                            getToolbarHelper().showProgress(false);
                            finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            getToolbarHelper().showProgress(false);
                            showError(new DhApi2RxErrorHandler().onError(throwable));
                        }
                    }));
        }
    }

    private void setupUi(final OutOfOfficeStatus outOfOfficeStatus) {
        // Loads the status into the builder so that a save made without any edits sends the same
        // times and message back.
        mBuilder.start(outOfOfficeStatus.getStart())
                .end(outOfOfficeStatus.getEnd())
                .message(outOfOfficeStatus.getMessage());
        // The switch is on and clickable only when the status says to show the indicator. An off
        // switch stays locked until a start time is picked.
        mSwitch.setChecked(outOfOfficeStatus.showIndicator());
        mSwitch.setClickable(outOfOfficeStatus.showIndicator());
        // A zero time means unset and leaves the field empty instead of formatting it.
        mStartDate.setText(outOfOfficeStatus.getStart() != 0 ?
                mDateFormat.format(outOfOfficeStatus.getStartMillis()) : "");
        mEndDate.setText(outOfOfficeStatus.getEnd() != 0 ?
                mDateFormat.format(outOfOfficeStatus.getEndMillis()) : "");
        mMessage.setText(outOfOfficeStatus.getMessage());
    }

    private void setupView() {
        // A status passed in the intent is shown at once; otherwise one is fetched, and the
        // progress indicator shows until the call succeeds or fails.
        if (mOutOfOfficeStatus != null) {
            setupUi(mOutOfOfficeStatus);
        } else {
            getToolbarHelper().showProgress(true);
            mCompositeDisposable.add(new OutOfOfficeClient()
                    .getService().getStatus()
                    .map(new Function<OutOfOfficeResponse, OutOfOfficeStatus>() {
                        @Override
                        public OutOfOfficeStatus apply(OutOfOfficeResponse response) throws Exception {
                            return response.getStatus();
                        }
                    }).compose(IObservableSchedulerRx2.<OutOfOfficeStatus>subscribeIoObserveAndroidMain().<OutOfOfficeStatus>schedule())
                    .subscribe(new Consumer<OutOfOfficeStatus>() {
                        @Override
                        public void accept(OutOfOfficeStatus status) throws Exception {
                            getToolbarHelper().showProgress(false);
                            // Keeps the fetched status so the screen holds the same initial state
                            // as when a status is passed in.
                            mOutOfOfficeStatus = status;
                            setupUi(mOutOfOfficeStatus);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            getToolbarHelper().showProgress(false);
                            showError(new DhApi2RxErrorHandler().onError(throwable));
                        }
                    }));
        }
    }

    private void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ViewGroup contentContainer = findViewById(R.id.fragment_container);
        setSubtitle(getString(R.string.dh_ooo_title));
        final View view = LayoutInflater.from(this).inflate(R.layout.dh_ooo_content, contentContainer, false);
        mSwitch = view.findViewById(R.id.pc_out_of_office_switch);
        mStartDateView = view.findViewById(R.id.pc_out_of_office_start_date);
        mStartDate = view.findViewById(R.id.pc_out_of_office_start_date_text_view);
        mEndDateView = view.findViewById(R.id.pc_out_of_office_end_date);
        mEndDate = view.findViewById(R.id.pc_out_of_office_end_date_text_view);
        mMessage = view.findViewById(R.id.pc_out_of_office_message);
        mCharactersRemaining = view.findViewById(R.id.pc_out_of_office_message_char_remaining);
        mSaveButton = view.findViewById(R.id.pc_out_of_office_save);
        contentContainer.addView(view);

        // The composite has to exist before setupView, which may add the fetch call to it.
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed())
            mCompositeDisposable = new CompositeDisposable();

        // getExtras() must not be null, which holds when the activity is started through
        // getLaunchIntent. The status inside may still be null, and then setupView fetches it.
        mOutOfOfficeStatus = getIntent().getExtras().getParcelable(EXTRA_OUT_OF_OFFICE);
        setupView();

        mCompositeDisposable.add(getSwitchClicksSubscription());
        mCompositeDisposable.add(getStartTimeSubscription());
        mCompositeDisposable.add(getEndTimeSubscription());
        // RxBinding's textChanges emits the current text as soon as it subscribes. A status
        // already set by setupUi therefore updates the counter and the builder at once.
        mCompositeDisposable.add(getMessageTextChangedSubscription());
        mCompositeDisposable.add(getButtonClickedSubscription());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels any request still running, so its callbacks never touch a destroyed
        // activity.
        mCompositeDisposable.dispose();
    }

    /**
     * Passing a null status makes the activity fetch the current status from the service itself.
     */
    public static Intent getLaunchIntent(Context context, OutOfOfficeStatus outOfOfficeStatus) {
        return new Intent(context, OutOfOfficeActivity.class)
                .putExtra(EXTRA_OUT_OF_OFFICE, outOfOfficeStatus);
    }
}

/*
 * Renders a compose form with recipients, subject, message body and media, and collects the
 * entered values for the host. Text typed in the autocomplete box is trimmed, deduplicated and
 * debounced, then sent to the presenter. The presenter's results come back through
 * `setSearchedRecipients` and fill the suggestion adapter. Picking a suggestion adds a chip, and
 * chip changes come back through `onChipsUpdated`, which refreshes the recipient abbreviation and
 * the expanded or collapsed state. The host calls the `setup*` methods to fill the form and calls
 * `canShowMessage` to validate it; the messaging type from the singleton changes which recipient
 * controls appear and what is required.
 */
package com.ixlato.lib.messaging.ui.compose.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.messaging.DhMessageSingleton;
import com.ixlato.lib.messaging.MessagingType;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.analytics.MessagingComposeClickRemoveRecipient;
import com.ixlato.lib.messaging.analytics.MessagingComposeSearchRecipients;
import com.ixlato.lib.messaging.chips.ChipAdapter;
import com.ixlato.lib.messaging.model.DhMessage;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.messaging.ui.widget.MediaViewHelper;
import com.ixlato.lib.mvp2.view.MvpFrameLayout;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DhMessageComposeView
        extends MvpFrameLayout<DhMessageComposeUserContract.View, DhMessageComposeUserContract.Presenter>
        implements View.OnClickListener, DhMessageComposeUserContract.View, AdapterView.OnItemClickListener,
        ChipAdapter.OnChipsUpdatedListener {

    public static final String TAG = "DhMessageComposeView";
    /**
     * Captured in every constructor; `showChips` and `setSearchedRecipients` use it, while `init`,
     * `setupFocus` and `canShowMessage` read the singleton again.
     */
    private MessagingType type;

    public interface OnClickAddRecipientsListener {
        void onClickAddRecipients();
    }

    private AppCompatAutoCompleteTextView mAutoCompleteTextView;
    private DhMessageUserAutoCompleteAdapter mAutoCompleteAdapter;

    private ChipAdapter mChipAdapter;

    /**
     * Two alternate recipient areas; `showChips` and `hideChips` always make exactly one of them
     * visible and record which one in `mIsExpanded`.
     */
    private View mCollapsedView, mExpandedView;
    private View mBtnHideRecipients;
    private TextView mTvFrom;

    private TextView mTvRecipientsAbbreviation;

    private OnClickAddRecipientsListener mActionListener;
    private MediaViewHelper mMediaHelper;

    private EditText mSubjectEditText;
    private EditText mMessageEditText;

    /**
     * Unprefixed subject given to `setupSubject`; `getSubject` returns it when the message is not
     * new.
     */
    private String mSubject;
    private ArrayList<IDhMediaLibItem> mMedia;
    private IDhSender mSender;
    private boolean mIsExpanded;
    /**
     * Set from the `editable` flag of `setupSubject`; it decides whether `getSubject` reads the
     * edit field or `mSubject`.
     */
    private boolean mIsNewMessage;

    /**
     * Subscription to the autocomplete text changes; it is created on attach and disposed on
     * detach or before it is subscribed again.
     */
    private Disposable mSearchDisposable;

    public DhMessageComposeView(Context context) {
        super(context);
        type = DhMessageSingleton.getInstance().getType();
    }

    public DhMessageComposeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        type = DhMessageSingleton.getInstance().getType();
    }

    public DhMessageComposeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        type = DhMessageSingleton.getInstance().getType();
    }

    @Override
    public DhMessageComposeUserContract.Presenter createPresenter() {
        return DhMessageComposeUserPresenter.newInstance();
    }

    @Override
    public void showProgress(boolean show) {
    }

    @Override
    public void displayError(String errMsg) {
    }

    private void disposeSearch() {
        if (mSearchDisposable != null && !mSearchDisposable.isDisposed()) {
            mSearchDisposable.dispose();
        }
    }

    /**
     * Collapses the recipients to the abbreviation area and hides the hide button; an empty or
     * null list is sent to `showChips` instead.
     */
    private void hideChips(List<IDhSender> recipients) {

        // without recipients the chips stay expanded
        if (DhUtils.isEmpty(recipients)) {
            showChips(recipients);
            return;
        }

        DhUtils.setViewVisibility(mCollapsedView, true);
        DhUtils.setViewVisibility(mExpandedView, false);
        DhUtils.setViewVisibility(mBtnHideRecipients, false);
        mIsExpanded = false;
    }

    /**
     * Expands the chip area; unlike `setSearchedRecipients`, it never hides the autocomplete box.
     */
    private void showChips(List<IDhSender> recipients) {
        DhUtils.setViewVisibility(mCollapsedView, false);
        DhUtils.setViewVisibility(mExpandedView, true);

        /*
         * MessagingType.PROFESSIONAL_MAIL shows AutoComplete Text Box.
         * Only show when no recipient in chip adapter.
         */
        if (type == MessagingType.PROFESSIONAL_MAIL) {
            if (mChipAdapter.getItemCount() == 0) {
                DhUtils.setViewVisibility(mAutoCompleteTextView, true);
            }
        } else {
            // The hide button appears only when there are recipients, so an empty list cannot be
            // collapsed from the UI.
            DhUtils.setViewVisibility(mBtnHideRecipients, !DhUtils.isEmpty(recipients));
        }

        mIsExpanded = true;
    }

    /**
     * A null list clears the text; otherwise the text is built by `DhMessage.getTo` from the
     * recipients and the current sender.
     */
    private void updateRecipientsAbbreviation(List<IDhSender> recipients) {
        if (recipients == null) {
            mTvRecipientsAbbreviation.setText(null);
        } else {
            mTvRecipientsAbbreviation.setText(DhMessage.getTo(getContext(), recipients, mSender));
        }
    }

    public ArrayList<IDhMediaLibItem> getMedia() {
        return mMedia;
    }

    public String getMessage() {
        return mMessageEditText.getText().toString().trim();
    }

    /**
     * Callers always get a non-null list, an empty one when the chip adapter has no items.
     */
    public List<IDhSender> getRecipients() {
        List<IDhSender> items = mChipAdapter.getItems();
        return items == null ? new ArrayList<IDhSender>() : items;
    }

    public IDhSender getSender() {
        return mSender;
    }

    /**
     * A new message returns the edited, trimmed field; a reply returns the subject as given to
     * `setupSubject`, without any prefix shown in the field.
     */
    public String getSubject() {
        return isNewMessage() ? mSubjectEditText.getText().toString().trim() : mSubject;
    }

    @Override
    protected void init(Context context) {
        inflate(context, R.layout.dh_mes_compose_view, this);

        MessagingType type = DhMessageSingleton.getInstance().getType();

        mAutoCompleteTextView = findViewById(R.id.message_recipients_auto_complete);
        mAutoCompleteAdapter = new DhMessageUserAutoCompleteAdapter(context);
        mAutoCompleteTextView.setAdapter(mAutoCompleteAdapter);
        mAutoCompleteTextView.setOnItemClickListener(this);
        // This view is the chip adapter's listener, so chip removals and updates come back to
        // `onChipRemoved` and `onChipsUpdated`.
        mChipAdapter = new ChipAdapter(context, this);
        RecyclerView chipRecycler = findViewById(R.id.message_recipient_chip_recycler);
        chipRecycler.setAdapter(mChipAdapter);
        // The chips layout manager wraps the recipient chips into rows instead of a single
        // scrolling line.
        chipRecycler.setLayoutManager(ChipsLayoutManager.newBuilder(context).build());

        mMessageEditText = findViewById(R.id.message_list_edit_message);

        mTvFrom = findViewById(R.id.message_from);

        mBtnHideRecipients = findViewById(R.id.message_btn_hide_recipients);

        mSubjectEditText = findViewById(R.id.message_subject);
        mSubjectEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO, DONE and NEXT move focus to the message body and consume the action; any
                // other action returns false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (actionId == EditorInfo.IME_ACTION_NEXT && mMessageEditText != null)) {
                    mMessageEditText.requestFocus();
                    return true;
                }
                return false;
            }
        });

        mTvRecipientsAbbreviation = findViewById(R.id.message_recipients_tv_abbreviation);

        mMediaHelper = new MediaViewHelper(context, this, null);

        mCollapsedView = findViewById(R.id.message_recipients_collapsed);
        mExpandedView = findViewById(R.id.message_recipients_expanded);

        View btnAddRecipientsCollapsed = findViewById(R.id.message_btn_add_recipients_collapsed);
        View btnAddRecipientsExpanded = findViewById(R.id.message_btn_add_recipients_expanded);

        btnAddRecipientsCollapsed.setOnClickListener(this);
        btnAddRecipientsExpanded.setOnClickListener(this);
        mBtnHideRecipients.setOnClickListener(this);
        mTvRecipientsAbbreviation.setOnClickListener(this);

        // Only PROFESSIONAL and PROFESSIONAL_MAIL show the recipient row and its divider; every
        // other type hides both.
        boolean showRecipients = type == MessagingType.PROFESSIONAL || type == MessagingType.PROFESSIONAL_MAIL;
        DhUtils.setViewVisibility(findViewById(R.id.message_recipients_ll), showRecipients);
        DhUtils.setViewVisibility(findViewById(R.id.message_recipients_divider), showRecipients);
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    public boolean isNewMessage() {
        return mIsNewMessage;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        disposeSearch();
        // Each text change becomes a trimmed string. `distinctUntilChanged` drops repeats, so
        // typing "ab " after "ab" sends nothing new. `debounce` waits until typing has paused for
        // 400 ms. An empty query still reaches the presenter so the suggestions clear, but only
        // non-empty queries are tracked.
        mSearchDisposable = RxTextView.textChangeEvents(mAutoCompleteTextView)
                .map(new Function<TextViewTextChangeEvent, String>() {
                    @Override
                    public String apply(TextViewTextChangeEvent event) {
                        return event.text().toString().trim();
                    }
                })
                .distinctUntilChanged()
                .debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String query) {
                        if (!DhUtils.isEmpty(query)) {
                            DhTrackerSingleton.INSTANCE.sendEvent(new MessagingComposeSearchRecipients(query));
                        }
                        getPresenter().searchRecipients(query);
                    }
                });
    }

    @Override
    public void onChipRemoved(IDhSender recipient) {
        // The removal is tracked before the chip is taken out of the adapter.
        DhTrackerSingleton.INSTANCE.sendEvent(new MessagingComposeClickRemoveRecipient(recipient.getId()));
        mChipAdapter.removeItem(recipient);
    }

    @Override
    public void onChipsUpdated() {
        List<IDhSender> recipients = getRecipients();
        updateRecipientsAbbreviation(recipients);

        // The chips stay expanded only if they were expanded and recipients remain. For example,
        // removing the last chip leaves an empty list; `hideChips` then passes it to `showChips`,
        // so the area expands again, and for PROFESSIONAL_MAIL the autocomplete box reappears.
        if (!DhUtils.isEmpty(recipients) && mIsExpanded) {
            showChips(recipients);
        } else {
            hideChips(recipients);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.message_btn_add_recipients_collapsed
                || id == R.id.message_btn_add_recipients_expanded) {
            // `setRecipientsClickListener` must have been called before either add button can be
            // clicked.
            mActionListener.onClickAddRecipients();
        } else if (id == R.id.message_btn_hide_recipients) {
            hideChips(getRecipients());
        } else if (id == R.id.message_recipients_tv_abbreviation) {
            showChips(getRecipients());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        disposeSearch();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing the text after adding the chip produces an empty query once the debounce ends,
        // and that query makes the presenter clear the suggestion list.
        mChipAdapter.addItem(mAutoCompleteAdapter.getItem(position), true);
        mAutoCompleteTextView.setText(null);
    }

    public void setRecipientsClickListener(OnClickAddRecipientsListener listener) {
        mActionListener = listener;
    }

    @Override
    public void setSearchedRecipients(List<IDhSender> recipients) {
        // For PROFESSIONAL_MAIL, suggestions are accepted only while no chip exists; once one
        // does, the results are dropped and the autocomplete box is hidden. Both branches keep the
        // expanded area visible.
        if (type == MessagingType.PROFESSIONAL_MAIL) {
            if (mChipAdapter.getItemCount() < 1) {
                DhUtils.setViewVisibility(mCollapsedView, false);
                DhUtils.setViewVisibility(mExpandedView, true);
                mAutoCompleteAdapter.addAll(recipients, true, true);
            } else {
                DhUtils.setViewVisibility(mAutoCompleteTextView, false);
                DhUtils.setViewVisibility(mCollapsedView, false);
                DhUtils.setViewVisibility(mExpandedView, true);
            }
        } else {
            mAutoCompleteAdapter.addAll(recipients, true, true);
        }
    }

    public void setupFocus(List<IDhSender> recipients, String message, String subject) {
        // Focus goes to the first missing field: recipients (PROFESSIONAL only), then subject,
        // then message. If nothing is missing, no focus is requested.
        if (DhMessageSingleton.getInstance().getType() == MessagingType.PROFESSIONAL && DhUtils.isEmpty(recipients)) {
            mAutoCompleteTextView.requestFocus();
        } else if (TextUtils.isEmpty(subject)) {
            mSubjectEditText.requestFocus();
        } else if (TextUtils.isEmpty(message)) {
            mMessageEditText.requestFocus();
        }
    }

    public void setupMedia(ArrayList<IDhMediaLibItem> media) {
        mMedia = media;
        mMediaHelper.setup(media);
    }

    public void setupMessage(String message) {
        mMessageEditText.setText(message);
    }

    /**
     * `mIsExpanded` is set before `showChips` or `hideChips` runs. A null list becomes empty, and
     * with an empty list `hideChips` expands the area anyway.
     */
    public void setupRecipients(List<IDhSender> recipients, boolean shouldExpand) {
        mIsExpanded = shouldExpand;

        if (recipients == null) {
            recipients = new ArrayList<>();
        }

        mChipAdapter.addItems(recipients);
        if (mIsExpanded) {
            showChips(recipients);
        } else {
            hideChips(recipients);
        }
    }

    public void setupSender(IDhSender sender) {
        mSender = sender;
        mTvFrom.setText(sender != null ? sender.getFullName() : "");
    }

    /**
     * `editable` both marks a new message and controls whether the field can be focused or
     * clicked. The prefix is used as a format string: with prefix "Re: %s" and subject "Hello",
     * the field shows "Re: Hello", while `mSubject` keeps "Hello".
     */
    public void setupSubject(String subject, boolean editable, String subjectPrefix) {
        mIsNewMessage = editable;
        mSubject = subject;
        if (!DhUtils.isEmpty(subjectPrefix)) {
            mSubjectEditText.setText(String.format(subjectPrefix, (subject == null ? "" : subject)));
        } else {
            mSubjectEditText.setText(subject == null ? "" : subject);
        }
        mSubjectEditText.setFocusable(editable);
        mSubjectEditText.setClickable(editable);
    }

    /**
     * The checks run in order and the first failure wins: missing recipients for PROFESSIONAL or
     * PROFESSIONAL_MAIL, then an empty subject, then an empty message only when `requireMessage`
     * is set. For example, PROFESSIONAL with one recipient and an empty subject picks the subject
     * error. A dialog is shown only if `showDialog` is set, and the method returns false either
     * way.
     */
    public boolean canShowMessage(boolean showDialog, boolean requireMessage) {
        List<IDhSender> recipients = getRecipients();

        String message = getMessage();
        String subject = getSubject();

        MessagingType type = DhMessageSingleton.getInstance().getType();

        // -1 marks that no error string was chosen.
        int error = -1;
        if (type == MessagingType.PROFESSIONAL && recipients.isEmpty()) {
            error = R.string.dh_mes_error_no_recipients;

        } else if (type == MessagingType.PROFESSIONAL_MAIL && recipients.isEmpty()) {
            error = R.string.dh_mes_error_no_recipients;

        } else if (TextUtils.isEmpty(subject)) {
            error = R.string.dh_mes_error_subject;

        } else if (TextUtils.isEmpty(message) && requireMessage) {
            error = R.string.dh_mes_error_message;
        }

        if (error == -1) {

            /*
             * if no error, return immediately
             */
            return true;

        } else if (showDialog) {

            /*
             * else if error is requested to be shown, show the dialog
             */
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.dh_mes_error_title);
            builder.setMessage(error);
            builder.setPositiveButton(R.string.dh_mes_error_positive_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

        return false;
    }

}

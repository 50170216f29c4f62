/*
 * Shows the detail screen for one directory or phonebook entry. onCreate reads a parcelable
 * DirDetailType from the launch intent, hosts a PcDirFragmentItemDetail for it, and asks the
 * bookmarking presenter for the entry's bookmark state. The fragment calls back through
 * DirectoryItemDetailListener for bookmark, progress and error display and for field taps. This
 * activity routes each tap to a send-page fragment, a message-compose intent or the field's own
 * intent. Bookmark state lives in mIsBookmarked, which the presenter sets through
 * setBookmarkStatus and each tap flips locally.
 */
package com.ixlato.physician.directory.ui.itemdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.bookmark.ui.DhBookmarkingBaseActivityPresenter;
import com.ixlato.lib.bookmark.ui.bookmarking.DhBookmarkingContract;
import com.ixlato.lib.bookmark.ui.bookmarking.DhBookmarkingPresenter;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.physician.directory.PcDirSingleton;
import com.ixlato.physician.directory.R;
import com.ixlato.physician.directory.analytics.PhonebookAnalyticDetailClick;
import com.ixlato.physician.directory.analytics.directory.DirectoryAnalyticFieldClicked;
import com.ixlato.physician.directory.models.fields.IDirectoryField;
import com.ixlato.physician.directory.models.fields.IDirectoryFieldMessage;
import com.ixlato.physician.directory.models.fields.IDirectoryFieldMessageData;
import com.ixlato.physician.directory.models.fields.IDirectoryFieldPager;
import com.ixlato.physician.directory.ui.sendpage.DirectoryItemSendPageListener;
import com.ixlato.physician.directory.ui.sendpage.PcDirFragmentSendPage;

public class DirectoryDetailActivity extends DhBookmarkingBaseActivityPresenter implements DirectoryItemDetailListener, DirectoryItemSendPageListener {

    /**
     * Prepended to the item type to form the bookmark type given to the presenter; for example,
     * type "clinic" gives "directory_clinic".
     */
    public static final String BOOKMARK_TYPE_PREFIX = "directory_";
    private static final String EXTRA_DETAIL = "detail_type";

    private PcDirFragmentItemDetail mFragmentItemDetail;
    private String mId;
    private String mType;
    private boolean editable;
    /**
     * Kept so the analytics events sent on field taps can report which entry was open.
     */
    private DirDetailType detailType;

    /**
     * Builds the directory variant from id and type; the one-argument overload builds the
     * phonebook variant, carrying the editable flag that onCreate read.
     */
    private DirDetailType getDirDetailType(String id, String type) {
        return new DirDetailType.DirectoryItemType(id, type);
    }

    private DirDetailType getDirDetailType(String id) {
        return new DirDetailType.PhonebookItemType(id, editable);
    }

    /**
     * Both launch helpers store the given DirDetailType under EXTRA_DETAIL, which onCreate reads
     * before anything else.
     */
    public static Intent getLaunchIntentDirectory(Context context, DirDetailType detailType) {
        return new Intent(context, DirectoryDetailActivity.class)
                .putExtra(EXTRA_DETAIL, detailType);
    }

    public static Intent getLaunchIntentPhonebook(Context context, DirDetailType detailType) {
        return new Intent(context, DirectoryDetailActivity.class)
                .putExtra(EXTRA_DETAIL, detailType);
    }

    @Override
    public void displayError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_activity_default;
    }

    /**
     * Returns the icon to draw rather than a boolean: the filled drawable when mIsBookmarked is
     * true, the empty one otherwise.
     */
    @Override
    public Drawable isItemBookmarked() {
        return mIsBookmarked ? ContextCompat.getDrawable(this, R.drawable.dh_bookmark_ic_filled)
                : ContextCompat.getDrawable(this, R.drawable.dh_bookmark_ic_empty);
    }

    private boolean mIsBookmarked;

    @Override
    public void onBookmarkClicked() {
        // Flipped before the presenter call so the icon reflects the tap at once; a later
        // setBookmarkStatus call overwrites it with the presenter's value.
        mIsBookmarked = !mIsBookmarked;
        getPresenter().toggleBookmark();
    }

    @Override
    public DhBookmarkingContract.Presenter createPresenter() {
        // Reads mId and mType, so both must already be set when this runs.
        return DhBookmarkingPresenter.newInstance(mId, BOOKMARK_TYPE_PREFIX + mType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any extra that is not a PhonebookItemType is cast to DirectoryItemType, so the launch
        // intent has to carry one of the two.
        detailType = getIntent().getParcelableExtra(EXTRA_DETAIL);
        if (detailType instanceof DirDetailType.PhonebookItemType) {
            mId = ((DirDetailType.PhonebookItemType) detailType).getId();
            editable = ((DirDetailType.PhonebookItemType) detailType).getEditable();
        } else {
            mId = ((DirDetailType.DirectoryItemType) detailType).getId();
            mType = ((DirDetailType.DirectoryItemType) detailType).getType();
        }

        // The id and type are read before the base onCreate, so they are already in place if the
        // presenter is built there.
        super.onCreate(savedInstanceState);

        // Looked up by tag so that a fragment restored after recreation is reused instead of being
        // added a second time.
        mFragmentItemDetail =
                (PcDirFragmentItemDetail) getSupportFragmentManager().findFragmentByTag("PcDirFragmentItemDetail");

        if (mFragmentItemDetail == null) {
            // mType is set only for directory items, so a null mType selects the phonebook
            // variant.
            DirDetailType type = mType != null ? getDirDetailType(mId, mType) : getDirDetailType(mId);
            mFragmentItemDetail = PcDirFragmentItemDetail.Companion.newInstance(type);
            ActivityUtils.addFragment(getSupportFragmentManager(), mFragmentItemDetail, "PcDirFragmentItemDetail",
                    false, false);
        } else if (!mFragmentItemDetail.isAdded()) {
            // A restored fragment that exists but is detached is attached again rather than
            // recreated.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.attach(mFragmentItemDetail);
            ft.commit();
        }

        // Requests the stored bookmark state; the answer arrives through setBookmarkStatus.
        getPresenter().getBookmarkStatus();
    }

    @Override
    public void onFieldItemClicked(IDirectoryField item) {
        // Pager fields swap in the send-page fragment; pageSent pops the back stack to return to
        // the detail. This branch sends no analytics event.
        if (item instanceof IDirectoryFieldPager) {
            String directoryId = ((IDirectoryFieldPager) item).getDirectoryId();
            String directoryName = ((IDirectoryFieldPager) item).getDirectoryName();

            ActivityUtils.replaceFragment(getSupportFragmentManager(),
                    PcDirFragmentSendPage.newInstance(directoryId, directoryName),
                    "PcDirFragmentSendPage", true);
        } else if (item instanceof IDirectoryFieldMessage) {
            IDirectoryFieldMessageData data =((IDirectoryFieldMessage) item).getData();
            DhTrackerSingleton.INSTANCE.sendEvent(new DirectoryAnalyticFieldClicked(item, detailType));
            // The compose intent comes from the app-wide intent provider and is built from the
            // field's message data.
            startActivity(PcDirSingleton.getInstance().getIntentProvider().getMessageComposeIntent(data));
        }
        else {
            DhTrackerSingleton.INSTANCE.sendEvent(new PhonebookAnalyticDetailClick(item, detailType));
            Context appContext = getApplicationContext();
            // Every other field builds its own intent, which is started only when it is non-null
            // and DhUtils.isIntentAvailable accepts it.
            Intent intent = item.action(appContext);
            if (intent != null) {
                if (DhUtils.isIntentAvailable(appContext, intent)) {
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void pageSent() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void sendPage() {

    }

    @Override
    public void setBookmarkStatus(boolean isBookmarked) {
        // Stores the presenter's value, then asks the fragment, if one exists yet, to refresh its
        // bookmark display.
        mIsBookmarked = isBookmarked;
        if (mFragmentItemDetail != null) {
            mFragmentItemDetail.updateBookmarkStatus();
        }
    }

    @Override
    public void setSubtitle(String subtitle) {

    }

    @Override
    public void showProgress(boolean show) {
        // Both progress callbacks end at the toolbar helper's progress indicator.
        showProgressIndicator(show);
    }

    @Override
    public void showProgressIndicator(boolean show) {
        getToolbarHelper().showProgress(show);
    }
}

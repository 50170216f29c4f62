/*
 * Wraps a DhTransfer as one row of the patient list RecyclerView. The constructor records the
 * transfer, its current id and whether the transfer is from the physician. Binding hands the item
 * to DhPatientListTransferView.setup, so that view can read its text from the getters below. A tap
 * uses getLaunchIntent to open the transfer detail screen. The item is written to and rebuilt from
 * a Parcel, and both sides use one fixed field order.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.item;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.patientlist.DhPatientListUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhTransfer;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListTransferView;
import com.ixlato.lib.patientlist.ui.transferdetail.DhPatientListTransferDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DhPatientListTransferItem implements IDhPatientListItemInterface {
    private String tag = "";
    private DhTransfer mTransfer;
    private String mCurrentId;
    private boolean isEditable;
    private boolean fromMe;

    private Context mContext;

    private SimpleDateFormat mTimeFormat;
    private static final String DATE_STRING = "MM/dd/yy 'at' h:mm a";

    /**
     * fromMe is read once here and then decides which doctor is named and whether the row reads as
     * sent or received. The date formatter uses the device locale at construction time.
     */
    public DhPatientListTransferItem(Context context, DhTransfer transfer) {
        mTransfer = transfer;
        mCurrentId = transfer.getCurrentId();
        mContext = context;
        mTimeFormat = new SimpleDateFormat(DATE_STRING, Locale.getDefault());
        fromMe = mTransfer.isFromPhysician();
    }

    @Override
    public int getViewType() {
        return IDhPatientListItemInterface.TRANSFER;
    }

    @Override
    public void setListener(Fragment fragment) {
        // no listener needed
    }

    /**
     * The holder's itemView must be a DhPatientListTransferView, or the cast throws
     * ClassCastException.
     */
    @Override
    public void bindViewViewHolder(RecyclerView.ViewHolder holder) {
        ((DhPatientListTransferView) holder.itemView).setup(this);
    }

    /**
     * Two items are equal when their tag, transfer, current id, both flags and formatter match, so
     * separate items wrapping equal transfers compare as the same row.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DhPatientListTransferItem.class != o.getClass()) return false;

        DhPatientListTransferItem that = (DhPatientListTransferItem) o;

        if (isEditable != that.isEditable) return false;
        if (fromMe != that.fromMe) return false;
        if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;
        if (mTransfer != null ? !mTransfer.equals(that.mTransfer) : that.mTransfer != null)
            return false;
        if (mCurrentId != null ? !mCurrentId.equals(that.mCurrentId) : that.mCurrentId != null)
            return false;
        return mTimeFormat != null ? mTimeFormat.equals(that.mTimeFormat) : that.mTimeFormat == null;
    }

    /**
     * Combines the same fields that equals compares, in the usual multiply-by-31 chain, so equal
     * items give equal hashes.
     */
    @Override
    public int hashCode() {
        int result = tag != null ? tag.hashCode() : 0;
        result = 31 * result + (mTransfer != null ? mTransfer.hashCode() : 0);
        result = 31 * result + (mCurrentId != null ? mCurrentId.hashCode() : 0);
        result = 31 * result + (isEditable ? 1 : 0);
        result = 31 * result + (mTimeFormat != null ? mTimeFormat.hashCode() : 0);
        result = 31 * result + (fromMe ? 1 : 0);
        return result;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // The current id captured at construction is written back onto the transfer, so the detail
        // screen receives it with the transfer it is given.
        mTransfer.setCurrentId(mCurrentId);
        return DhPatientListTransferDetailActivity.getLaunchIntent(context, mTransfer);
    }

    public String getTransferId() {
        return mTransfer.getId();
    }

    public String getTransferDate() {
        return DhPatientListUtils.formatDate(mTimeFormat, mTransfer.getCreatedAtMilli());
    }

    /**
     * When fromMe is true the recipient is the other doctor, so the receiving physician is named;
     * otherwise the sender is named.
     */
    public String getTransferDoctorFullName() {
        if (fromMe) {
            return mTransfer.getToPhysician().getFullName();
        } else {
            return mTransfer.getFromPhysician().getFullName();
        }
    }

    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Counts above 1 are formatted into dh_pl_patient_sent, while 0 and 1 use
     * dh_pl_number_of_patients. For example, 3 patients fill 3 into the first string and 1 patient
     * fills 1 into the second.
     */
    public String getTransferPatientCount() {
        int counter = mTransfer.getPatients().size();
        if (counter > 1) {
            return String.format(Locale.getDefault(), mContext.getString(R.string.dh_pl_patient_sent), counter);
        } else {
            return String.format(Locale.getDefault(), mContext.getString(R.string.dh_pl_number_of_patients), counter);
        }

    }

    public String getTransferType() {
        // The sent or received label and the count text are joined with no separator added here,
        // so any spacing must come from the string resources.
        return String.format("%s%s", (fromMe) ? mContext.getString(R.string.dh_pl_sent) : mContext.getString(R.string.dh_pl_received), getTransferPatientCount());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor exactly. Each boolean is stored as a
        // single byte, 1 or 0.
        dest.writeString(this.tag);
        dest.writeParcelable(this.mTransfer, flags);
        dest.writeString(this.mCurrentId);
        dest.writeByte(this.isEditable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fromMe ? (byte) 1 : (byte) 0);
    }

    protected DhPatientListTransferItem(Parcel in) {
        // Reads fields in the order writeToParcel wrote them, and any non-zero byte reads back as
        // true.
        this.tag = in.readString();
        this.mTransfer = in.readParcelable(DhTransfer.class.getClassLoader());
        this.mCurrentId = in.readString();
        this.isEditable = in.readByte() != 0;
        this.fromMe = in.readByte() != 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Android uses this to rebuild items from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<DhPatientListTransferItem> CREATOR = new Parcelable.Creator<DhPatientListTransferItem>() {
        @Override
        public DhPatientListTransferItem createFromParcel(Parcel source) {
            return new DhPatientListTransferItem(source);
        }

        @Override
        public DhPatientListTransferItem[] newArray(int size) {
            return new DhPatientListTransferItem[size];
        }
    };
}

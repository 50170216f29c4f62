/*
 * Binds the flat list of OnCallItem rows for a group into a RecyclerView. getItemViewType maps
 * each item's runtime class, and for users its isActive flag, to a layout resource id.
 * onCreateViewHolder inflates that layout and picks a holder class for it. onBindViewHolder then
 * dispatches on the holder class to the matching setup call. Because layout ids double as view
 * type ids, these three methods must stay in step when a row kind is added. An item class or view
 * type missing from their chains throws IllegalArgumentException.
 */
package com.ixlato.lib.oncall2.ui.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.oncall2.R;
import com.ixlato.lib.oncall2.models.OnCallGroup;
import com.ixlato.lib.oncall2.models.OnCallItem;
import com.ixlato.lib.oncall2.models.OnCallUser;
import com.ixlato.lib.oncall2.ui.group.items.OnCallItemDescription;
import com.ixlato.lib.oncall2.ui.group.items.OnCallItemHeader;
import com.ixlato.lib.oncall2.ui.group.items.OnCallItemUpload;
import com.ixlato.lib.oncall2.ui.group.items.OnCallItemUserHeader;

public class OnCallGroupAdapter extends DhBaseRecyclerAdapter<OnCallItem, RecyclerView.ViewHolder> {

    /**
     * Each view type is the layout resource id itself, so distinct layouts give distinct view
     * types without a separate numbering scheme.
     */
    public interface ViewType {
        int DESCRIPTION = R.layout.dh_on_call_group_item_descrption;
        int USER_ACTIVE = R.layout.dh_on_call_group_item_user_active;
        int USER_INACTIVE = R.layout.dh_on_call_group_item_user_inactive;
        int GROUP = R.layout.dh_on_call_group_item_group;
        int HEADER = R.layout.dh_on_call_group_item_group_header;
        int UPLOAD = R.layout.dh_on_call_group_item_upload;
    }

    /**
     * View Holder to display item with only a name.
     */
    public static class ViewHolderItem extends RecyclerView.ViewHolder {

        /**
         * This holder serves both the active and the inactive user layouts, so both layouts must
         * contain the name view id looked up below.
         */
        private TextView tvName;

        public ViewHolderItem(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.dh_on_call_group_item_tv_name);
        }

        public void setup(OnCallItem item) {
            tvName.setText(item.getName());
        }

    }

    /**
     * View Holder to display item description.
     */
    public static class ViewHolderDescription extends RecyclerView.ViewHolder {

        private TextView tvDescription;

        public ViewHolderDescription(View itemView) {
            super(itemView);
            tvDescription = itemView.findViewById(R.id.dh_on_call_group_item_tv_description);
        }

        public void setup(OnCallItem item) {
            // The description text is read through getName(), so an OnCallItemDescription must
            // return its text from that method to be shown here.
            tvDescription.setText(item.getName());
        }

    }

    /**
     * View Holder to display item group.
     */
    public static class ViewHolderGroup extends RecyclerView.ViewHolder {

        private TextView tvName;

        public ViewHolderGroup(View itemView) {
            super(itemView);
            // The group layout reuses the same name view id as the user layouts.
            tvName = itemView.findViewById(R.id.dh_on_call_group_item_tv_name);
        }

        public void setup(OnCallItem item) {
            tvName.setText(item.getName());
        }
    }

    /**
     * View Holder to display item upload.
     */
    public static class ViewHolderGroupUpload extends RecyclerView.ViewHolder {

        private TextView tvUpload;

        public ViewHolderGroupUpload(View itemView) {
            super(itemView);
            tvUpload = itemView.findViewById(R.id.dh_on_call_group_item_tv_upload);
        }

        public void setup(OnCallItem item) {
            // The label comes from the OnCallItemUpload row wrapper's getName(), not from the
            // wrapped upload.
            tvUpload.setText(item.getName());
        }
    }

    /**
     * View Holder to display group header items.
     */
    public static class ViewHolderGroupHeader extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvCount;

        public ViewHolderGroupHeader(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.dh_on_call_group_item_tv_name);
            tvCount = itemView.findViewById(R.id.dh_on_call_group_item_tv_count);
        }

        public void setup(OnCallItemHeader header) {
            // Checks run in order: group, then description, then manager. If none matches, tvName
            // is not set, so a recycled holder keeps whatever text it showed before.
            if (header.isGroup()) {
                tvName.setText(R.string.dh_on_call_group_header_groups);
            } else if (header.isDescription()) {
                tvName.setText(R.string.dh_on_call_group_header_description);
            } else if (header.isManager()) {
                tvName.setText(R.string.dh_on_call_group_header_admin);
            }
            // Plain headers and the user header share one view type and therefore recycled
            // holders, so the count must be hidden here explicitly.
            DhUtils.setViewVisibility(tvCount, false);
        }

        public void setup(OnCallItemUserHeader header) {
            tvName.setText(R.string.dh_on_call_group_header_users);
            Context context = itemView.getContext();
            // The active count fills the placeholder in the string resource; a header built with a
            // count of 3 shows that 3 in the formatted text.
            String users = context.getString(R.string.dh_on_call_group_header_users_active, header.getActiveCount());
            tvCount.setText(users);
            // Shown again explicitly because a recycled holder may have had the count hidden by
            // the other setup overload.
            DhUtils.setViewVisibility(tvCount, true);
        }
    }

    public OnCallGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        OnCallItem item = getItem(position);
        if (item instanceof OnCallItemDescription) {
            return ViewType.DESCRIPTION;
        } else if (item instanceof OnCallItemHeader || item instanceof OnCallItemUserHeader) {
            return ViewType.HEADER;
        } else if (item instanceof OnCallGroup) {
            return ViewType.GROUP;
        } else if (item instanceof OnCallItemUpload) {
            return ViewType.UPLOAD;
        } else if (item instanceof OnCallUser) {
            OnCallUser user = (OnCallUser) item;
            // Only the active flag picks the layout, so a user whose flag changes gets a holder
            // from the other layout's pool on the next bind.
            if (user.isActive()) {
                return ViewType.USER_ACTIVE;
            } else {
                return ViewType.USER_INACTIVE;
            }
        } else {
            throw new IllegalArgumentException("Error unsupported object type, get a view type item: " + item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OnCallItem item = getItem(position);
        // The holder classes are unrelated subclasses of ViewHolder, so at most one branch matches
        // and their order does not matter.
        if (holder instanceof ViewHolderDescription) {
            ((ViewHolderDescription) holder).setup(item);
        } else if (holder instanceof ViewHolderItem) {
            ((ViewHolderItem) holder).setup(item);
        } else if (holder instanceof ViewHolderGroup) {
            ((ViewHolderGroup) holder).setup(item);
        } else if (holder instanceof ViewHolderGroupUpload) {
            ((ViewHolderGroupUpload) holder).setup(item);
        } else if (holder instanceof ViewHolderGroupHeader) {
            // The header holder has one setup overload per header class; any other item reaching a
            // header holder is left unbound.
            if (item instanceof OnCallItemHeader) {
                ((ViewHolderGroupHeader) holder).setup((OnCallItemHeader) item);
            } else if (item instanceof OnCallItemUserHeader) {
                ((ViewHolderGroupHeader) holder).setup((OnCallItemUserHeader) item);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ViewType.DESCRIPTION) {
            // Inflated with attachToRoot false, so the parent supplies layout params but
            // RecyclerView does the attaching itself.
            View view = inflater.inflate(R.layout.dh_on_call_group_item_descrption, parent, false);
            return new ViewHolderDescription(view);
        } else if (viewType == ViewType.USER_ACTIVE) {
            View view = inflater.inflate(R.layout.dh_on_call_group_item_user_active, parent, false);
            // Active and inactive users share ViewHolderItem and the same binding; only the
            // inflated layout differs.
            return new ViewHolderItem(view);
        } else if (viewType == ViewType.GROUP) {
            View view = inflater.inflate(R.layout.dh_on_call_group_item_group, parent, false);
            return new ViewHolderGroup(view);
        } else if (viewType == ViewType.HEADER) {
            View view = inflater.inflate(R.layout.dh_on_call_group_item_group_header, parent, false);
            return new ViewHolderGroupHeader(view);
        } else if (viewType == ViewType.UPLOAD) {
            View view = inflater.inflate(R.layout.dh_on_call_group_item_upload, parent, false);
            return new ViewHolderGroupUpload(view);
        } else if (viewType == ViewType.USER_INACTIVE) {
            View view = inflater.inflate(R.layout.dh_on_call_group_item_user_inactive, parent, false);
            return new ViewHolderItem(view);
        } else {
            // Reached only if getItemViewType returns a value missing from this chain, which also
            // requires its own chain to change.
            throw new IllegalArgumentException("Error view type: " + viewType + " is not supported");
        }
    }
}

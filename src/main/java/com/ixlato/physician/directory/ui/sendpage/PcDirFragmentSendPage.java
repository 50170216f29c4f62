/*
 * A fragment that lets the user type a page message to one directory entry, shows how many
 * characters remain, and hands the trimmed body to its presenter. The entry id and name arrive as
 * fragment arguments set by newInstance. onCreate reads them before calling the base onCreate, and
 * createPresenter passes the id on. The host Context must implement DirectoryItemSendPageListener,
 * and progress, error and success reports are relayed to it. The send button is disabled while a
 * send is running, and only displayError turns it back on.
 */
package com.ixlato.physician.directory.ui.sendpage;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.physician.directory.R;

public class PcDirFragmentSendPage extends MvpFragment<PcDirSendPageContract.View, PcDirSendPageContract.Presenter> implements View.OnClickListener, TextWatcher,
        PcDirSendPageContract.View
{
    private static final String EXTRA_ID = "extra_id";
    private static final String EXTRA_NAME = "extra_name";

    private DirectoryItemSendPageListener mListener;
    private EditText mEtTo;
    private EditText mEtBody;
    private TextView mTvCount;
    private Button mBtnSend;
    /**
     * Maximum body length, read from the pc_dir_page_max_length resource in onCreateView; it is
     * used both by the input filter and by the remaining-character count.
     */
    private int mLimit;
    private String mId;
    private String mName;

    public static final String TAG = PcDirFragmentSendPage.class.getSimpleName();

    /**
     * The id and name go into the argument Bundle so Android restores them when it recreates the
     * fragment; onCreate reads them back.
     */
    public static PcDirFragmentSendPage newInstance(final String id, final String name)
    {
        PcDirFragmentSendPage pc = new PcDirFragmentSendPage();
        Bundle b = new Bundle();
        b.putString(EXTRA_ID, id);
        b.putString(EXTRA_NAME, name);
        pc.setArguments(b);

        return pc;
    }

    @Override
    public void displayError(String message)
    {
        if (mListener != null)
            mListener.displayError(message);

        mBtnSend.setEnabled(true);
    }

    /**
     * Shows the characters left: for example, a limit of 160 with 150 typed characters displays
     * 10. onTextChanged passes the raw length, but onCreateView passes the trimmed length.
     */
    protected void displayMessageCount(int len, int limit)
    {
        int num = limit - len;
        mTvCount.setText(getString(R.string.pc_dir_page_char_count, num));
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Attach fails for any host that does not implement the listener, so the callbacks can
        // count on mListener being set until onDetach clears it.
        if (context instanceof DirectoryItemSendPageListener)
            mListener = (DirectoryItemSendPageListener) context;
        else
            throw new IllegalStateException("ERROR context: " + context + " not a DirectoryItemSendPageListener");
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.pc_dir_page_btn_send) {
            sendPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The arguments can be absent if the fragment was built without newInstance, and then mId
        // and mName stay null.
        final Bundle b = getArguments();
        if (b != null) {
            mId = b.getString(EXTRA_ID);
            mName = b.getString(EXTRA_NAME);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View v = inflater.inflate(R.layout.pc_dir_page_fragment, container, false);
        mEtTo = v.findViewById(R.id.pc_dir_page_et_to);
        mEtBody = v.findViewById(R.id.pc_dir_page_et_body);
        mTvCount = v.findViewById(R.id.pc_dir_page_tv_count);
        mBtnSend = v.findViewById(R.id.pc_dir_page_btn_send);

        mBtnSend.setOnClickListener(this);
        mEtBody.addTextChangedListener(this);

        mLimit = getResources().getInteger(R.integer.pc_dir_page_max_length);
        // LengthFilter rejects input past mLimit, so the remaining count shown never drops below
        // zero.
        mEtBody.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLimit)});
        // Together with the next line, this lets the body wrap onto as many lines as it needs
        // instead of scrolling sideways.
        mEtBody.setHorizontallyScrolling(false);
        mEtBody.setMaxLines(Integer.MAX_VALUE);

        // The first count uses the trimmed current text; a fresh view has none, so it shows the
        // full limit.
        setupViews(mName, mEtBody.getText().toString().trim().length(), mLimit);

        return v;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Clearing the listener makes the null checks ignore callbacks that arrive after detach,
        // such as a late presenter result.
        mListener = null;
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // This counts raw length including whitespace, while sendPage trims the body before
        // sending.
        displayMessageCount(s.length(), mLimit);
    }

    @Override
    public void pageSent()
    {
        // The toast is shown only while attached, because getContext returns null once the
        // fragment is detached.
        if (mListener != null) {
            mListener.pageSent();
            Toast.makeText(getContext(), getString(R.string.pc_dir_page_sent), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The listener is told before validation, so it hears of every tap, including taps rejected
     * for an empty body. A blank or whitespace-only body sets an inline error and sends nothing.
     * Otherwise the button is disabled to stop repeat sends until displayError turns it back on.
     */
    protected void sendPage()
    {
        if (mListener != null)
            mListener.sendPage();

        String body = mEtBody.getText().toString().trim();
        if (DhUtils.isEmpty(body)) {
            mEtBody.setError(getString(R.string.pc_dir_page_error_required));
            mEtBody.requestFocus();

        } else {
            mBtnSend.setEnabled(false);
            getPresenter().sendPage(body);
        }
    }

    protected void setupViews(final String name, final int len, final int limit)
    {
        // Formats the recipient name into the pc_dir_page_to string.
        mEtTo.setText(getString(R.string.pc_dir_page_to, name));
        displayMessageCount(len, limit);
    }

    @Override
    public void showProgress(boolean active)
    {
        // Presenter progress is passed on to the host; nothing is shown while detached.
        if (mListener != null)
            mListener.showProgressIndicator(active);
    }

    @Override
    public PcDirSendPageContract.Presenter createPresenter()
    {
        // The presenter is bound to the entry id taken from the arguments in onCreate.
        return PcDirSendPagePresenter.newInstance(mId);
    }
}

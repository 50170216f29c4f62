/*
 * Shows a single text view filled with a name through a formatted string resource. newInstance
 * stores the name in the arguments bundle under "name", which survives recreation. onCreate copies
 * it into mName before onCreateView formats the text, so mName is always set by the time the view
 * exists.
 */
package com.ixlato.homescreen.ui.placeholder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixlato.lib.homescreen.R;

public class HsPlaceholderFragment extends Fragment {

  public static final String TAG = "FragmentPlaceHolder";

  private String mName;

  public static HsPlaceholderFragment newInstance(final String name) {
    final HsPlaceholderFragment fragment = new HsPlaceholderFragment();
    Bundle args = new Bundle();
    args.putString("name", name);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle args = getArguments();
    if (args != null) {
      mName = args.getString("name");
    }
    // Covers both absent arguments and a missing or null "name" entry; without it the formatted
    // text would read "null".
    if (mName == null) {
      mName = "";
    }
  }

  @Nullable @Override
  public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                           @Nullable final Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    final View view = inflater.inflate(R.layout.hs_fragment_placeholder, container, false);
    TextView placeholderText = view.findViewById(R.id.include_empty_tv);
    placeholderText.setText(getString(R.string.hs_placeholder_coming_soon, mName));
    return view;
  }
}

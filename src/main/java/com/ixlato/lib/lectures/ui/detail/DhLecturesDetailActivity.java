/*
 * Hosts the lecture detail screen. It reads a list item and a view type from its launch Intent and
 * hands them to the root controller. It relays form and controller callbacks to the toolbar, to
 * Snackbars and to its own result. The evaluation action starts the evaluation screen for a
 * result, and an OK reply from it also finishes this screen with OK. Callers get RESULT_OK or
 * RESULT_CANCELED, and on exit they may also get the updated item under the same extra key.
 */
package com.ixlato.lib.lectures.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bluelinelabs.conductor.Controller;
import com.ixlato.lib.component.ui.DhBaseConductorActivity;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.ui.mvp.DhEntryFormBaseMvpController2;
import com.ixlato.lib.lectures.models.DhLecture;
import com.ixlato.lib.lectures.ui.evaluation.DhLecturesEvalActivity;
import com.ixlato.lib.lectures.ui.lectures.recycler.DhLecturesListItem;
import com.google.android.material.snackbar.Snackbar;

public class DhLecturesDetailActivity extends DhBaseConductorActivity implements
    DhEntryFormBaseMvpController2.ActionListener, DhLecturesDetailController.DetailActivityListener {

  /**
   * Request code that onActivityResult matches to recognise the evaluation screen's reply.
   */
  private static final int REQUEST_EVAL = 1111;
  private static final String EXTRA_LECTURE = "extra_lecture";
  private static final String EXTRA_VIEW_TYPE = "extra_view_type";

  public static Intent getLaunchIntent(Context context, DhLecturesListItem lecture, DhLecturesDetailController.Type type) {
    return new Intent(context, DhLecturesDetailActivity.class)
        .putExtra(EXTRA_LECTURE, lecture)
        .putExtra(EXTRA_VIEW_TYPE, type);
  }

  private DhLecturesListItem lecture;
  private DhLecturesDetailController.Type viewType;

  @Override protected Controller getRootController() {
    return DhLecturesDetailController.newInstance(lecture, viewType);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // The extras are read before super.onCreate so that lecture and viewType are already set if
    // the base class builds the root controller there.
    Intent intent = getIntent();
    this.lecture = intent.getParcelableExtra(EXTRA_LECTURE);
    this.viewType = (DhLecturesDetailController.Type) intent.getSerializableExtra(EXTRA_VIEW_TYPE);
    super.onCreate(savedInstanceState);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any other request code, or a result that is not OK, is ignored and this screen stays open.
    if (resultCode == RESULT_OK && requestCode == REQUEST_EVAL) {
      setResult(RESULT_OK);
      finish();
    }
  }

  /**
   * Title of the FormViews being displayed will be set in the subtitle of the Toolbar.
   */
  @Override
  public void onEntryFormTitleChanged(String viewTag, CharSequence title, boolean userVisible) {
    setSubtitle(title);
  }

  /**
   * Error Messages will be displayed in a Snackbar.
   */
  @Override
  public void onEntryFormDisplayError(String viewTag, String message) {
    Snackbar.make(getRootView(), message, Snackbar.LENGTH_LONG).show();
  }

  /**
   * The form was cancelled; the activity finishes with a cancelled result.
   */
  @Override
  public void onEntryFormCancel(String viewTag) {
    setResult(RESULT_CANCELED);
    finish();
  }

  @Override
  public void onEntryFormSubmit(String viewTag, DhFormsImmutableMap answers) {
    // Not used.
  }

  @Override
  public void onEntryFormShowProgress(String viewTag, boolean show) {
    getToolbarHelper().showProgress(show);
  }

  @Override
  public void onEntryFormSoftKeyboardOpened(String viewTag, boolean opening) {

  }

  @Override
  public void exitActivity(DhLecturesListItem lecture) {
    // A null item still finishes with OK, just without the extra.
    if (lecture != null) {
      Intent intent = new Intent();
      intent.putExtra(EXTRA_LECTURE, lecture);
      setResult(RESULT_OK, intent);
    } else {
      setResult(RESULT_OK);
    }
    finish();
  }

  @Override
  public void showError(String message) {
    Snackbar.make(getRootView(), message, Snackbar.LENGTH_LONG).show();
  }

  @Override
  public void onEvaluationClicked(DhLecture lecture) {
    // Passes the model, not the list item; the reply comes back through onActivityResult with
    // REQUEST_EVAL.
    startActivityForResult(DhLecturesEvalActivity.getLaunchIntent(this, lecture), REQUEST_EVAL);
  }
}

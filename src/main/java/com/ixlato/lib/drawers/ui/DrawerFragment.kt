/*
 * Hosts the drawer list by inflating a layout with a version label and a recycler, asking its
 * presenter for items once the activity is created, and feeding each result to the adapter. The
 * host context must implement ActionListener, which onAttach checks. Version taps and clicks on
 * non-button items are forwarded to the host, while button items are turned into intents and
 * launched here. The presenter is built from user and module ids read from DhDrawerSingleton, so
 * the singleton and its provider must be set before createPresenter runs.
 */
package com.ixlato.lib.drawers.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.drawers.DhDrawerSingleton
import com.ixlato.lib.drawers.R
import com.ixlato.lib.drawers.models.DrawersItemButton
import com.ixlato.lib.drawers.ui.adapter.DrawerAdapter
import com.ixlato.lib.login.environment.DhLoginEnvironmentPreferences
import com.ixlato.lib.mvp2.view.MvpFragment

class DrawerFragment : MvpFragment<DrawerContract.View, DrawerContract.Presenter>(),
  DrawerContract.View,
  View.OnClickListener,
  DrawerAdapter.OnDrawerItemClicked {
  private var listener: ActionListener? = null
  /**
   * Read once at construction. If it is null, the provider calls below yield null too, so null
   * equals null in onQuickLinkPressed and the code falls back to a plain ACTION_VIEW intent.
   */
  private val provider = DhDrawerSingleton.sInstance?.provider
  /**
   * Lazy because requireContext() only works once the fragment is attached. It is first used when
   * onCreateView binds the recycler.
   */
  private val adapter: DrawerAdapter by lazy {
    DrawerAdapter(
      requireContext(),
      this
    )
  }

  companion object {
    const val TAG = "DrawerFragment"
    @JvmStatic
    fun newInstance(): DrawerFragment =
      DrawerFragment()
  }

  /**
   * Throws if the singleton, its provider or either id is missing, so no presenter is ever built
   * with null ids.
   */
  override fun createPresenter(): DrawerContract.Presenter = DrawerPresenter.newInstance(
    DhDrawerSingleton.sInstance?.provider?.getUserId() ?: throw NullPointerException(),
    DhDrawerSingleton.sInstance?.provider?.getModuleId() ?: throw NullPointerException()
  )

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Fails fast so that later callbacks can reach the host. onDetach clears the reference so the
    // host is not held after detach.
    if (context !is ActionListener) throw IllegalStateException(
      "Error context: ${context} is not an instance of DrawerFragment.ActionListener"
    )
    listener = context
  }

  override fun onDetach() {
    super.onDetach()
    listener = null
  }

  override fun showProgress(show: Boolean) {
  }

  /**
   * @return version name of the installed package, or an empty string.
   */
  private fun getVersionName(): String =
    requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName ?: ""

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)
    return inflater
      .inflate(
        R.layout.dh_drawers_fragment,
        container,
        false
      )
      .apply {
        findViewById<TextView>(R.id.dhDrawersVersionTv)
          .setOnClickListener(
            this@DrawerFragment
          )
        findViewById<RecyclerView>(R.id.dhDrawersRecycler).bind(adapter, null, null, null)
      }
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // The view!! assumes onCreateView returned a view. The label gets the formatted version text
    // first, and then the same TextView is passed to setVersionStatus.
    view!!.findViewById<TextView>(R.id.dhDrawersVersionTv)
      .text = getString(
      R.string.dh_drawers_user_version, getVersionName()
    )

    DhLoginEnvironmentPreferences(
      requireContext()
    ).setVersionStatus(
      view!!.findViewById(R.id.dhDrawersVersionTv)
    )

    // Loading starts only after the recycler is bound to the adapter, so setDrawer always has a
    // list to fill.
    presenter.getDrawer()
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.dhDrawersVersionTv -> {
        // Version taps reach the host only on test devices. This throws if the singleton is not
        // set.
        if (DhDrawerSingleton.sInstance?.isTestDevice ?: throw NullPointerException()) {
          listener?.onDrawerVersionClicked()
        }
      }
    }
  }

  /**
   * Handles conversion of [DrawersItemButton] into a (possible) [Intent].
   *
   * If intent is successfully built [Intent] is launched with [ActivityUtils].
   */
  private fun onQuickLinkPressed(view: View, item: IDhSimpleRecyclerItem) {

    // The cast relies on onDrawerPrimaryClick having checked the type; any other item type would
    // throw ClassCastException.
    val uri = Uri.parse((item as DrawersItemButton).inAppLink)

    var intent = provider?.getIntentForUri(uri, requireContext())

    // When the provider hands back its default intent, it is swapped for ACTION_VIEW on the same
    // uri. That intent is kept only if DhUtils.isIntentAvailable accepts it; otherwise intent is
    // null and nothing launches.
    if (intent == provider?.intentDefault()) {
      intent = Intent(Intent.ACTION_VIEW, uri).takeIf {
        DhUtils.isIntentAvailable(context, it)
      }
    }

    intent?.let { ActivityUtils.startActivity(context, view, it) }
  }

  override fun onDrawerPrimaryClick(view: View, item: IDhSimpleRecyclerItem) {
    if (item is DrawersItemButton) {
      onQuickLinkPressed(view, item)
    } else listener?.onDrawerPrimaryClick(view, item)
  }

  override fun onDrawerSecondaryClick(view: View, item: IDhSimpleRecyclerItem) {
    listener?.onDrawerSecondaryClick(view, item)
  }

  /**
   * The presenter calls this once for each list its stream emits.
   */
  override fun setDrawer(items: List<IDhSimpleRecyclerItem>) = adapter.addItems(items)

  interface ActionListener {
    fun onDrawerPrimaryClick(view: View, item: IDhSimpleRecyclerItem)

    fun onDrawerSecondaryClick(view: View, item: IDhSimpleRecyclerItem)

    fun onDrawerVersionClicked()
  }
}

/*
 * Describes transient user alerts (dialog, snackbar, toast) as plain data. Each subtype's show
 * resolves its Text against the given View's context, then builds and displays the platform widget
 * and returns it as a handle. The caller keeps that handle and later passes it to the same alert's
 * remove to take the widget down. Text holds either a literal CharSequence or a string resource
 * id, with optional format arguments, and is resolved only when shown.
 */
package com.ixlato.lib.alert

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar

/**
 * T is the widget handle type: show returns it and remove takes it back; remove accepts null so a
 * caller can pass a handle it never got.
 */
sealed class Alert<T> {

  abstract fun show(view: View): T
  abstract fun remove(item: T?)

  /**
   * The secondary constructors wrap a literal or a resource id in Text, so Java callers can skip
   * building Text themselves.
   */
  data class Action(val label: Text, val listener: (() -> Unit)? = null) {

    @JvmOverloads
    constructor(text: CharSequence, listener: (() -> Unit)? = null) : this(Text.withString(text), listener)

    @JvmOverloads
    constructor(@StringRes resId: Int, listener: (() -> Unit)? = null) : this(Text.withResId(resId), listener)

    interface OnInteractedListener {
      fun onInteraction()
    }
  }

  abstract class ViewMessage : Alert<View>()

  data class DialogMessage(
      val title: Text? = null,
      val message: Text,
      val positiveAction: Action? = null,
      val negativeAction: Action? = null,
      val neutralAction: Action? = null,
      val cancellable: Boolean = true,
      val cancelAction: (() -> Unit)? = null,
      val dismissAction: (() -> Unit)? = null
  ) : Alert<AlertDialog>() {

    override fun show(view: View): AlertDialog {
      val context = view.context
      val builder = AlertDialog.Builder(context)
          .setMessage(message.getText(context))
          .setCancelable(cancellable)
      if (title != null) {
        builder.setTitle(title.getText(context))
      }
      if (positiveAction != null) {
        with(positiveAction) {
          builder.setPositiveButton(label.getText(context)) { _, _ -> listener?.invoke() }
        }
      }
      if (neutralAction != null) {
        with(neutralAction) {
          builder.setNeutralButton(label.getText(context)) { _, _ -> listener?.invoke() }
        }
      }
      if (negativeAction != null) {
        with(negativeAction) {
          builder.setNegativeButton(label.getText(context)) { _, _ -> listener?.invoke() }
        }
      }
      // Cancel fires only when the dialog is cancelled (e.g. back press while cancellable);
      // dismiss fires on every close, including after a cancel.
      if (cancelAction != null) {
        builder.setOnCancelListener { cancelAction.invoke() }
      }
      if (dismissAction != null) {
        builder.setOnDismissListener { dismissAction.invoke() }
      }
      // builder.show() both creates and displays the dialog, so the returned AlertDialog is
      // already visible.
      return builder.show()
    }

    override fun remove(item: AlertDialog?) {
      item?.dismiss()
    }
  }

  data class SnackbarMessage(
      val message: Text,
      val duration: Int = Snackbar.LENGTH_SHORT,
      val action: Action? = null
  ) : Alert<Snackbar>() {

    @JvmOverloads
    constructor(
        message: CharSequence,
        action: Action? = null
    ) : this(Text.withString(message), Snackbar.LENGTH_SHORT, action)

    @JvmOverloads
    constructor(
        @StringRes messageResId: Int,
        action: Action? = null
    ) : this(Text.withResId(messageResId), Snackbar.LENGTH_SHORT, action)

    @JvmOverloads
    constructor(
        message: CharSequence,
        duration: Int,
        action: Action? = null
    ) : this(Text.withString(message), duration, action)

    @JvmOverloads
    constructor(
        @StringRes messageResId: Int,
        duration: Int,
        action: Action? = null
    ) : this(Text.withResId(messageResId), duration, action)

    /**
     * An empty Text yields a Snackbar built with "" that is never shown but still returned, so
     * remove can be called on it uniformly.
     */
    override fun show(view: View): Snackbar {
      val context = view.context
      val snackbar = Snackbar.make(
          view,
          if (message.isNotEmpty()) message.getText(context) else "",
          duration
      )
      if (action != null) {
        with(action) {
          snackbar.setAction(label.getText(context)) { listener?.invoke() }
        }
      }
      if (message.isNotEmpty()) {
        snackbar.show()
      }
      return snackbar
    }

    override fun remove(item: Snackbar?) {
      // The isShown check skips dismissing a snackbar that was never shown or has already gone.
      if (item != null && item.isShown) {
        item.dismiss()
      }
    }
  }

  data class ToastMessage(
      val message: Text,
      val duration: Int = Toast.LENGTH_SHORT,
      val persistAfterActivity: Boolean = false
  ) : Alert<Toast>() {

    @JvmOverloads
    constructor(
        message: CharSequence,
        duration: Int = Toast.LENGTH_SHORT,
        persistAfterActivity: Boolean = false
    ) : this(Text.withString(message), duration, persistAfterActivity)

    @JvmOverloads
    constructor(
        @StringRes messageResId: Int,
        duration: Int = Toast.LENGTH_SHORT,
        persistAfterActivity: Boolean = false
    ) : this(Text.withResId(messageResId), duration, persistAfterActivity)

    @SuppressLint("ShowToast")
    override fun show(view: View): Toast {
      // With persistAfterActivity the toast is bound to the application context rather than the
      // view's, and remove then leaves it to run its full duration.
      val context = if (persistAfterActivity) view.context.applicationContext else view.context
      val text = if (message.isNotEmpty()) message.getText(context) else ""
      return Toast.makeText(context, text, duration).apply {
        if (message.isNotEmpty()) {
          show()
        }
      }
    }

    override fun remove(item: Toast?) {
      if (!persistAfterActivity) {
        item?.cancel()
      }
    }
  }

  /**
   * A resource id of 0 counts as "no resource", so EMPTY (no text, id 0) reports isEmpty; the
   * snackbar and toast resolve text only when isNotEmpty.
   */
  data class Text(
      val text: CharSequence? = null,
      @StringRes val textResId: Int = 0,
      val args: Array<out Any>? = null
  ) {

    fun isEmpty() = text == null && textResId == 0
    fun isNotEmpty() = !isEmpty()

    fun getText(context: Context): CharSequence {
      // A literal takes priority over a resource id when both are set. With args, the literal is
      // flattened to String before formatting, e.g. withTextParams("%d items", 3) gives "3 items"
      // and loses any spans; without args the CharSequence or styled resource text is returned
      // unchanged.
      return when {
        args != null && text != null -> text.toString().format(*args)
        args != null -> context.getString(textResId, *args)
        else -> text ?: context.getText(textResId)
      }
    }

    /**
     * Overridden because data-class equality compares arrays by reference; contentEquals makes two
     * withResIdParams(id, 1) values equal.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Text) return false
      if (text != other.text) return false
      if (textResId != other.textResId) return false
      if (!args.contentEquals(other.args)) return false
      return true
    }

    override fun hashCode(): Int {
      // hashCode on a null text yields 0, and contentHashCode of null args is 0, keeping the hash
      // consistent with equals.
      var result = text.hashCode()
      result = 31 * result + textResId
      result = 31 * result + args.contentHashCode()
      return result
    }

    companion object {

      @JvmStatic
      fun withResId(@StringRes textResId: Int) = Text(textResId = textResId)

      @JvmStatic
      fun withResIdParams(@StringRes textResId: Int, vararg args: Any) =
          Text(textResId = textResId, args = args)

      @JvmStatic
      fun withString(text: CharSequence) = Text(text = text)

      @JvmStatic
      fun withTextParams(text: CharSequence, vararg args: Any) =
          Text(text = text, args = args)

      @JvmField
      val EMPTY = Text()
    }
  }
}

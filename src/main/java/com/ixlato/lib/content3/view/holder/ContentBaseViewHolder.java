package com.ixlato.lib.content3.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** @hide
 *  A generic ViewHolder that extends RecyclerView.ViewHolder with the added methods
 *  onAttachToWindow and onDetachFromWindow. */
public class ContentBaseViewHolder extends RecyclerView.ViewHolder {

  public ContentBaseViewHolder(View itemView) {
    super(itemView);
  }

  /**
   * These default hooks do nothing. Subclasses override them, as ContentHtmlViewHolder does to
   * resume and pause its WebView.
   */
  public void onAttachToWindow() {

  }

  public void onDetachFromWindow() {

  }
}

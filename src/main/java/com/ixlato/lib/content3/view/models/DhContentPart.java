package com.ixlato.lib.content3.view.models;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.annotation.LayoutRes;

import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.holder.ContentBaseViewHolder;

/**
 * One displayable part of a content record (HTML text, image, PDF, video, audio). Its layout id is
 * its view type; it creates and binds its own view holder.
 */
public interface DhContentPart<VH extends ContentBaseViewHolder> extends Parcelable {
    @LayoutRes
    int getContentViewType();

    String getShareText();

    VH getContentViewHolder(Context context, LayoutInflater inflater, ViewGroup parent,
                            WebViewClient webViewClient, DhContentActivityLauncher activityLauncher);

    void setupContentViewHolder(VH holder);
}

/*
 * Binds one banner page to its views: initView looks up the views for a layout type, and updateUI
 * fills them from a BannerInfo. The type given to initView must match data.getType() in updateUI,
 * because only the views found for that type are set, and the type 2 and 3 branches use the title
 * and content views without null checks. updateUI does nothing while the activity is finishing or
 * destroyed. For type 3 it also parses the banner's action URL and shows or hides a label icon
 * based on license state, a hot flag and a stored per-identifier flag.
 */
package com.rennonix.aldazo.main.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.rennonix.aldazo.main.model.banner.BannerInfo;
import com.rennonix.aldazo.main.model.banner.LargeImageWithText;
import com.rennonix.aldazo.main.model.banner.SmallImageWithText;
import com.rennonix.aldazo.main.ui.view.convenientbanner.Holder;

import daily.color.paint.R;

import com.bumptech.glide.Glide;
import license.billing.LicenseManager;
import app.core.ThemeHelper;
import app.coloring.util.ColorFillUris;
import app.main.VideoPrefs;
import app.main.glide.DateUtils2;

public class LocalHolderView extends Holder {
    //本地Banner展示

    public ImageView imageBgView;
    /**
     * Looked up only for type 3 and stays null for other types.
     */
    public ImageView imageView;
    public TextView mTitleTextView;
    public TextView mContentTextView;
    /**
     * Looked up for types 1, 2 and 3 and stays null for type 0, which is why updateUI checks it
     * before each use.
     */
    public TextView mBtnTextView;
    /**
     * Looked up only for type 3 and touched only in the type 3 branch of updateUI.
     */
    public AppCompatImageView ivVip;

    public Context mContext;

    /**
     * Kept apart from mContext so updateUI can check isFinishing and isDestroyed before loading
     * images, and so the type 3 branch can pass it to the license and prefs lookups.
     */
    public Activity mActivity;

    /**
     * itemSpace goes straight to the Holder constructor; the context comes from itemView rather
     * than from the activity.
     */
    public LocalHolderView(View itemView, int itemSpace, Activity activity) {
        super(itemView, itemSpace);
        this.mContext = itemView.getContext();
        this.mActivity = activity;
    }

    @Override
    public void initView(View itemView, int type) {
        // type picks which layout's ids are looked up: 0 finds only the background, 1 adds the
        // button, 2 adds title and content, and 3 also adds the small image and the label icon.
        // Any other value finds nothing and leaves the fields as they were.
        switch (type) {
            case 0:
                imageBgView = itemView.findViewById(R.id.iv_large_image_pro_bg);
                break;
            case 1:
                imageBgView = itemView.findViewById(R.id.iv_large_image_only_bg);
                mBtnTextView = itemView.findViewById(R.id.tv_large_image_only_open);
                break;
            case 2:
                imageBgView = itemView.findViewById(R.id.iv_large_image_with_text_bg);
                mTitleTextView = itemView.findViewById(R.id.tv_large_image_with_text_title);
                mContentTextView = itemView.findViewById(R.id.tv_large_image_with_text_content);
                mBtnTextView = itemView.findViewById(R.id.tv_large_image_with_text_open);
                break;
            case 3:
                imageBgView = itemView.findViewById(R.id.iv_small_image_with_text_bg);
                imageView = itemView.findViewById(R.id.iv_small_image_with_text);
                mTitleTextView = itemView.findViewById(R.id.tv_small_image_with_text_title);
                mContentTextView = itemView.findViewById(R.id.tv_small_image_with_text_content);
                mBtnTextView = itemView.findViewById(R.id.tv_small_image_with_text_open);
                ivVip = itemView.findViewById(R.id.iv_vip_video);

                break;
            default:
                break;
        }
    }

    @Override
    public void updateUI(BannerInfo data) {
        // Once the activity is finishing or destroyed, nothing is bound, so no Glide load starts
        // for a screen that is going away.
        if (mContext != null && mActivity != null && !mActivity.isFinishing() &&
                !mActivity.isDestroyed()) {
            //设置背景图片
            Glide.with(mContext).load(
                    data.getImageBgUrl()).into(imageBgView);

            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on anything else, so a malformed color string stops the
            // whole bind; an empty string is skipped instead.
            String btnBgColor = data.getBtnBgColor();
            if (btnBgColor != null && !btnBgColor.isEmpty()) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor(btnBgColor));
                // The radius is given as 17dp and converted with ThemeHelper.dpToPx, so the
                // rounding stays the same physical size across screen densities.
                gradientDrawable.setCornerRadius(ThemeHelper.dpToPx(mContext,
                        17f));
                if (mBtnTextView != null) {
                    mBtnTextView.setBackground(gradientDrawable);
                }
            }

            String btnText = data.getBtnText();
            // A null btnText leaves the button's current text and visibility unchanged, while an
            // empty one hides it; for type 0 there is no button view, so both cases are skipped.
            if (btnText != null && mBtnTextView != null) {
                if (!btnText.isEmpty()) {
                    mBtnTextView.setText(btnText);
                    mBtnTextView.setVisibility(View.VISIBLE);
                } else {
                    // Hidden for this banner only; a later banner with button text shows it
                    // again.
                    mBtnTextView.setVisibility(View.GONE);
                }
            }

            // The text color, like the background color, is applied only when present, so a banner
            // without one keeps whatever color the reused view last had.
            String btnTextColor = data.getBtnTextColor();
            if (btnTextColor != null && !btnTextColor.isEmpty()) {
                if (mBtnTextView != null) {
                    mBtnTextView.setTextColor(Color.parseColor(btnTextColor));
                }
            }

            // Only types 2 and 3 carry extra text fields; each cast relies on getType() matching
            // the concrete subclass. For example, type 2 data that is not a LargeImageWithText
            // throws ClassCastException.
            switch (data.getType()) {
                case 2:
                    LargeImageWithText largeImageWithText = (LargeImageWithText) data;
                    String title = largeImageWithText.getTitle();
                    // A title of only spaces counts as empty: "  " trims to "" and hides the view,
                    // while any other title is shown untrimmed.
                    if (title != null && !TextUtils.isEmpty(title.trim())) {
                        mTitleTextView.setVisibility(View.VISIBLE);
                        mTitleTextView.setText(largeImageWithText.getTitle());
                    } else {
                        mTitleTextView.setVisibility(View.GONE);
                    }

                    String titleColor = largeImageWithText.getTitleColor();
                    if (titleColor != null && !titleColor.isEmpty()) {
                        mTitleTextView.setTextColor(Color.parseColor(titleColor));
                    }

                    String titleShadowColor = largeImageWithText.getTitleShadowColor();
                    if (titleShadowColor != null && !titleShadowColor.isEmpty()) {
                        // setShadowLayer(1, 0, 8, color) draws a shadow of radius 1 shifted 8
                        // pixels straight down; once set, it is not cleared when a later banner
                        // has no shadow color.
                        mTitleTextView.setShadowLayer(1, 0, 8,
                                Color.parseColor(titleShadowColor));
                    }

                    String content = largeImageWithText.getContent();
                    // Content uses the same blank rule as the title: whitespace-only content hides
                    // the view.
                    if (content != null && !TextUtils.isEmpty(content.trim())) {
                        mContentTextView.setVisibility(View.VISIBLE);
                        mContentTextView.setText(largeImageWithText.getContent());
                    } else {
                        mContentTextView.setVisibility(View.GONE);
                    }

                    String contentColor = largeImageWithText.getContentColor();
                    if (contentColor != null && !contentColor.isEmpty()) {
                        mContentTextView.setTextColor(Color.parseColor(contentColor));
                    }
                    break;
                case 3:
                    SmallImageWithText smallImageWithText = (SmallImageWithText) data;
                    // Unlike type 2, this branch never hides the title or content: a null value
                    // keeps the previous text, and an empty or blank one is set as is.
                    if (smallImageWithText.getTitle() != null) {
                        mTitleTextView.setText(smallImageWithText.getTitle());
                    }
                    String titleColor2 = smallImageWithText.getTitleColor();
                    if (titleColor2 != null && !titleColor2.isEmpty()) {
                        mTitleTextView.setTextColor(Color.parseColor(titleColor2));
                    }

                    String titleShadowColor2 = smallImageWithText.getTitleShadowColor();
                    if (titleShadowColor2 != null && !titleShadowColor2.isEmpty()) {
                        mTitleTextView.setShadowLayer(1, 0, 8,
                                Color.parseColor(titleShadowColor2));
                    }

                    if (smallImageWithText.getContent() != null) {
                        mContentTextView.setText(smallImageWithText.getContent());
                    }

                    String contentColor2 = smallImageWithText.getContentColor();
                    if (contentColor2 != null && !contentColor2.isEmpty()) {
                        mContentTextView.setTextColor(Color.parseColor(contentColor2));
                    }
                    // Only this small-banner branch applies a content shadow; the type 2 branch
                    // sets none for its content.
                    String contentShadowColor2 = smallImageWithText.getContentShadowColor();
                    if (contentShadowColor2 != null && !contentShadowColor2.isEmpty()) {
                        mContentTextView.setShadowLayer(1, 0, 8,
                                Color.parseColor(contentShadowColor2));
                    }

                    // A null source URL skips the load, so the small image keeps whatever a
                    // previous bind put there.
                    if (smallImageWithText.getSourceImageUrl() != null) {
                        Glide.with(mContext).load(
                                smallImageWithText.getSourceImageUrl()).into(imageView);
                    }

                    if (mActivity != null) {
                        // DateUtils2.parseActionUrl turns the action URL into ColorFillUris, whose
                        // identifier and isHot fields drive the label icon below.
                        ColorFillUris colorFillUris = DateUtils2.parseActionUrl(mActivity,
                                smallImageWithText.getActionUrl());
                        // If the URL yields no ColorFillUris, the method returns here and ivVip
                        // keeps its state from the previous bind; this is the last step, so
                        // nothing else is skipped.
                        if (colorFillUris == null) {
                            return;
                        }
                        boolean hasFlag = VideoPrefs.getFlag(mActivity,
                                colorFillUris.identifier);
                        boolean isHotVideo = colorFillUris.isHot;
                        // The label has three outcomes. A pro or test device sees the pro drawable
                        // for any hot item. Otherwise a hot item shows the icon, with whatever
                        // drawable it already has, only while VideoPrefs holds no flag for its
                        // identifier, and a non-hot item hides it. For example, not pro, isHot
                        // true and flag false gives VISIBLE, while flag true gives GONE.
                        if (LicenseManager.getInstance(mActivity).isProOrTestDevice() &&
                                isHotVideo) {
                            ivVip.setImageDrawable(ContextCompat.getDrawable(mActivity,
                                    R.drawable.ic_vector_label_pro));
                            ivVip.setVisibility(View.VISIBLE);
                        } else {
                            if (!hasFlag && isHotVideo) {
                                ivVip.setVisibility(View.VISIBLE);
                            } else {
                                ivVip.setVisibility(View.GONE);
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Shared base for the app's dialogs: a DialogFragment that applies a frameless theme, plus a
 * Builder that assembles an AlertDialog around the th_alert_dialog layout. The Builder's public
 * fields are filled first, then create() builds the buttons, creates the dialog and inflates the
 * root view. It then configures the title area and fills exactly one body: a message, a custom
 * view or an ItemAdapter list. Static helpers later change the title, message, comment or checkbox
 * of a dialog already built this way, looking its views up by id.
 */
package com.welvelix.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.ui.R;

import java.util.List;

import app.core.ThemeHelper;
import app.core.util.ui.dialog.DialogItemClickListener;

public class ThinkDialogFragment<HOST_ACTIVITY extends FragmentActivity> extends DialogFragment {
    /**
     * Reads thNoFrameDialogTheme from the given context's theme; a resourceId of 0 means the
     * attribute did not resolve to a resource.
     */
    private int getThNoFrameDialogThemeResId(@NonNull Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.thNoFrameDialogTheme, typedValue, true);
        int res = typedValue.resourceId;
        if (res == 0) {
            // If the theme attribute isn't set, we use the default style
            res = R.style.ThDialogFragment;
        }
        return res;
    }

    @Nullable
    public static CheckBox getCheckbox(@Nullable Dialog dialog) {
        // Only dialogs from Builder.create() are AlertDialogs that carry R.id.checkbox. Any other
        // dialog, or null, gives null, and so does an AlertDialog without that view.
        if (dialog instanceof AlertDialog) {
            return dialog.findViewById(R.id.checkbox);
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle only takes effect when called before the dialog is created, and onCreate runs
        // before onCreateDialog. With no activity attached the fragment keeps DialogFragment's
        // default style.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            setStyle(STYLE_NO_FRAME, getThNoFrameDialogThemeResId(activity));
        }
    }

    /**
     * Like the other static setters, this silently does nothing for a null or non-AlertDialog
     * dialog, or when the layout lacks the view.
     */
    public static void setTitle(@Nullable Dialog dialog, @Nullable String title) {
        if (dialog instanceof AlertDialog) {
            TextView tvTitle = dialog.findViewById(R.id.tv_title);
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }
    }

    public static void setTitleVisibility(@Nullable Dialog dialog, int visibility) {
        if (dialog instanceof AlertDialog) {
            TextView tvTitle = dialog.findViewById(R.id.tv_title);
            if (tvTitle != null) {
                tvTitle.setVisibility(visibility);
            }
        }
    }

    public static void setMessage(@Nullable Dialog dialog, @Nullable String message) {
        if (dialog instanceof AlertDialog) {
            TextView tvMessage = dialog.findViewById(R.id.tv_message);
            if (tvMessage != null) {
                tvMessage.setText(message);
            }
        }
    }

    public static void setComment(@Nullable Dialog dialog, @Nullable String comment) {
        if (dialog instanceof AlertDialog) {
            TextView tvComment = dialog.findViewById(R.id.tv_comment);
            if (tvComment != null) {
                tvComment.setText(comment);
            }
        }
    }

    /**
     * A null activity is a no-op. A ThinkActivity handles the dismissal through its own method;
     * any other activity gets a plain dismiss().
     */
    public void dismissSafely(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        if (activity instanceof ThinkActivity) {
            ((ThinkActivity) activity).dismissDialogFragmentSafely(this);
        } else {
            dismiss();
        }
    }

    /**
     * Same dispatch as dismissSafely. For a non-ThinkActivity host, show() is called directly on
     * the support fragment manager.
     */
    public void showSafely(FragmentActivity activity, String tag) {
        if (activity == null) {
            return;
        }
        if (activity instanceof ThinkActivity) {
            ((ThinkActivity) activity).showDialogFragmentSafely(this, tag);
        } else {
            show(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * Meant to be returned from onCreateDialog when the fragment should not show. The Handler
     * binds to the calling thread's looper, so dismiss() runs only after the current call returns.
     * The Builder has no fields set, so the returned dialog has no buttons and an empty body.
     */
    public Dialog emptyDialogAndDismiss() {
        // Dismiss on the next loop and return an empty dialog in the meantime
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        return new Builder(getActivity()).create();
    }

    public HOST_ACTIVITY getHostActivity() {
        // The cast is unchecked because of type erasure. A host of the wrong type only fails with
        // ClassCastException where the caller assigns the result.
        return (HOST_ACTIVITY) getActivity();
    }

    public void dismissActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Row model for ItemAdapter. checked drives the radio button or checkbox, depending on the
     * adapter's ListMode.
     */
    public static class ListItem {
        public CharSequence title;
        public CharSequence description;
        public Drawable icon;
        public boolean checked;

        public ListItem(@DrawableRes int iconRes, @NonNull CharSequence title) {
            this.title = title;
        }

        public ListItem() {
        }
    }

    public enum TitleAreaSize {
        NORMAL, // 正常高度
        BIG, //  增高模式，只对图片标题区域有效
    }

    public enum ListMode {
        OnlyList, SingleChoice, MultipleChoice
    }

    public static class ViewHolder {
        public TextView titleView;
        public TextView messageView;
        public ImageView iconView;
        public RadioButton radioButton;
        public CheckBox checkBox;

        public ViewHolder() {
        }
    }

    public interface IconBinder {
        void bindIcon(ImageView imageView, ListItem item, int position);
    }

    /**
     * items and mode are public and read on every getView, so changes show up after the list is
     * redrawn. getCount reports 0 when items is null.
     */
    public static class ItemAdapter extends BaseAdapter {
        public List<ListItem> items;

        public IconBinder iconBinder;
        public ListMode mode;

        public ItemAdapter(List<ListItem> items, ListMode mode, IconBinder iconBinder) {
            this.items = items;
            this.mode = mode;
            this.iconBinder = iconBinder;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view carries the ViewHolder set as its tag below, so convertView must
            // come from this adapter.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                holder = new ViewHolder();
                View view = inflater.inflate(R.layout.th_alert_dialog_list_item, parent, false);

                holder.titleView = view.findViewById(R.id.tv_name);
                holder.messageView = view.findViewById(R.id.tv_desc);
                holder.radioButton = view.findViewById(R.id.rb_select);
                holder.checkBox = view.findViewById(R.id.cb_select);
                holder.iconView = view.findViewById(R.id.iv_icon);
                view.setTag(holder);

                convertView = view;
            }

            ListItem listItem = items.get(position);
            // Icon precedence: an explicit drawable, then the shared iconBinder, otherwise the
            // icon is hidden. Every branch sets visibility because a recycled row may still show
            // the previous item's icon.
            if (listItem.icon != null) {
                holder.iconView.setImageDrawable(listItem.icon);
                holder.iconView.setVisibility(View.VISIBLE);
            } else if (iconBinder != null) {
                iconBinder.bindIcon(holder.iconView, listItem, position);
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }

            holder.titleView.setText(listItem.title);
            if (!TextUtils.isEmpty(listItem.description)) {
                holder.messageView.setText(listItem.description);
                holder.messageView.setVisibility(View.VISIBLE);
            } else {
                holder.messageView.setVisibility(View.GONE);
            }

            // A null mode matches no branch, so the selector visibilities are left as the recycled
            // view had them.
            if (mode == ListMode.OnlyList) {
                holder.radioButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
            } else if (mode == ListMode.SingleChoice) {
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                holder.radioButton.setChecked(listItem.checked);
            } else if (mode == ListMode.MultipleChoice) {
                holder.radioButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(listItem.checked);
            }

            return convertView;
        }
    }

    /**
     * Fields may be set directly or through the setters, and all of them are read only when
     * create() runs. The setters resolve resource ids through the context given at construction.
     */
    public static class Builder {

        public interface CustomViewCallback {
            void onViewInflated(@NonNull View view);
        }

        public CharSequence title = null;
        public boolean hideTitle = false;
        public CharSequence comment = null;
        public View customView;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener neutralListener;
        public Drawable titleIcon;
        public int titleBgColor;
        public Drawable imageTitle;
        /**
         * A value of -1 or any non-positive value leaves the AnimationDrawable's own fade
         * durations untouched.
         */
        public int enterFadeDuration = -1;
        public int exitFadeDuration = -1;
        public TitleAreaSize titleAreaSize = TitleAreaSize.NORMAL;

        @LayoutRes
        public int customLayoutResId;
        public CustomViewCallback customLayoutCallback;
        public boolean singleLineTitle;
        public int messageResId = 0;
        public CharSequence message = null;
        public CharSequence positiveText = null;
        public CharSequence neutralText = null;
        public CharSequence negativeText = null;
        public List<ListItem> items;
        public ItemAdapter adapter;
        /**
         * Any non-zero value hides the entire title area, including the image title and the custom
         * title layout.
         */
        public int titleStyle = 0;
        public Context context;
        public boolean checkBoxVisible = false;
        public CharSequence checkBoxText = null;
        public boolean checkBoxChecked = true;

        public IconBinder itemIconBinder;

        public Builder(Context context) {
            this.context = context;
            // The title background color comes from the colorThDialogTitleBgPrimary theme
            // attribute, with th_primary passed to ThemeHelper as the fallback.
            titleBgColor = ThemeHelper.resolveColorAttr(context, R.attr.colorThDialogTitleBgPrimary, R.color.th_primary);
        }

        public Builder setTitle(@StringRes int titleId) {
            title = context.getString(titleId);
            return this;
        }

        public Builder setImage(@DrawableRes int imageResId) {
            imageTitle = AppCompatResources.getDrawable(context, imageResId);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeText = context.getString(textId);
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveText = context.getString(textId);
            positiveListener = listener;
            return this;
        }

        /**
         * Buttons are added only when their text is non-null, so a listener set without text is
         * ignored. The dialog is created before its view is set, so list clicks can be bound to
         * it.
         */
        public AlertDialog create() {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);

            if (positiveText != null) {
                builder.setPositiveButton(positiveText, positiveListener);
            }

            if (neutralText != null) {
                // The neutral button runs neutralListener, then closes the dialog.
                builder.setNeutralButton(neutralText, neutralListener);
            }

            if (negativeText != null) {
                builder.setNegativeButton(negativeText, negativeListener);
            }

            boolean needDefaultTitle = titleStyle == 0;

            final AlertDialog dialog = builder.create();
            View rootView = View.inflate(context, R.layout.th_alert_dialog, null);

            FrameLayout v_title_area = rootView.findViewById(R.id.v_title_area);
            boolean needShowTitleImage = false;
            // Image-title mode is entered when a custom title layout or an image is present. It
            // switches title, icon and message to the *_2 views and hides the *_1 group. Example:
            // with imageTitle set and titleStyle 0, tv_title_2 and tv_message_2 are used.
            if (!needDefaultTitle) {
                v_title_area.setVisibility(View.GONE);
            } else {
                if (customLayoutResId != 0) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // Inflating with v_title_area as the root attaches the layout. The call then
                    // returns v_title_area itself, so the callback receives the container, not the
                    // custom layout's own root.
                    View customTitleView = inflater.inflate(customLayoutResId, v_title_area);
                    if (customLayoutCallback != null) {
                        customLayoutCallback.onViewInflated(customTitleView);
                    }
                    needShowTitleImage = true;
                }

                if (imageTitle != null) {
                    needShowTitleImage = true;
                    ImageView iv_image_title = rootView.findViewById(R.id.iv_image_title);
                    iv_image_title.setVisibility(View.VISIBLE);
                    iv_image_title.setImageDrawable(imageTitle);
                    // Only an AnimationDrawable is started here; other drawables are shown as they
                    // are.
                    if (imageTitle instanceof AnimationDrawable) {
                        AnimationDrawable ad = (AnimationDrawable)imageTitle;
                        if (enterFadeDuration > 0) {
                            ad.setEnterFadeDuration(enterFadeDuration);
                        }

                        if (exitFadeDuration > 0) {
                            ad.setExitFadeDuration(exitFadeDuration);
                        }
                        ad.start();
                    }
                }

                if (needShowTitleImage) {
                    // BIG and NORMAL each pick a fixed height dimension. A null titleAreaSize
                    // leaves the layout's own height.
                    if (titleAreaSize == TitleAreaSize.BIG) {
                        ViewGroup.LayoutParams vlp = v_title_area.getLayoutParams();
                        vlp.height = context.getResources().getDimensionPixelSize(R.dimen.th_image_title_area_big_height);
                        v_title_area.setLayoutParams(vlp);
                    } else if (titleAreaSize == TitleAreaSize.NORMAL) {
                        ViewGroup.LayoutParams vlp = v_title_area.getLayoutParams();
                        vlp.height = context.getResources().getDimensionPixelSize(R.dimen.th_image_title_area_normal_height);
                        v_title_area.setLayoutParams(vlp);
                    }
                    v_title_area.setBackgroundResource(titleBgColor);
                }

                ImageView iv_title_icon;
                TextView tv_title;
                if (needShowTitleImage) {
                    iv_title_icon = rootView.findViewById(R.id.iv_title_icon_2);
                    tv_title = rootView.findViewById(R.id.tv_title_2);

                    rootView.findViewById(R.id.v_title_and_icon_1).setVisibility(View.GONE);
                } else {
                    iv_title_icon = rootView.findViewById(R.id.iv_title_icon);
                    tv_title = rootView.findViewById(R.id.tv_title);

                    rootView.findViewById(R.id.v_title_and_icon_2).setVisibility(View.GONE);
                }
                // hideTitle overrides title. A null title also hides the view, so an empty title
                // bar never shows placeholder text.
                if (hideTitle) {
                    tv_title.setVisibility(View.GONE);
                } else {
                    if (title != null) {
                        tv_title.setText(title);
                        tv_title.setVisibility(View.VISIBLE);
                    } else {
                        tv_title.setVisibility(View.GONE);
                    }
                }

                if (titleIcon != null) {
                    iv_title_icon.setImageDrawable(titleIcon);
                    iv_title_icon.setVisibility(View.VISIBLE);
                } else {
                    iv_title_icon.setVisibility(View.GONE);
                }
                // Middle ellipsizing keeps both the start and the end of a long title visible on
                // one line.
                if (singleLineTitle) {
                    tv_title.setSingleLine(true);
                    tv_title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                }
            }

            TextView tv_message;
            // needShowTitleImage stays false when titleStyle is non-zero, so the plain message
            // view is used then.
            if (needShowTitleImage) {
                tv_message = rootView.findViewById(R.id.tv_message_2);
                rootView.findViewById(R.id.tv_message).setVisibility(View.GONE);
            } else {
                tv_message = rootView.findViewById(R.id.tv_message);
                rootView.findViewById(R.id.tv_message_2).setVisibility(View.GONE);
            }
            tv_message.setVisibility(View.VISIBLE);
            ListView lv_list = null;
            // Body precedence: messageResId, then message, then customView, then items. Example:
            // with message and items both set, only the message shows and no adapter is created.
            // Only values above zero count as a message resource id.
            if (messageResId > 0) {
                tv_message.setText(messageResId);
            } else if (message != null) {
                tv_message.setText(message);
            } else {
                if (customView != null) {
                    tv_message.setVisibility(View.GONE);
                    LinearLayout viewContainer = rootView.findViewById(R.id.ll_content);
                    // The custom view replaces everything in ll_content, the list and message
                    // views included.
                    viewContainer.removeAllViews();
                    viewContainer.addView(customView);
                } else if (items != null) {
                    tv_message.setVisibility(View.GONE);
                    lv_list = rootView.findViewById(R.id.lv_list);
                    lv_list.setVisibility(View.VISIBLE);
                    // The list is always built in OnlyList mode; the resulting adapter is kept on
                    // the Builder's adapter field.
                    adapter = new ItemAdapter(items, ListMode.OnlyList, itemIconBinder);
                    lv_list.setAdapter(adapter);
                    // The click listener receives both this Builder and the created dialog.
                    lv_list.setOnItemClickListener(new DialogItemClickListener(this, dialog));
                } else {
                    tv_message.setVisibility(View.GONE);
                }
            }

            // tv_comment is looked up with a null check, so a layout without it just skips the
            // comment.
            if (comment != null) {
                TextView tv_comment = rootView.findViewById(R.id.tv_comment);
                if (tv_comment != null) {
                    tv_comment.setVisibility(View.VISIBLE);
                    tv_comment.setText(comment);
                }
            }
            if (lv_list != null) {
                lv_list.setDividerHeight(0);
            }

            if (checkBoxVisible) {
                CheckBox checkBox = rootView.findViewById(R.id.checkbox);
                checkBox.setText(checkBoxText);
                checkBox.setChecked(checkBoxChecked);
                checkBox.setVisibility(View.VISIBLE);
            }
            // Zero spacing on every side lets the inflated layout fill the dialog without
            // AlertDialog's default view padding.
            dialog.setView(rootView, 0, 0, 0, 0);
            return dialog;
        }
    }

}

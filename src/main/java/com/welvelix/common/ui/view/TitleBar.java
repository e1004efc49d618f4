/*
 * A toolbar view that stacks three layouts (a normal title bar, an edit layout and a search field)
 * and shows exactly one of them at a time. Callers set fields directly or through the fluent
 * TitleBarConfigure, then call build() or setTitleMode(). Both of these run updateViews(), which
 * redraws the active layout from that state. Each redraw rebuilds the right-hand buttons: visible
 * TitleButtonInfo items fill slots up to a per-mode limit, and any that do not fit go behind a
 * "more" button whose popup lists the rest. Colors and elevation come from XML attributes at
 * construction and can be overridden later.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.welvelix.common.ui.R;
import com.welvelix.license.ui.activity.LicenseUpgradeActivity;

import app.core.ThemeHelper;
import app.files.DeviceUtils;
import app.license.activity.view.LicenseUpgradeView;
import app.ui.titlebar.ClearTextClickListener;
import app.ui.titlebar.SearchEditorActionListener;
import app.ui.titlebar.SearchTextWatcher;
import app.ui.titlebar.TitleBarClickListener;
import app.ui.titlebar.TitleBarDismissListener;
import app.ui.titlebar.TitleBarLongClickListener;
import app.ui.titlebar.TitleBarViewModeListener;
import app.ui.titlebar.UpgradeClickListener;

import java.util.ArrayList;
import java.util.List;

public class TitleBar extends FrameLayout {

    /**
     * The active layout. It starts in View mode, and every section of updateViews() branches on
     * it.
     */
    public TitleMode titleMode = TitleMode.View;
    /**
     * Mode that was active before the latest effective setTitleMode() call; it stays null until
     * the mode first changes.
     */
    public TitleMode previousMode = null;
    /**
     * View references and text state for each mode's layout, filled by bindModeViews() during
     * init().
     */
    public TitleModeViews normalModeViews;
    public TitleModeViews editModeViews;
    /**
     * Overflow popup created by showPopupMenu(); each opening replaces it with a new PopupWindow.
     */
    public PopupWindow menuPopup;
    /**
     * Builder bound to this bar. Its setters only store values until build() redraws.
     */
    public TitleBarConfigure configure;
    /**
     * Holds the inflater's return value, which is this TitleBar itself, because inflate() with a
     * parent returns that parent.
     */
    public View rootView;
    /**
     * The most recently bound overflow button, reassigned on each updateViews() that needs one.
     */
    public View moreButton;
    public SearchModeViews searchModeViews;
    public Context context;
    /**
     * Null means no left button in View mode, which also gives the title text padding on its start
     * side.
     */
    public LeftButtonInfo leftButtonInfo;
    /**
     * All configured right buttons; only entries with visible set are laid out.
     */
    public List<TitleButtonInfo> titleButtonItems;

    /**
     * Colors default from attributes or resources in init(). The edit colors apply only to the
     * Edit layout, while Search reuses the normal background, text and button colors.
     */
    @ColorInt
    public int titleBgColor;
    @ColorInt
    public int subTitleTextColor;
    @ColorInt
    public int editTitleBgColor;
    @ColorInt
    public int titleTextColor;
    @ColorInt
    public int editTitleTextColor;
    @ColorInt
    public int titleButtonColor;
    @ColorInt
    public int editTitleButtonColor;
    /**
     * Shadow depth in pixels, applied at the end of every updateViews().
     */
    public float elevation;
    // Callbacks from the search bar back to the containing TitleBar
    public SearchCallback titleListener;
    public SearchExitCallback searchListener;
    // Click listeners for the left and right buttons.
    public View.OnClickListener leftClickListener;
    public View.OnClickListener rightClickListener;
    /**
     * Inline right buttons whose id is above zero, keyed by id. It is cleared and refilled by each
     * updateViews(), so items shown only in the overflow popup never appear in it.
     */
    public SparseArray<TitleButtonInfo> buttonsById = new SparseArray<>();

    /**
     * Used when inflating from XML; 0 is passed as the default style.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * defStyleAttr is forwarded to init(), which also uses it as the default style resource.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Reads colors and elevation from the TitleBar styleable, inflates the three mode layouts into
     * this view, binds their child views, wires the search controls to listener objects that
     * receive this bar, and finally draws the starting View mode. The binding must come before
     * updateViews(), which dereferences the root views of all three modes.
     */
    public final void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        configure = new TitleBarConfigure();
        // defStyle is passed both as the default style attribute and as the default style
        // resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyle, defStyle);
        // Each color falls back to a resource when its attribute is absent. The background's
        // fallback first goes through ThemeHelper.resolveColorAttr with the
        // colorThTitleBarBgPrimary attribute and a color resource.
        titleBgColor = a.getColor(R.styleable.TitleBar_tb_titleBgColor,
                ContextCompat.getColor(getContext(), ThemeHelper.resolveColorAttr(context, R.attr.colorThTitleBarBgPrimary, R.color.th_title_bar_title_bg)));
        titleButtonColor = a.getColor(R.styleable.TitleBar_tb_titleButtonColor, 
                ContextCompat.getColor(context, R.color.th_title_bar_title_button));
        titleTextColor = a.getColor(R.styleable.TitleBar_tb_titleTextColor, 
                ContextCompat.getColor(context, R.color.th_title_bar_title_text));
        subTitleTextColor = a.getColor(R.styleable.TitleBar_tb_subTitleTextColor, 
                ContextCompat.getColor(context, R.color.th_title_bar_subtitle_text));
        editTitleButtonColor = a.getColor(R.styleable.TitleBar_tb_editTitleButtonColor, 
                ContextCompat.getColor(context, R.color.th_title_bar_edit_title_button));
        editTitleBgColor = a.getColor(R.styleable.TitleBar_tb_editTitleBgColor, 
                ContextCompat.getColor(context, R.color.th_title_bar_edit_title_bg));
        editTitleTextColor = a.getColor(R.styleable.TitleBar_tb_editTitleTextColor, 
                ContextCompat.getColor(context, R.color.th_title_bar_edit_title_button));
        
        // getDimension() yields pixels, so elevation is in pixels whether it comes from XML or
        // from the th_title_elevation dimension.
        elevation = a.getDimension(R.styleable.TitleBar_tb_elevation, getResources().getDimension(R.dimen.th_title_elevation));
        // The TypedArray must be recycled once read, and no attribute is read after this.
        a.recycle();
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflating with this as parent attaches th_title_bar's views directly under the
        // FrameLayout.
        rootView = inflater.inflate(R.layout.th_title_bar, this);

        this.normalModeViews = new TitleModeViews();
        View normalModeRootView = rootView.findViewById(R.id.mode_view);
        // The normal and edit layouts share child ids, so each lookup is scoped to its own mode
        // root.
        bindModeViews(normalModeViews, normalModeRootView);

        this.editModeViews = new TitleModeViews();
        View editModeRootView = rootView.findViewById(R.id.mode_edit);
        bindModeViews(editModeViews, editModeRootView);

        searchModeViews = new SearchModeViews();
        View searchModeRootView = rootView.findViewById(R.id.mode_search);
        // Search mode has no title or buttons of its own, so it is bound here by hand rather than
        // through bindModeViews().
        searchModeViews.rootView = searchModeRootView;
        searchModeViews.exitButton = searchModeRootView.findViewById(R.id.th_btn_exit);
        searchModeViews.searchEditText = searchModeRootView.findViewById(R.id.th_et_search);
        searchModeViews.clearButton = searchModeRootView.findViewById(R.id.th_btn_clear_search);
        // Each listener is handed this bar, plus the search views where needed, so it can act on
        // them from outside the class.
        searchModeViews.exitButton.setOnClickListener(new TitleBarViewModeListener(this));
        searchModeViews.clearButton.setOnClickListener(new ClearTextClickListener(this, searchModeViews));
        searchModeViews.searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        searchModeViews.searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this, searchModeViews));
        // Draws the default View mode. With no title set yet, the title and subtitle start hidden
        // and no right buttons are added.
        updateViews();
    }

    /**
     * Looks up one mode's child views under rootView. findViewById returns null when an id is not
     * under rootView; only the progress bar and title view are guarded here, while updateViews()
     * later uses the other views without checks.
     */
    public static void bindModeViews(TitleModeViews modeViews, View rootView) {
        modeViews.rootView = rootView;
        modeViews.leftButton = rootView.findViewById(R.id.th_btn_title_left_button);
        modeViews.leftHighlightDot = rootView.findViewById(R.id.th_iv_left_button_highlight_dot);

        modeViews.progressBar = rootView.findViewById(R.id.th_progress_bar);
        if (modeViews.progressBar != null) {
            // Tints the spinner with a fixed semi-transparent white; SRC_IN keeps the drawable's
            // shape and replaces its color.
            modeViews.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#AAffffff"), PorterDuff.Mode.SRC_IN);
        }

        modeViews.titleDivider = rootView.findViewById(R.id.th_v_title);
        modeViews.titleView = rootView.findViewById(R.id.th_tv_title);
        if (modeViews.titleView != null) {
            // Applies the per-mode ellipsize field, END by default. setTitleTextEllipsize() later
            // changes the view directly instead of this field.
            modeViews.titleView.setEllipsize(modeViews.ellipsize);
        }

        modeViews.subtitleView = rootView.findViewById(R.id.th_tv_subtitle);
        modeViews.endIcon = rootView.findViewById(R.id.th_iv_title_end_icon);
        modeViews.rightButtonContainer = rootView.findViewById(R.id.ll_right_button_container);
    }

    /**
     * Redraws everything from current state in five passes: layout visibility and colors, title
     * text, left button, right buttons, then search tint and elevation. The right buttons are
     * rebuilt from scratch, so calling this after any field change is how that change reaches the
     * screen.
     */
    public void updateViews() {
        //update View Mode
        if (this.titleMode == TitleMode.View) {
            // Exactly one mode root stays visible; the other two are set to GONE.
            this.normalModeViews.rootView.setVisibility(View.VISIBLE);
            this.editModeViews.rootView.setVisibility(View.GONE);
            searchModeViews.rootView.setVisibility(View.GONE);
            this.normalModeViews.rootView.setBackgroundColor(titleBgColor);
            this.normalModeViews.titleView.setTextColor(titleTextColor);
        } else if (this.titleMode == TitleMode.Edit) {
            this.normalModeViews.rootView.setVisibility(View.GONE);
            this.editModeViews.rootView.setVisibility(View.VISIBLE);
            searchModeViews.rootView.setVisibility(View.GONE);
            this.editModeViews.rootView.setBackgroundColor(editTitleBgColor);
            this.editModeViews.titleView.setTextColor(editTitleTextColor);
        } else {
            this.normalModeViews.rootView.setVisibility(View.GONE);
            this.editModeViews.rootView.setVisibility(View.GONE);
            searchModeViews.rootView.setVisibility(View.VISIBLE);
            // Search mode borrows the normal background and title text colors.
            searchModeViews.rootView.setBackgroundColor(titleBgColor);
            searchModeViews.searchEditText.setTextColor(titleTextColor);
        }
        //Update Text
        if (this.titleMode == TitleMode.View) {
            // An empty or null title hides both lines even when a subtitle is set. It also skips
            // the padding, end icon and divider updates below.
            if (TextUtils.isEmpty(this.normalModeViews.title)) {
                this.normalModeViews.titleView.setVisibility(View.GONE);
                this.normalModeViews.subtitleView.setVisibility(View.GONE);
            } else {
                this.normalModeViews.titleView.setVisibility(View.VISIBLE);
                this.normalModeViews.titleView.setText(this.normalModeViews.title);
                normalModeViews.titleView.setTextColor(titleTextColor);
                this.normalModeViews.endIcon.setColorFilter(titleTextColor);
                if (TextUtils.isEmpty(this.normalModeViews.subtitle)) {
                    this.normalModeViews.subtitleView.setVisibility(View.GONE);
                    // A lone title uses title_bar_title_text_size, and a title with a subtitle
                    // uses title_bar_title_text_size_with_subtitle; both are read as pixel sizes.
                    this.normalModeViews.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_bar_title_text_size));
                } else {
                    this.normalModeViews.subtitleView.setVisibility(View.VISIBLE);
                    this.normalModeViews.subtitleView.setText(this.normalModeViews.subtitle);
                    normalModeViews.subtitleView.setTextColor(subTitleTextColor);
                    this.normalModeViews.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_bar_title_text_size_with_subtitle));
                }
                // Without a left button, both lines get 15 dp (through ThemeHelper.dpToPx) on
                // their start side: right padding in RTL, left padding otherwise. With a left
                // button, all padding is cleared.
                if (leftButtonInfo == null && DeviceUtils.isRtl(getContext())) {
                    this.normalModeViews.titleView.setPadding(0, 0, ThemeHelper.dpToPx(getContext(), 15.0F), 0);
                    this.normalModeViews.subtitleView.setPadding(0, 0, ThemeHelper.dpToPx(getContext(), 15.0F), 0);
                } else if (leftButtonInfo == null) {
                    this.normalModeViews.titleView.setPadding(ThemeHelper.dpToPx(getContext(), 15.0F), 0, 0, 0);
                    this.normalModeViews.subtitleView.setPadding(ThemeHelper.dpToPx(getContext(), 15.0F), 0, 0, 0);
                } else {
                    this.normalModeViews.titleView.setPadding(0, 0, 0, 0);
                    this.normalModeViews.subtitleView.setPadding(0, 0, 0, 0);
                }

                // A null endIconDrawable clears and hides the end icon, so an icon set earlier
                // does not linger.
                if (this.normalModeViews.endIconDrawable == null) {
                    this.normalModeViews.endIcon.setImageDrawable(null);
                    this.normalModeViews.endIcon.setVisibility(View.GONE);
                } else {
                    this.normalModeViews.endIcon.setImageDrawable(this.normalModeViews.endIconDrawable);
                    this.normalModeViews.endIcon.setVisibility(View.VISIBLE);
                }

                //TitleDivider by default nullify clickListener and background
                this.normalModeViews.titleDivider.setBackground(null);
                this.normalModeViews.titleDivider.setClickable(false);
                this.normalModeViews.titleDivider.setOnClickListener(null);
            }
        } else if (this.titleMode == TitleMode.Edit) {
            // The edit title is set even when it is null, which shows empty text rather than
            // hiding the view.
            this.editModeViews.titleView.setText(this.editModeViews.title);
            // The text size is set only when the view turns visible from GONE, so later redraws
            // leave the current size alone.
            if (this.editModeViews.titleView.getVisibility() == View.GONE) {
                this.editModeViews.titleView.setVisibility(View.VISIBLE);
                this.editModeViews.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_bar_title_text_size_with_subtitle));
            }
            if (TextUtils.isEmpty(this.editModeViews.subtitle)) {
                this.editModeViews.subtitleView.setVisibility(View.GONE);
            } else {
                this.editModeViews.subtitleView.setVisibility(View.VISIBLE);
                this.editModeViews.subtitleView.setText(this.editModeViews.subtitle);
            }
        }
        //Update Left Button
        if (this.titleMode == TitleMode.View) {
            // leftButtonInfo.icon must be non-null here, because resolve() is called on it;
            // setLeftButton() always supplies the back-arrow icon.
            if (this.leftButtonInfo != null) {
                this.normalModeViews.leftButton.setImageDrawable(this.leftButtonInfo.icon.resolve(getContext()));
                this.normalModeViews.leftButton.setColorFilter(titleButtonColor);
                this.normalModeViews.leftButton.setOnClickListener(this.leftButtonInfo.clickListener);
                this.normalModeViews.leftButton.setVisibility(View.VISIBLE);
                // The dot follows showHighlightDot, which LeftButtonInfo initialises to false.
                this.normalModeViews.leftHighlightDot.setVisibility(this.leftButtonInfo.showHighlightDot ? View.VISIBLE : View.GONE);
            } else {
                this.normalModeViews.leftButton.setVisibility(View.GONE);
            }
        } else if (this.titleMode == TitleMode.Edit) {
            // Edit mode always shows the close icon with a TitleBarClickListener bound to this
            // bar; leftButtonInfo is not consulted.
            this.editModeViews.leftButton.setImageResource(R.drawable.th_ic_vector_title_close);
            this.editModeViews.leftButton.setColorFilter(editTitleButtonColor);
            this.editModeViews.leftButton.setOnClickListener(new TitleBarClickListener(this));
            if (this.editModeViews.leftButton.getVisibility() == View.GONE) {
                this.editModeViews.leftButton.setVisibility(View.VISIBLE);
            }
        }
        //右侧buttons
        buttonsById.clear();
        if (this.titleMode == TitleMode.View) {
            // setRightButtonCount() with 0 or a negative count makes every View-mode redraw throw
            // here, before the container is cleared.
            if (this.normalModeViews.maxButtonCount <= 0) {
                throw new IllegalArgumentException("");
            }
            // Old button views and their listeners are dropped, and new ones are inflated below.
            this.normalModeViews.rightButtonContainer.removeAllViews();
            List<TitleButtonInfo> validInfoList = getButtonItems();
            if (validInfoList != null && validInfoList.size() > 0) {
                // Worked example with maxButtonCount 2. Three visible items give buttonCount 2,
                // then 1 because 2 < 3: one inline button plus a more button listing items 1 and
                // 2. Two items give two inline buttons and no more button. With reserveMoreSlot,
                // two items give one inline button, and the second item goes to the popup.
                int buttonCount = this.normalModeViews.maxButtonCount;
                if (validInfoList.size() <= this.normalModeViews.maxButtonCount) {
                    buttonCount = validInfoList.size();
                }
                if (normalModeViews.reserveMoreSlot || buttonCount < validInfoList.size()) {
                    // One inline slot is given up for the more button when a slot is reserved or
                    // items overflow. buttonCount cannot drop below zero, because the limit is
                    // positive and the list is non-empty.
                    --buttonCount;
                }
                for (int ix = 0; ix < buttonCount; ++ix) {
                    View buttonView = View.inflate(getContext(), R.layout.th_title_button, null);
                    TitleButtonInfo info = validInfoList.get(ix);
                    bindButton(buttonView, info, ix, titleButtonColor);
                    this.normalModeViews.rightButtonContainer.addView(buttonView, new LinearLayout.LayoutParams(-2, -2));
                    // Only ids above zero are indexed; the default id of 0 leaves a button out of
                    // buttonsById.
                    if (info.id > 0) {
                        buttonsById.append(info.id, info);
                    }
                }

                // This is true exactly when the step above gave up a slot, so the more button
                // fills that slot and its popup starts at index buttonCount.
                if (validInfoList.size() > buttonCount) {
                    View buttonView = View.inflate(getContext(), R.layout.th_title_button, null);
                    bindMoreButton(buttonView, validInfoList, buttonCount);
                    this.normalModeViews.rightButtonContainer.addView(buttonView, new LinearLayout.LayoutParams(-2, -2));
                }
            }
        } else if (this.titleMode == TitleMode.Edit) {
            // This branch mirrors the View branch with edit colors, but getButtonItems() returns
            // an empty list in Edit mode, so here the container is only cleared.
            if (this.editModeViews.maxButtonCount <= 0) {
                throw new IllegalArgumentException("");
            }
            this.editModeViews.rightButtonContainer.removeAllViews();
            List<TitleButtonInfo> validInfoList = getButtonItems();
            if (validInfoList != null && validInfoList.size() > 0) {
                int buttonCount = this.editModeViews.maxButtonCount;
                if (validInfoList.size() <= this.editModeViews.maxButtonCount) {
                    buttonCount = validInfoList.size();
                }
                if (editModeViews.reserveMoreSlot || buttonCount < validInfoList.size()) {
                    --buttonCount;
                }
                for (int ix = 0; ix < buttonCount; ++ix) {
                    View buttonView = View.inflate(getContext(), R.layout.th_title_button, null);
                    TitleButtonInfo info = validInfoList.get(ix);
                    bindButton(buttonView, info, ix, editTitleButtonColor);
                    this.editModeViews.rightButtonContainer.addView(buttonView, new LinearLayout.LayoutParams(-2, -2));
                    if (info.id > 0) {
                        buttonsById.append(info.id, info);
                    }
                }

                if (validInfoList.size() > buttonCount) {
                    View buttonView = View.inflate(getContext(), R.layout.th_title_button, null);
                    bindMoreButton(buttonView, validInfoList, buttonCount);
                    this.editModeViews.rightButtonContainer.addView(buttonView, new LinearLayout.LayoutParams(-2, -2));
                }
            }
        }
        // Update Search Bar
        searchModeViews.exitButton.setColorFilter(titleButtonColor);
        searchModeViews.clearButton.setColorFilter(titleButtonColor);
        // update Title elevation
        setOutlineProvider(ViewOutlineProvider.BOUNDS);
        ViewCompat.setElevation(this, elevation);
    }

    /**
     * Fills one inflated th_title_button view from info: its icon, optional tint, long-press
     * description, click action and highlight dot. info.text must be set, because its string
     * resource is read unconditionally.
     */
    public final void bindButton(View rootView, final TitleButtonInfo info, final int index, int buttonIconColor) {
        ImageView imageView = rootView.findViewById(R.id.ib_right_button);
        ImageView dotView = rootView.findViewById(R.id.iv_highlight_dot);
        TextView dotTextView = rootView.findViewById(R.id.tv_highlight_text);
        if (info.icon != null) {
            Drawable drawable = info.icon.resolve(getContext());
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
                // Animated icons are started here so the frames play as soon as the button is
                // built; an AnimationDrawable that is never started shows only its first frame.
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable frameAnimation = (AnimationDrawable) drawable;
                    frameAnimation.start();
                }
            }
        }
        // tinted defaults to true; clearing it keeps the icon's own colors.
        if (info.tinted) imageView.setColorFilter(buttonIconColor);
        String desc = getContext().getString(info.text.textRes);
        // A long press hands the button's text to TitleBarLongClickListener as its description.
        imageView.setOnLongClickListener(new TitleBarLongClickListener(this, desc));

        // Buttons without an action get no click listener. With an action, the action is cast to
        // LicenseUpgradeActivity.LicenseUpgradeAction, and the click tells that activity's
        // presenter, used as a LicenseUpgradeView, to show its progress.
        if (info.action != null) imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((LicenseUpgradeView) ((LicenseUpgradeActivity.LicenseUpgradeAction) info.action).activity.getPresenter()).setProgressVisible(true);
            }
        });

        boolean showDotText = !TextUtils.isEmpty(null);
        if (showDotText) {
            dotTextView.setText(null);
            dotTextView.setVisibility(View.VISIBLE);
            dotView.setVisibility(View.GONE);
        } else {
            // Only info.highlighted decides the dot, and the text badge view stays hidden.
            dotView.setVisibility(info.highlighted ? View.VISIBLE : View.GONE);
            dotTextView.setVisibility(View.GONE);
        }
    }

    private int getNavigationBarLandscapeWidth() {
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }

        return height;
    }

    /**
     * Turns an inflated button view into the overflow control. It shows a more icon tinted with
     * titleButtonColor, opens showPopupMenu() for the items from alwaysVisibleButtonCount onwards,
     * and lights a dot if any of those hidden items is highlighted. A count larger than the list
     * is rejected, and the view is stored in moreButton.
     */
    public final void bindMoreButton(View rootView, final List<TitleButtonInfo> infoList, final int alwaysVisibleButtonCount) {
        if (alwaysVisibleButtonCount > infoList.size()) {
            throw new IllegalArgumentException("alwaysVisibleButtonCount should not be great than titleButtonInfo count");
        }
        ImageView imageView = rootView.findViewById(R.id.ib_right_button);
        ImageView dotView = rootView.findViewById(R.id.iv_highlight_dot);
        imageView.setImageResource(R.drawable.th_ic_vector_more);
        imageView.setColorFilter(titleButtonColor);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // infoList and the start index are captured, so the popup shows the list built
                // during the redraw that created this button.
                TitleBar.showPopupMenu(TitleBar.this, v, infoList, alwaysVisibleButtonCount);
            }
        });
        moreButton = imageView;
        String desc = getContext().getString(R.string.more);
        imageView.setOnLongClickListener(new TitleBarLongClickListener(this, desc));
        boolean hasHighLight = false;
        // check if other hidden items are highlighted
        for (int ix = alwaysVisibleButtonCount; ix < infoList.size(); ++ix) {
            if (infoList.get(ix).highlighted) {
                hasHighLight = true;
                break;
            }
        }

        // Example: with items 1 and 2 hidden and only item 2 highlighted, the dot still shows,
        // because a single match ends the scan.
        dotView.setVisibility(hasHighLight ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns a new list of the visible entries of titleButtonItems in their original order. The
     * list is empty when titleButtonItems is null, when nothing is visible, or in Edit mode, where
     * the items are ignored.
     */
    private List<TitleButtonInfo> getButtonItems() {
        List<TitleButtonInfo> items = this.titleButtonItems;
        if (this.titleMode == TitleMode.Edit) {
            items = null;
        }

        List<TitleButtonInfo> validInfoList = new ArrayList<TitleButtonInfo>();
        if (items != null) {
            for (TitleButtonInfo info : items) {
                if (info.visible) {
                    validInfoList.add(info);
                }
            }
        }

        return validInfoList;
    }

    /**
     * Builds and shows the overflow popup with one menu row for each infoList entry from start to
     * the end, anchored over the more button. It is static and takes the bar explicitly, storing
     * the new window in titleBar.menuPopup.
     */
    public static void showPopupMenu(TitleBar titleBar, View anchorView, List<TitleButtonInfo> infoList, int start) {
        FrameLayout topView = (FrameLayout) View.inflate(titleBar.getContext(), R.layout.th_popup_actionbar, null);
        LinearLayout popupViewCont = topView.findViewById(R.id.popup_view_cont);
        popupViewCont.removeAllViewsInLayout();

        for (int ix = start; ix < infoList.size(); ++ix) {
            final TitleButtonInfo info = infoList.get(ix);
            LinearLayout menuItem = (LinearLayout) View.inflate(titleBar.getContext(), R.layout.th_popup_action_menu_item, null);
            ImageView icon = menuItem.findViewById(R.id.iv_menu_item_icon);
            // A row's icon is hidden when the item has no IconResInfo or its resource id is 0,
            // which resolve() turns into null.
            if (info.icon != null) {
                Drawable drawable = info.icon.resolve(titleBar.getContext());
                if (drawable != null) {
                    icon.setImageDrawable(drawable);
                } else {
                    icon.setVisibility(View.GONE);
                }
            } else {
                icon.setVisibility(View.GONE);
            }

            // Every row's icon is tinted with th_menu_front_color rather than with the bar's
            // button color.
            icon.setColorFilter(titleBar.getResources().getColor(R.color.th_menu_front_color));

            TextView text = menuItem.findViewById(R.id.tv_menu_item_name);
            text.setText(titleBar.getContext().getString(info.text.textRes));
            // The row's click goes to UpgradeClickListener with the item and its index in
            // infoList, not its position within the popup.
            menuItem.setOnClickListener(new UpgradeClickListener(titleBar, info, ix));
            if (!TextUtils.isEmpty(null)) {
                TextView textView = menuItem.findViewById(R.id.tv_highlight_text);
                textView.setVisibility(View.VISIBLE);
                textView.setText(null);
            } else if (info.highlighted) {
                View dotView = menuItem.findViewById(R.id.iv_highlight_dot);
                dotView.setVisibility(View.VISIBLE);
            }
            popupViewCont.addView(menuItem);
        }
        // Measuring with UNSPECIFIED lets the content report its natural width, which becomes the
        // popup width; the height is WRAP_CONTENT (-2).
        topView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupMenuWidth = topView.getMeasuredWidth();
        titleBar.menuPopup = new PopupWindow(topView, popupMenuWidth, -2);
        // PopupWindow needs a background drawable to be dismissed by outside touches on older
        // Android versions; an empty BitmapDrawable supplies one without drawing anything.
        titleBar.menuPopup.setBackgroundDrawable(new BitmapDrawable());
        // A single remaining item gets the single-item animation; for example, five items with
        // start 4 leave one row.
        if (infoList.size() - start <= 1) {
            titleBar.menuPopup.setAnimationStyle(R.style.th_title_bar_menu_popup_animation_single);
        } else {
            titleBar.menuPopup.setAnimationStyle(R.style.th_title_bar_menu_popup_animation);
        }

        int xoff = 0;
        // A y offset of minus the anchor's height lifts the popup so its top lines up with the
        // anchor's top, covering the more button; END aligns it with the anchor's end edge.
        titleBar.menuPopup.showAsDropDown(anchorView, xoff, -anchorView.getHeight(), Gravity.END | Gravity.BOTTOM);
        // Focus, touch and outside-touch flags are set after the popup is shown, so update() is
        // needed to apply them to the live window.
        titleBar.menuPopup.setFocusable(true);
        titleBar.menuPopup.setTouchable(true);
        titleBar.menuPopup.setOutsideTouchable(true);
        titleBar.menuPopup.update();
        // TitleBarDismissListener receives the bar so it can react when the popup closes.
        titleBar.menuPopup.setOnDismissListener(new TitleBarDismissListener(titleBar));
    }

    /**
     * Shows text in a short toast placed below anchorView, shifted left by th_menu_toast_offset_x
     * and down by th_menu_toast_offset_y. Example: an anchor at x 30 with an x offset of 48 gives
     * -18, which is clamped to 0 so the toast starts at the screen's left edge.
     */
    public static void showToast(TitleBar titleBar, View anchorView, CharSequence charSequence) {
        int[] menuLocation = new int[2];
        anchorView.getLocationOnScreen(menuLocation);
        int menuX = menuLocation[0];
        int menuY = menuLocation[1];
        int xOff = menuX - titleBar.getResources().getDimensionPixelOffset(R.dimen.th_menu_toast_offset_x);
        if (xOff < 0) {
            xOff = 0;
        }

        // This is the anchor's bottom edge on screen plus the extra offset. TOP|LEFT gravity makes
        // both offsets count from the top-left corner.
        int yOff = menuY + anchorView.getHeight() + titleBar.getResources().getDimensionPixelOffset(R.dimen.th_menu_toast_offset_y);
        Toast toast = Toast.makeText(titleBar.getContext(), charSequence, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.LEFT, xOff, yOff);
        toast.show();
    }

    public TitleBarConfigure getConfigure() {
        return this.configure;
    }

    public TitleMode getTitleMode() {
        return this.titleMode;
    }

    /**
     * Switches mode and redraws; a call with the current mode returns at once without redrawing.
     * Entering Search focuses the field and asks for the soft keyboard, and any other mode clears
     * that focus and hides the keyboard for this view's application window.
     */
    public void setTitleMode(TitleMode mode) {
        if (this.titleMode == mode) {
            return;
        }
        // previousMode changes only on a real switch, so after the first switch it always differs
        // from titleMode.
        this.previousMode = this.titleMode;
        this.titleMode = mode;
        this.updateViews();
        View prevModeView = this.getModeView(this.previousMode);
        View nextModeView = this.getModeView(this.titleMode);
        if (this.titleMode == TitleMode.Search) {
            this.searchModeViews.searchEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService can return null, hence the guard before the input method manager is
            // used.
            if (null != imm) {
                imm.showSoftInput(this.searchModeViews.searchEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            this.searchModeViews.searchEditText.clearFocus();
            InputMethodManager  imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
            }
        }
    }

    /**
     * Overrides View.isInEditMode, which the framework uses to report layout-editor previews, so
     * any caller of it on this view now learns whether the bar is in Edit mode.
     */
    @Override
    public boolean isInEditMode() {
        return this.titleMode == TitleMode.Edit;
    }

    /**
     * Returns the root of a mode's layout. Every enum constant has a case, and a null mode throws
     * NullPointerException from the switch.
     */
    public final View getModeView(TitleMode mode) {
        switch (mode) {
            case View:
                return this.normalModeViews.rootView;
            case Edit:
                return this.editModeViews.rootView;
            case Search:
                return this.searchModeViews.rootView;
        }
        return null;
    }

    /**
     * Set maximum right button count
     */
    public void setRightButtonCount(int count) {
        // Applies only to the normal layout and takes effect at the next updateViews(). A count of
        // 0 or less makes View-mode redraws throw IllegalArgumentException.
        normalModeViews.maxButtonCount = count;
    }

    public void setSearchText(String  search) {
        // EditText.setText notifies the SearchTextWatcher added in init(), just as typing would.
        searchModeViews.searchEditText.setText(search);
    }

    public void setTitleTextEllipsize(TextUtils.TruncateAt truncateAt) {
        // Changes the normal title view directly. normalModeViews.ellipsize is left as it was, and
        // updateViews() never resets the ellipsize.
        normalModeViews.titleView.setEllipsize(truncateAt);
    }

    public LeftButtonInfo getLeftButtonInfo() {
        return leftButtonInfo;
    }

    /**
     * Selects which of the three layouts updateViews() shows and styles.
     */
    public enum TitleMode {
        View,
        Edit,
        Search
    }

    /**
     * Wraps a string resource id. TitleButtonInfo.text must carry a valid one, because
     * bindButton() and the popup look it up with getString().
     */
    public static class TextResInfo {
        public @StringRes
        int textRes;

        public TextResInfo(@StringRes int textRes) {
            this.textRes = textRes;
        }
    }

    /**
     * Type of a button's click action; bindButton() casts any non-null action to
     * LicenseUpgradeActivity.LicenseUpgradeAction.
     */
    public interface ButtonAction {
    }

    /**
     * Fluent setters that write straight into the enclosing bar's fields. Nothing is redrawn until
     * build() runs updateViews(), so a chain should end with build().
     */
    public class TitleBarConfigure {
        public TitleBar build() {
            TitleBar.this.updateViews();
            return TitleBar.this;
        }

        public TitleBarConfigure setTitleButtonItems(List<TitleButtonInfo> buttonItems) {
            TitleBar.this.titleButtonItems = buttonItems;
            return this;
        }

        public TitleBarConfigure setTitleElevation(float elevation) {
            TitleBar.this.elevation = elevation;
            return this;
        }

        public TitleBarConfigure setTitleBackgroundColor(@ColorInt int color) {
            TitleBar.this.titleBgColor = color;
            return this;
        }

        public TitleBarConfigure setTitleButtonTitleColor(@ColorInt int color) {
            TitleBar.this.titleButtonColor = color;
            return this;
        }

        /**
         * Hiding drops the left button; it shows again once setLeftButton gives it one.
         */
        public TitleBarConfigure setLeftButtonVisible(boolean visible) {
            // Passing true leaves the current left button as it is; only false changes state.
            if (!visible) {
                TitleBar.this.leftButtonInfo = null;
            }
            return this;
        }

        public TitleBarConfigure setLeftButton(View.OnClickListener clickListener) {
            // Always uses the back-arrow icon, and the highlight dot starts off.
            int iconRes = R.drawable.th_ic_vector_arrow_back;
            TitleBar.LeftButtonInfo leftInfo = new TitleBar.LeftButtonInfo(new TitleBar.IconResInfo(iconRes), clickListener);
            TitleBar.this.leftButtonInfo = leftInfo;
            return this;
        }

        /**
         * Search mode has no title field, so a Search title is ignored. Either title shows only
         * after the next updateViews().
         */
        public TitleBarConfigure setTitle(TitleBar.TitleMode titleMode, String title) {
            if (titleMode == TitleMode.View) {
                TitleBar.this.normalModeViews.title = title;
            } else if (titleMode == TitleMode.Edit) {
                TitleBar.this.editModeViews.title = title;
            }

            return this;
        }
    }

    /**
     * Per-mode bundle of child views plus the text, icon and button-limit state that updateViews()
     * draws from. maxButtonCount defaults to 2 and reserveMoreSlot to false; the constructor is
     * private, but the outer class can still call it.
     */
    public class TitleModeViews {
        public View rootView;
        public ImageView leftButton;
        public ImageView leftHighlightDot;
        public ProgressBar progressBar;
        public View titleDivider;
        public TextView titleView;
        public TextView subtitleView;
        public LinearLayout rightButtonContainer;
        public ImageView endIcon;
        public int maxButtonCount = 2;
        public boolean reserveMoreSlot;
        public Drawable endIconDrawable;
        public String title;
        public String subtitle;
        public TextUtils.TruncateAt ellipsize;

        private TitleModeViews() {
            ellipsize = TextUtils.TruncateAt.END;
        }
    }

    /**
     * Left button description. showHighlightDot starts false and can be set afterwards through the
     * public field.
     */
    public static class LeftButtonInfo {
        public IconResInfo icon;
        public boolean showHighlightDot;
        public View.OnClickListener clickListener;

        public LeftButtonInfo(IconResInfo icon, View.OnClickListener clickListener) {
            this.icon = icon;
            this.clickListener = clickListener;
            this.showHighlightDot = false;
        }
    }
    // Description of a title button: its text, icon and action.

    public static class TitleButtonInfo {
        /**
         * An id of 0, the default, keeps the button out of buttonsById, and text must be set
         * before the button is bound.
         */
        public int id;
        public TextResInfo text;
        public IconResInfo icon;
        public ButtonAction action;
        /**
         * visible and tinted default to true, and the three-argument constructor leaves them that
         * way.
         */
        public boolean visible = true;
        public boolean highlighted;
        public boolean tinted = true;
        public ButtonExtra extra;

        public TitleButtonInfo() {
        }

        public TitleButtonInfo(IconResInfo icon, TextResInfo text, ButtonAction action) {
            this.id = 0;
            this.text = text;
            this.icon = icon;
            this.action = action;
            this.highlighted = false;
            this.extra = null;
        }
    }

    public interface SearchExitCallback {
        void onSearchExit();
    }



    /**
     * Type of the titleListener field; onSearch and onSearchTextChanged each receive a string.
     */
    public interface SearchCallback {
        void onSearch(String search);

        void onSearchTextChanged(String textChanged);
    }

    /**
     * Views of the search layout, bound by hand in init(); this class carries no title or button
     * state.
     */
    public class SearchModeViews {
        public View rootView;
        public ImageView exitButton;
        public ImageView clearButton;
        public EditText searchEditText;

        private SearchModeViews() {
        }
    }
    /**
     * Drawable resource reference in which 0 means no icon.
     */
    public static class IconResInfo {
        public @DrawableRes
        int iconRes = 0;

        public IconResInfo(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
        }

        /**
         * Resolves again on each call. AppCompatResources inflates vector drawables even on
         * platforms without native vector support.
         */
        public Drawable resolve(Context context) {
            return this.iconRes == 0 ? null : AppCompatResources.getDrawable(context, this.iconRes);
        }
    }

    /**
     * Empty type used for TitleButtonInfo.extra.
     */
    public static class ButtonExtra {

    }
}

/*
 * Draws feedback types as a single-choice list of inflated rows and tracks which row is checked.
 * setFeedbackTypes rebuilds the rows and stores each row's index in its tag; a click unchecks the
 * old row, checks the new one and reports the index and item through the listener. With fewer than
 * two types the container is hidden. The selected item is read back through
 * getSelectedFeedbackTypeInfo.
 */
package com.welvelix.feedback.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvelix.feedback.R;
import com.welvelix.feedback.ui.activity.FeedbackActivity.FeedbackOptionListener;

import app.core.ThinkLog;
import app.feedback.NamedValue;

import java.util.ArrayList;
import java.util.List;

public class FeedbackTypeOptionsList extends FrameLayout implements View.OnClickListener{
    static {
        ThinkLog.forTag("FeedbackTypeOptionsList");
    }

    /**
     * onClick casts the listener to FeedbackOptionListener, so a listener that does not implement
     * that type fails with ClassCastException when a row is clicked.
     */
    public interface OptionSelectedListener {

    }

    public List<NamedValue> feedbackTypeInfos = new ArrayList<>();
    /**
     * -1 means no selection.
     */
    public int selectedIndex = -1;
    public LinearLayout optionContainer;
    public View selectedOptionView;
    public List<View> optionViews = new ArrayList<>();
    public OptionSelectedListener listener;

    public FeedbackTypeOptionsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflate layout
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedLayout = inflater.inflate(R.layout.view_feedback_type_options_list, this);
        // If the layout has no view with this id, optionContainer stays null and setFeedbackTypes
        // only stores its arguments.
        LinearLayout container = (LinearLayout) inflatedLayout.findViewById(R.id.ll_feedback_type_options);
        if (container != null) {
            this.optionContainer = container;
        }
    }

    private void setOptionItemAsUnselected(View optionView) {
        // Both row helpers expect each row layout to contain this radio button id.
        RadioButton radioButton = (RadioButton) optionView.findViewById(R.id.rb_selected_feedback_type);
        radioButton.setChecked(false);
    }

    private void setOptionItemSelected(View optionView) {
        RadioButton radioButton = (RadioButton) optionView.findViewById(R.id.rb_selected_feedback_type);
        radioButton.setChecked(true);
    }

    public void setFeedbackTypes(List<NamedValue> items, int selectedIndex) {
        // Stored before the null checks, so getSelectedFeedbackTypeInfo reflects these values even
        // when no rows are drawn.
        feedbackTypeInfos = items;
        this.selectedIndex = selectedIndex;

        if (optionContainer == null || feedbackTypeInfos == null) {
            return;
        }

        // In the hidden case the existing rows are not removed, only hidden.
        if (feedbackTypeInfos.size() > 1) { // 至少有两个分类选项时才显示选项
            optionContainer.removeAllViews(); // first remove existing views

            selectedOptionView = null;
            optionViews = new ArrayList<>();

            if (feedbackTypeInfos != null && feedbackTypeInfos.size() != 0) {
                LayoutInflater inflater = LayoutInflater.from(getContext());

                final int COUNT = feedbackTypeInfos.size();
                for (int i = 0; i < COUNT; ++i) {
                    NamedValue feedbackTypeInfo = feedbackTypeInfos.get(i);

                    View optionView = inflater.inflate(R.layout.view_feedback_type_item,
                            optionContainer, false);

                    TextView nameTextView = (TextView) optionView.findViewById(R.id.tv_feedback_type_name);
                    nameTextView.setText(feedbackTypeInfo.value);
                    // Stores the index as a boxed Integer; onClick unboxes it to find the item.
                    optionView.setTag(i); // save option index to tag
                    optionView.setOnClickListener(this);

                    // Example: with three types, only the row at index 2 hides its bottom line.
                    if(i == COUNT - 1) { // hide bottom line at last element
                        View bottom_line = optionView.findViewById(R.id.tv_feedback_type_bottom_line);
                        bottom_line.setVisibility(GONE);
                    }

                    optionContainer.addView(optionView);
                    optionViews.add(optionView);

                    // show option item selected
                    if (i == this.selectedIndex) {
                        setOptionItemSelected(optionView);
                        selectedOptionView = optionView;
                    } else {
                        setOptionItemAsUnselected(optionView);
                    }
                }
            }

            optionContainer.setVisibility(VISIBLE); // then set it visible
        } else {
            optionContainer.setVisibility(GONE);
        }
    }

    public List<NamedValue> getFeedbackTypeInfos() {
        return feedbackTypeInfos;
    }

    public NamedValue getSelectedFeedbackTypeInfo() {
        // Returns null for a null list or for an index that is negative or not below the list
        // size.
        NamedValue selectedInfo = null;
        if(feedbackTypeInfos != null
                && selectedIndex >= 0
                && selectedIndex < feedbackTypeInfos.size()) {

            selectedInfo = feedbackTypeInfos.get(selectedIndex);
        }
        return selectedInfo;
    }

    @Override
    public void onClick(View view) {
        // Clicking the already checked row does nothing, so the listener is not notified again.
        if (selectedOptionView == view) {
            return;
        }

        if (selectedOptionView != null) {
            setOptionItemAsUnselected(selectedOptionView);
        }

        // The checked state changes before the index is validated. The stored selectedIndex is
        // updated only after the listener is notified, and only when a listener is set.
        selectedOptionView = view;
        setOptionItemSelected(view);

        int selectedIndex = (Integer) selectedOptionView.getTag();

        if (feedbackTypeInfos != null
                && selectedIndex >= 0
                && selectedIndex < feedbackTypeInfos.size()) {

            NamedValue selectedInfo = feedbackTypeInfos.get(selectedIndex);
            if (listener != null) {
                ((FeedbackOptionListener) listener).onOptionChanged(selectedIndex, selectedInfo);
                this.selectedIndex = selectedIndex;
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications and also stops selectedIndex
     * from being updated on clicks.
     */
    public void setOptionSelectedListener(OptionSelectedListener listener) {
        this.listener = listener;
    }
}

/*
 * Lets the user pick one of three fill styles shown as circles, marking the saved choice when the
 * screen opens. A tap on a circle previews its sample image, marks only that circle and saves its
 * index (0, 1 or 2) to PrefsStore at once, so leaving by the return arrow keeps the last choice.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;
import com.rennonix.aldazo.main.ui.view.CustomCircleView;
import com.welvelix.common.ui.view.AspectRatioImageView;

import daily.color.paint.R;

import app.main.PrefsStore;
import app.main.glide.DateUtils2;
import app.challenge.StyleResources;

public class StyleSelectActivity extends CBBaseActivity implements View.OnClickListener {

    public AspectRatioImageView mPreImageView;
    public CustomCircleView mStyle1;
    public CustomCircleView mStyle2;
    public CustomCircleView mStyle3;

    private void initView() {
        ImageView ivReturn = findViewById(R.id.iv_return);

        mStyle1 = findViewById(R.id.iv_style_1);
        mStyle2 = findViewById(R.id.iv_style_2);
        mStyle3 = findViewById(R.id.iv_style_3);

        // Marks the circle for the saved style; a value outside 0 to 2 leaves all three unmarked.
        int fillStyle = PrefsStore.getCurrentFillStyle(this);
        switch (fillStyle) {
            case 0:
                mStyle1.setShow(true, true);
                break;
            case 1:
                mStyle2.setShow(true, true);
                break;
            case 2:
                mStyle3.setShow(true, true);
                break;
        }


        // The preview view is only assigned here; an image is loaded into it on a circle tap.
        mPreImageView = findViewById(R.id.ariv_pre_image);

        ivReturn.setOnClickListener(this);
        mStyle1.setOnClickListener(this);
        mStyle2.setOnClickListener(this);
        mStyle3.setOnClickListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_select);
        initView();
    }

    /**
     * Each style case loads the matching preview, updates all three circles so exactly one stays
     * marked, and stores the index with the application context; SettingsActivity later reads it
     * to choose its style icon.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_style_1:
                DateUtils2.withActivity(this).load(StyleResources.SAMPLE_ICONS[0]).into(mPreImageView);
                mStyle1.setShow(true, true);
                mStyle2.setShow(false, false);
                mStyle3.setShow(false, false);
                PrefsStore.setCurrentFillStyle(getApplicationContext(), 0);
                break;
            case R.id.iv_style_2:
                DateUtils2.withActivity(this).load(StyleResources.SAMPLE_ICONS[1]).into(mPreImageView);
                mStyle1.setShow(false, false);
                mStyle2.setShow(true, true);
                mStyle3.setShow(false, false);
                PrefsStore.setCurrentFillStyle(getApplicationContext(), 1);
                break;
            case R.id.iv_style_3:
                DateUtils2.withActivity(this).load(StyleResources.SAMPLE_ICONS[2]).into(mPreImageView);
                mStyle1.setShow(false, false);
                mStyle2.setShow(false, false);
                mStyle3.setShow(true, true);
                PrefsStore.setCurrentFillStyle(getApplicationContext(), 2);
                break;
        }
    }
}

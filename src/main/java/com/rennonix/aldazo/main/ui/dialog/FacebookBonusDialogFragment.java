/*
 * Fetches one picture's data by its picture code, shows a blurred preview of its draft, and lets
 * the user keep the picture as a bonus item. initView reads the code from the arguments, wires the
 * close and confirm buttons, and starts a request whose callback fills mBaseUrl, mAddJsonObject
 * and mColorFillInfo on an OkHttp worker thread, then messages mHandler to load the preview. Once
 * mColorFillInfo is set, either button appends the item to the user_bonus cache file through
 * saveJsonData, which then posts a DailyModel event; confirm also opens ColorFillActivity. The
 * click handlers read fields that the network callback writes, so each handler checks
 * mColorFillInfo before using them.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.coloring.util.CacheFiles;
import app.coloring.util.ColorFillJsonParser;
import app.core.ThinkLog;
import app.log.LogMessages;
import app.main.glide.DateUtils2;
import app.model.extra.DailyModel;
import app.net.colorapi.ColorApiClient;
import app.net.colorapi.PictureApi;
import app.tracking.EasyTracker;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookBonusDialogFragment extends ThinkDialogFragment {
    public static final ThinkLog gDebug = ThinkLog.forClass(FacebookBonusDialogFragment.class);
    public static final int UPDATE_PRE_IMAGE = 0;
    public static final String KEY_PIC_ID = "picid";

    /**
     * Picture code read from the arguments; when null or empty, initView returns before attaching
     * listeners or starting the request.
     */
    public String mPicId;
    public String mBaseUrl;

    /**
     * Set only by the network callback; null means the data has not arrived or could not be
     * parsed.
     */
    public ColorFillInfo mColorFillInfo;
    /**
     * Raw item_info object from the response; saveJsonData appends this exact object and matches
     * existing entries by its "id".
     */
    public JSONObject mAddJsonObject;

    public RelativeLayout mRLProgress;
    public ImageView mPreviewImg;
    /**
     * A Handler built without a Looper uses the Looper of the thread that constructs the fragment,
     * so UPDATE_PRE_IMAGE sent from the OkHttp thread is handled there.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case UPDATE_PRE_IMAGE:
                    // The message can arrive after the fragment has detached, in which case no
                    // image is loaded.
                    FragmentActivity activity = getActivity();
                    if (activity == null){
                        return;
                    }
                    // Loads the draft URL through DateUtils2, blurs it with radius 30 in the
                    // transformation, and puts the result into mPreviewImg.
                    DateUtils2.with(activity)
                            .load(mColorFillInfo.getUrlDraft())
                            .transform(new BitmapTransformation() {
                                @Override
                                public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

                                }

                                @Override
                                public Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                                    return DateUtils2.blurBitmap(toTransform, 30.0F);
                                }
                            })
                            .into(mPreviewImg);
                    break;
            }
        }
    };


    /**
     * The picture code goes into the arguments so a recreated fragment can read it again;
     * setCancelable(false) blocks back-press and outside-tap dismissal, leaving only the two
     * buttons to close it.
     */
    public static FacebookBonusDialogFragment newInstance(String picId) {
        FacebookBonusDialogFragment fragment = new FacebookBonusDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PIC_ID, picId);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        Activity activity = getHostActivity();
        if (dialog != null && activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is 75% of the screen, for example 1080 px gives 810 px; height wraps the
            // content.
            int width = (int) (0.75 * dm.widthPixels);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_facebook_reward, container, false);
        initView(view);
        return view;
    }

    private void initView(View view){
        Bundle args = getArguments();
        if (args != null) {
            mPicId = args.getString(KEY_PIC_ID);
        }
        if (TextUtils.isEmpty(mPicId)){
            return;
        }
        ImageView mCloseImg = view.findViewById(R.id.iv_cancel);
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing still records the item in user_bonus if the data has loaded.
                EasyTracker.getInstance().trackEvent("bonus_dialog_close", EasyTracker.ParameterMaps.createSingleValueMap(mPicId));
                FragmentActivity activity = getHostActivity();
                if (activity != null && mColorFillInfo != null){
                    saveJsonData(activity);
                }
                dismiss();
            }
        });
        mRLProgress = view.findViewById(R.id.rl_progress_loading);
        mPreviewImg = view.findViewById(R.id.iv_pre_img);
        TextView mBtnGotIt = view.findViewById(R.id.btn_got_it);
        mBtnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getHostActivity();
                // Before the data arrives, a toast asks the user to wait and the dialog stays
                // open.
                if (mColorFillInfo == null){
                    if (activity != null){
                        Toast.makeText(activity, R.string.msg_source_loading, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                EasyTracker.getInstance().trackEvent("bonus_dialog_got", EasyTracker.ParameterMaps.createSingleValueMap(mPicId));

                // The item is saved and the DailyModel event posted before the coloring screen
                // starts.
                if (activity != null){
                    saveJsonData(activity);
                    ColorFillActivity.start(activity, mColorFillInfo, false, "fb_bonus");
                }
                dismiss();
            }
        });
        Activity host = getActivity();
        loadFBBonusData(host);
    }


    /**
     * Sends a GET request with the picture code as the pic_code query parameter and a 10-second
     * timeout for the whole call. A failure is only logged, so mColorFillInfo stays null and the
     * confirm button keeps showing the loading toast.
     */
    private void loadFBBonusData(Activity activity){
        PictureApi api1 = PictureApi.getInstance(activity);
        final ColorApiClient api = api1.api;
        ColorApiClient.getBaseUrl(api.context);

        Uri uri = Uri.parse("https://api.coloring.example/api/v2/pictures").buildUpon()
                .appendPath("pic")
                .appendQueryParameter("pic_code", mPicId)
                .build();
        gDebug.error("uri ===> "+uri);

        OkHttpClient client = new OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(String.valueOf(uri)).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                gDebug.error(LogMessages.startBuilder("onFailure ===> ")
                        .append(e.getMessage()).toString());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Runs on an OkHttp worker thread, which is why the preview load goes through
                // mHandler instead of touching views here.
                if (response.body() != null) {
                    try {
                        String body = response.body().string();
                        JSONObject jo = new JSONObject(body);
                        mBaseUrl = jo.optString("resource_base_url");
                        mAddJsonObject = jo.optJSONObject("item_info");
                        // Without item_info the user sees a data_exception toast and
                        // mColorFillInfo stays null.
                        if (mAddJsonObject == null){
                            Context context = getContext();
                            if (context != null){
                                DateUtils2.showToast(context, getString(R.string.data_exception));
                            }
                            return;
                        }
                        mColorFillInfo = ColorFillJsonParser.parseColorFill(mBaseUrl, mAddJsonObject);
                        mHandler.sendEmptyMessage(UPDATE_PRE_IMAGE);
                    } catch (JSONException e) {
                        gDebug.logThrowable(e);
                    }
                }
            }
        });
    }


    /**
     * Reads user_bonus as JSON holding an "items" array and "resource_base_url". If an item with
     * the same "id" as mAddJsonObject already exists, it returns without writing or posting the
     * event. Otherwise it appends the item and rewrites the file; for example, items "a" and "b"
     * plus new "c" are written back as a, b, c.
     */
    private void saveJsonData(Activity activity){
        try {
            File tagFile = CacheFiles.getTagFile(activity, "user_bonus");
            String readText = ColorFillJsonParser.readFileText(tagFile);
            JSONObject jo = new JSONObject(readText);

            JSONArray array = jo.optJSONArray("items");
            for (int i = 0; i < array.length(); i++){
                JSONObject jsonObject = array.getJSONObject(i);
                String id = jsonObject.optString("id");
                String id1 = mAddJsonObject.optString("id");
                if (id.equals(id1)){
                    return;
                }
            }
            array.put(mAddJsonObject);
            // A fresh top-level object is built, so keys other than these two are dropped and the
            // stored base URL becomes this response's value.
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("resource_base_url", mBaseUrl);
            jsonObject2.put("items", array);

            BufferedWriter bufferedWriter = null;
            try {
                // Opened with append set to false, so the file is truncated and holds only the new
                // JSON.
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tagFile,false),
                        StandardCharsets.UTF_8));
                bufferedWriter.write(jsonObject2.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if (bufferedWriter != null){
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (JSONException e) {
            // A JSON error skips the write but still falls through to posting the event.
            e.printStackTrace();
        }

        // Reached after both a successful write and a failed one, but not when the item was
        // already present.
        DailyModel model = new DailyModel();
        EventBus.getDefault().post(model);
    }



}

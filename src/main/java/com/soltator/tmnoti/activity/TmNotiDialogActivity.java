/*
 * Shows one notification as a dialog-style activity. start() packs the notification's JSON into
 * the intent, and onCreate parses it back and inflates the layout it names. onCreate only looks up
 * views; the layout may omit any of them, so each view field except outerLayout and contentView
 * may be null. onPostCreate then sizes and attaches the content and applies the background, image,
 * texts and buttons, and requests ads. Images given as http URLs are read only from files already
 * in the image folder, and a missing file is skipped. The click methods act only when the clicked
 * view is their matching button.
 */
package com.soltator.tmnoti.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltator.tmnoti.R;
import com.soltator.tmnoti.TmNotiImpl;
import com.soltator.tmnoti.Utils;
import com.soltator.tmnoti.attribute.ActionButtonAttribute;
import com.soltator.tmnoti.attribute.NotiJsonAttribute;
import com.soltator.tmnoti.view.RoundAngleFrameLayout;

import java.io.File;

import org.json.JSONObject;

public class TmNotiDialogActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener {
    private NotiJsonAttribute notiAttribute;
    private RoundAngleFrameLayout outerLayout;
    private ViewGroup contentView;
    private ImageView imageView;
    private TextView titleView, detailView;
    private Button positiveButton, negativeButton;
    private FrameLayout nativeAdContainer;
    private ImageButton closeButton;
    /**
     * Takes the view with the background id, or the whole content view when the layout has none.
     */
    private View backgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tm_noti_dialog);
        // The extra key is the same one start() writes. If parsing yields null, no view fields are
        // set.
        JSONObject json = Utils.parseJson(getIntent().getStringExtra(getString(R.string.tmnoti_intent_data_key_notification)));
        if (null != json) {
            notiAttribute = NotiJsonAttribute.fromJson(this, json);
            outerLayout = findViewById(R.id.tmnoti_outermost_fl);
            // Passing outerLayout as the parent without attaching gives the view FrameLayout
            // params. onPostCreate reads and adjusts those params before it adds the view.
            contentView = (ViewGroup) LayoutInflater.from(this).inflate(notiAttribute.getLayoutRes(), outerLayout, false);
            imageView = contentView.findViewById(R.id.tmnoti_img);
            titleView = contentView.findViewById(R.id.tmnoti_title_tv);
            detailView = contentView.findViewById(R.id.tmnoti_detail_tv);
            positiveButton = contentView.findViewById(R.id.tmnoti_positive_btn);
            negativeButton = contentView.findViewById(R.id.tmnoti_negative_btn);
            nativeAdContainer = contentView.findViewById(R.id.tmnoti_native_ad_container_fl);
            closeButton = contentView.findViewById(R.id.tmnoti_close_btn);
            backgroundView = contentView.findViewById(R.id.tmnoti_bg_v);
            if (null == backgroundView) {
                backgroundView = contentView;
            }
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // These params are the ones produced by the inflation in onCreate against outerLayout.
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // MATCH_PARENT is turned into the screen size minus the standard margins
        if (ViewGroup.LayoutParams.MATCH_PARENT == params.width) {
            // For example, on a 1080-px-wide screen with a 64-px margin dimension, the width
            // becomes 1016 px. Fixed sizes from the layout are kept unchanged.
            params.width = getResources().getDisplayMetrics().widthPixels - (int) getResources().getDimension(R.dimen.margin_standard_twice);
        }
        if (ViewGroup.LayoutParams.MATCH_PARENT == params.height) {
            params.height = getResources().getDisplayMetrics().heightPixels - (int) getResources().getDimension(R.dimen.margin_standard_twice);
        }
        // The view is added only here, so the adjusted width and height take effect.
        outerLayout.addView(contentView, params);
        File imageDir = Utils.getImageFolder(this);
        if (Utils.isNotEmptyText(notiAttribute.getBgColor())) {
            outerLayout.setBackgroundColor(notiAttribute.getBgColorInt());
        }
        if (Utils.isNotEmptyText(notiAttribute.getBgImage())) {
            // For a URL, the file must already have been downloaded. If it is absent, no
            // background image is set.
            if (Utils.isHttpUrl(notiAttribute.getBgImage())) {
                if (notiAttribute.getBgImageFile().exists()) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap bg = BitmapFactory.decodeFile(notiAttribute.getBgImageFile().getAbsolutePath());
                        // A failed decode leaves bg null; the resulting exception is caught below
                        // and the background stays unchanged. A plain image has no nine-patch
                        // chunk and becomes a BitmapDrawable.
                        byte[] chunk = bg.getNinePatchChunk();
                        if (NinePatch.isNinePatchChunk(chunk)) {
                            // The empty Rect gives the nine-patch no padding.
                            backgroundView.setBackground(new NinePatchDrawable(getResources(), bg, chunk, new Rect(), null));
                        } else {
                            backgroundView.setBackground(new BitmapDrawable(getResources(), bg));
                        }
                    } catch (Throwable e) {
                        TmNotiImpl.logException(e);
                    }
                }
            } else {
                // A value that is not a URL is treated as a drawable name in this package. If no
                // such drawable exists, getIdentifier returns 0 and setting 0 clears the
                // background.
                int resId = getResources().getIdentifier(notiAttribute.getBgImage(), "drawable", getPackageName());
                backgroundView.setBackgroundResource(resId);
            }
        }
        float radius = notiAttribute.getRadius();
        // A radius of zero or less leaves the corners as they are.
        if (radius > 0)
            outerLayout.setCornerRadius(radius);
        if (null != imageView) {
            String image = notiAttribute.getImage();
            if (Utils.isNotEmptyText(image)) {
                if (Utils.isHttpUrl(image)) {
                    File imgFile = Utils.getFileForUrl(imageDir, image);
                    if (imgFile.exists()) {
                        Utils.logDebug(this, imgFile.getAbsolutePath() + " 文件大小 " + imgFile.length());
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Scaling runs from the notification's target dpi to the device dpi.
                            // For example, a 300-px image marked 480 dpi decodes to 200 px on a
                            // 320-dpi screen.
                            options.inDensity = notiAttribute.getTargetDpi();
                            options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
                            options.inScreenDensity = getResources().getDisplayMetrics().densityDpi;
                            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                            // A file that cannot be decoded leaves the image view unchanged.
                            if (null != bitmap) {
                                byte[] chunk = bitmap.getNinePatchChunk();
                                if (NinePatch.isNinePatchChunk(chunk)) {
                                    imageView.setImageDrawable(new NinePatchDrawable(getResources(), bitmap, chunk, new Rect(), null));
                                } else {
                                    imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                                }
                            }
                        } catch (Throwable ex) {
                            TmNotiImpl.logException(ex);
                        }
                    }
                } else {
                    // Resolved by name like the background. An unknown name gives 0, which clears
                    // the image.
                    int imgRes = getResources().getIdentifier(image, "drawable", getPackageName());
                    imageView.setImageResource(imgRes);
                }
            }
        }
        if (null != titleView) {
            String title = notiAttribute.getTitle();
            // The text is always set, even when empty. Color and size are applied only when
            // present, and the size is in sp.
            titleView.setText(title);
            if (Utils.isNotEmptyText(notiAttribute.getTitleColor())) {
                titleView.setTextColor(notiAttribute.getTitleColorInt());
            }
            float titleSize = notiAttribute.getTitleSize();
            if (titleSize > 0) {
                titleView.setTextSize(titleSize);
            }
            titleView.requestLayout();
        }
        if (null != detailView) {
            String detail = notiAttribute.getDetail();
            detailView.setText(detail);
            if (Utils.isNotEmptyText(notiAttribute.getDetailColor())) {
                detailView.setTextColor(notiAttribute.getDetailColorInt());
            }
            float size = notiAttribute.getDetailSize();
            if (size > 0) {
                detailView.setTextSize(size);
            }
            detailView.requestLayout();
        }
        ActionButtonAttribute positiveAction = notiAttribute.getPositiveAction();
        // A button is styled only when the layout has it and the notification defines that action.
        if (null != positiveButton && null != positiveAction) {
            styleButton(positiveButton, positiveAction);
        }
        ActionButtonAttribute negativeAction = notiAttribute.getNegativeAction();
        if (null != negativeButton && null != negativeAction) {
            styleButton(negativeButton, negativeAction);
        }
        if (null != nativeAdContainer) {
            // The listener is registered before ads load, so the container's visibility follows
            // each layout pass in onGlobalLayout.
            nativeAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
            // Both ad requests happen only when the layout has an ad container.
            if (notiAttribute.isInterstitialAd()) {
                TmNotiImpl.getInstance(this).getInitCallback().loadInterstitialAd(notiAttribute);
            }
            if (notiAttribute.isNativeAd()) {
                int nativeAdHeight = notiAttribute.getNativeAdHeight();
                // A negative height skips the native ad; zero is still passed on.
                if (nativeAdHeight >= 0) {
                    TmNotiImpl.getInstance(this).getInitCallback().loadNativeAd(notiAttribute, nativeAdHeight, nativeAdContainer);
                }
            }
        }
    }

    /**
     * Shows the native ad container only once it has content beyond its padding.
     */
    @Override
    public void onGlobalLayout() {
        if (null != nativeAdContainer) {
            // With 8 px of padding at top and bottom, a height of 16 px counts as empty and is
            // hidden. INVISIBLE keeps the space, so layout passes continue to run. A height of 120
            // px shows it.
            if (nativeAdContainer.getHeight() > nativeAdContainer.getPaddingTop() + nativeAdContainer.getPaddingBottom()) {
                nativeAdContainer.setVisibility(View.VISIBLE);
            } else {
                nativeAdContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Applies a button's attributes in order. Text is always set. Color, size and a colored
     * rounded background are set only when present. A background image, applied last, replaces the
     * colored background.
     */
    private void styleButton(Button button, ActionButtonAttribute attribute) {
        button.setText(attribute.getText());
        if (Utils.isNotEmptyText(attribute.getTextColorName())) {
            button.setTextColor(attribute.getTextColor());
        }
        if (attribute.getTextSize() > 0) {
            button.setTextSize(attribute.getTextSize());
        }
        if (Utils.isNotEmptyText(attribute.getBgColorName())) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(attribute.getBgColor());
            float radius = attribute.getBgRadius();
            if (radius > 0) {
                drawable.setCornerRadius(radius);
            }
            float strokeWidth = attribute.getBgStrokeWidth();
            String strokeColor = attribute.getBgStrokeColorName();
            if (strokeWidth > 0 && Utils.isNotEmptyText(strokeColor)) {
                // The stroke is drawn only when both a width and a color are given. The width is
                // truncated, so 2.7 becomes 2.
                drawable.setStroke((int) strokeWidth, attribute.getBgStrokeColor());
            }
            drawable.setGradientType(GradientDrawable.RECTANGLE);
            button.setBackground(drawable);
        }
        if (Utils.isNotEmptyText(attribute.getBgImageName())) {
            if (Utils.isHttpUrl(attribute.getBgImageName())) {
                if (attribute.getBgImage().exists()) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Button images are scaled with the notification's target dpi, the same
                        // way as the main image.
                        options.inDensity = notiAttribute.getTargetDpi();
                        options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
                        options.inScreenDensity = getResources().getDisplayMetrics().densityDpi;
                        Bitmap bitmap = BitmapFactory.decodeFile(attribute.getBgImage().getAbsolutePath(), options);
                        byte[] chunk = bitmap.getNinePatchChunk();
                        if (NinePatch.isNinePatchChunk(chunk)) {
                            button.setBackground(new NinePatchDrawable(getResources(), bitmap, chunk, new Rect(), null));
                        } else {
                            button.setBackground(new BitmapDrawable(getResources(), bitmap));
                        }
                    } catch (Throwable e) {
                        TmNotiImpl.logException(e);
                    }
                }
            } else {
                // An unknown drawable name gives 0, which clears the button background.
                int bgRes = getResources().getIdentifier(attribute.getBgImageName(), "drawable", getPackageName());
                button.setBackgroundResource(bgRes);
            }
        }
    }

    public static void start(Context context, NotiJsonAttribute attribute) {
        Intent intent = new Intent(context, TmNotiDialogActivity.class);
        intent.putExtra(context.getString(R.string.tmnoti_intent_data_key_notification), attribute.toJsonString());
        // NEW_TASK is needed because the context may not be an activity, for example a service or
        // receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key only logs an event and does not close the dialog.
        TmNotiImpl.getInstance(this).logStringEvent(getString(R.string.tmnoti_log_event_press_back), notiAttribute.getNoticeId());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutsideTouch(event)) {
            Log.d("TmNotiDialogActivity", "点击窗口外");
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutsideTouch(MotionEvent event) {
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            // The decor view's hit rectangle is compared with raw screen coordinates of the
            // ACTION_DOWN.
            getWindow().getDecorView().getHitRect(rect);
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                result = true;
            }
        }
        return result;
    }

    public void onCloseButtonClick(View view) {
        if (view == closeButton) {
            // Closes the dialog first, then logs the exit event with the notice id.
            finish();
            TmNotiImpl.getInstance(this).logAttributeEvent(R.string.tmnoti_log_event_key_exit, notiAttribute);
            String key = notiAttribute.getNoticeId();
            Utils.logDebug(this, getString(R.string.tmnoti_log_event_click_close) + " " + key);
        }
    }

    public void onPositiveButtonClick(View view) {
        if (view == positiveButton) {
            Intent positiveIntent = notiAttribute.createIntent();
            // If no intent can be built, the dialog stays open and nothing is logged or stored.
            if (null == positiveIntent) {
                return;
            }
            Utils.startIntent(this, notiAttribute.applyIntentExtras(positiveIntent));
            finish();
            // Saves the opened notification's JSON in preferences under the open-notification key.
            Utils.getPrefs(this).edit().putString(getString(R.string.tmnoti_sp_key_open_tmnoti), notiAttribute.toJsonString()).apply();
            TmNotiImpl.getInstance(this).logAttributeEvent(R.string.tmnoti_log_event_key_enter, notiAttribute);
            String key = notiAttribute.getNoticeId();
            Utils.logDebug(this, getString(R.string.tmnoti_log_event_click_positive_dialog) + " " + key);
        }
    }

    public void onNegativeButtonClick(View view) {
        if (view == negativeButton) {
            // Handles dismissal the same way as the close button, with a different debug label.
            finish();
            TmNotiImpl.getInstance(this).logAttributeEvent(R.string.tmnoti_log_event_key_exit, notiAttribute);
            String key = notiAttribute.getNoticeId();
            Utils.logDebug(this, getString(R.string.tmnoti_log_event_click_negative_dialog) + " " + key);
        }
    }
}

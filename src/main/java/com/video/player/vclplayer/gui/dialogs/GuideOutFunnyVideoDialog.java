/*
 * Shows a borderless, non-cancelable dialog with an image loaded from a URL, a title, a close text
 * and a "to set" text, and reports each user action and dismissal to one optional listener.
 * create() stores the URL, the title and the FragmentManager, then adds the dialog under a fixed
 * tag. onViewCreated applies the title, starts the image load and wires the back key and both
 * taps. All these paths end in this class's dismiss(), which removes the fragment through the
 * stored manager and then reports onDismiss.
 */
package com.video.player.vclplayer.gui.dialogs;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.video.player.vclplayer.R;

public class GuideOutFunnyVideoDialog extends DialogFragment {

	ImageView tipIcon;
	TextView titleView;
	TextView closeView;
	TextView toSetView;

	private String imageUrl;
	private String titleText;

	public OnClickListener backClickListener;
	private FragmentManager fragmentManager;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_guide_out_funnyvideo, container, false);
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A null or empty title keeps the layout's text.
		if (!TextUtils.isEmpty(titleText)) {
			titleView.setText(titleText);
		}

		// Without a URL, or with an empty one, the layout image is left untouched.
		if (!TextUtils.isEmpty(imageUrl)) {

			FragmentActivity activity = getActivity();
			// The load is skipped when the dialog has no activity or its activity is finishing,
			// since Glide is tied to that activity.
			if (activity != null && !activity.isFinishing()) {
				// Caches both the source and the transformed image on disk, and shows the same
				// fallback drawable while loading and when loading fails.
				Glide.with(activity).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.iv_moren).error(R.drawable.iv_moren)
				     .into(tipIcon);
			}
		}

		// Since cancelling is off, back does not close the dialog by itself, and the key listener
		// below does it instead.
		setCancelable(false);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
		getDialog().getWindow().setWindowAnimations(R.style.dialg_left_anim);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the key release is handled, so one back press triggers one round of
				// callbacks.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==
						KeyEvent.ACTION_UP) {
					try {
						if (backClickListener != null) {
							backClickListener.onKeyBack();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
					dismissAllowingStateLoss();
					onCancel(dialog);
					// This call goes through the override, so the listener also receives onDismiss
					// after onKeyBack.
					dismiss();
					return true;
				}
				// Other keys fall through to normal dialog handling.
				return false;
			}
		});
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (backClickListener != null) {
					backClickListener.onCloseClick();
				}
				dismiss();
			}
		});
		toSetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (backClickListener != null) {
					backClickListener.onToSetClick();
				}
				dismiss();
			}
		});
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	@Override
	public void dismiss() {
		try {
			// When no manager was stored, only super.dismiss() closes the dialog; an exception at
			// any step is printed and skips onDismiss.
			if (fragmentManager != null) {
				fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
			}
			super.dismiss();
			if (backClickListener != null) {
				backClickListener.onDismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnBackClickListener(OnClickListener backClickListener) {
		this.backClickListener = backClickListener;
	}

	/**
	 * An exception while adding, such as from a null manager, is printed, and the dialog is
	 * returned anyway without being shown.
	 */
	public static GuideOutFunnyVideoDialog create(FragmentManager fragmentManager,
	                                              OnClickListener onClickListener,
	                                              String imageUrl,
	                                              String titleText) {
		GuideOutFunnyVideoDialog dialog = null;
		try {
			dialog = new GuideOutFunnyVideoDialog();
			dialog.fragmentManager = fragmentManager;
			dialog.setOnBackClickListener(onClickListener);
			dialog.imageUrl = imageUrl;
			dialog.titleText = titleText;
			fragmentManager.beginTransaction().add(dialog, "GuideOutFunnyVideoDialog").commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	public interface OnClickListener {
		void onKeyBack();

		void onCloseClick();

		void onToSetClick();

		void onDismiss();
	}

}

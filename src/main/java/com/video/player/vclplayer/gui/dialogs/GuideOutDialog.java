/*
 * Shows a borderless, non-cancelable guide dialog whose icon, title and button text can be
 * replaced, and reports back presses, the button tap and dismissal to one optional listener.
 * create() stores the values in fields, records the FragmentManager and adds the dialog under a
 * fixed tag. onViewCreated then applies the values and wires the handlers. Both user paths end in
 * this class's dismiss(), which removes the fragment through the stored manager and then reports
 * onDismiss.
 */
package com.video.player.vclplayer.gui.dialogs;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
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

import com.video.player.vclplayer.R;

public class GuideOutDialog extends DialogFragment {

	ImageView tipIcon;
	TextView titleView;
	TextView toSetText;

	private String titleText;
	private String buttonText;
	private int iconResId;

	public OnClickListener backClickListener;
	private FragmentManager fragmentManager;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_guide_out, container, false);
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Empty or null texts, and an icon id of 0, keep what the layout already shows; for
		// example create(fm, l, 0, null, "OK") changes only the button text.
		if (!TextUtils.isEmpty(titleText)) {
			titleView.setText(titleText);
		}
		if (!TextUtils.isEmpty(buttonText)) {
			toSetText.setText(buttonText);
		}
		if (iconResId != 0) {
			tipIcon.setImageResource(iconResId);
		}

		// Turning off cancelling stops back from closing the dialog by itself, which leaves the
		// key listener below in charge of it.
		setCancelable(false);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
		getDialog().getWindow().setWindowAnimations(R.style.dialg_left_anim);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the release of the back key is acted on, so one press is handled once.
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
					// This final call runs the override, so on this path the listener receives
					// onDismiss after onKeyBack.
					dismiss();
					return true;
				}
				// Other keys fall through to normal dialog handling.
				return false;
			}
		});
		toSetText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (backClickListener != null) {
					backClickListener.onActionClick();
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
			if (fragmentManager != null) {
				// Removal is skipped when no manager was stored; any exception, for example from
				// super.dismiss(), is printed and skips onDismiss.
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
	 * If adding fails, for example with a null manager, the error is printed and the returned
	 * dialog was never shown; it is null only if construction itself failed.
	 */
	public static GuideOutDialog create(FragmentManager fragmentManager,
	                                    OnClickListener onClickListener,
	                                    int iconResId,
	                                    String titleText,
	                                    String buttonText) {
		GuideOutDialog dialog = null;
		try {
			dialog = new GuideOutDialog();
			dialog.fragmentManager = fragmentManager;
			dialog.setOnBackClickListener(onClickListener);
			dialog.iconResId = iconResId;
			dialog.titleText = titleText;
			dialog.buttonText = buttonText;
			fragmentManager.beginTransaction().add(dialog,"GuideOutDialog").commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	public interface OnClickListener {
		void onKeyBack();

		void onActionClick();

		void onDismiss();
	}

}

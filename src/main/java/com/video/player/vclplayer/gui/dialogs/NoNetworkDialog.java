/*
 * Shows a borderless, non-cancelable dialog with a close icon and a "to set" text that slides in
 * with the top animation, and reports back presses, the taps and dismissal to one optional
 * listener. Views are bound in onCreateView and cleared in onDestroyView, and the handlers are
 * wired in between in onViewCreated. Each tap calls the listener before this class's dismiss(),
 * which then reports onDismiss.
 */
package com.video.player.vclplayer.gui.dialogs;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.R;

public class NoNetworkDialog extends DialogFragment {

	ImageView closeIcon;
	TextView toSetText;

	public OnClickListener backClickListener;
	private FragmentManager fragmentManager;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Must run before the dialog's content is set, which DialogFragment does only after this
		// view is returned.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_guide_nonetwork, container, false);
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Back cannot cancel the dialog on its own, so the key listener below closes it.
		setCancelable(false);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
		getDialog().getWindow().setWindowAnimations(R.style.dialg_top_anim);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Reacting to ACTION_UP alone handles each back press once.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==
						KeyEvent.ACTION_UP) {
					try {
						if (backClickListener != null) {
							backClickListener.onKeyBack();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This path closes the dialog without the dismiss() override, so the listener
					// is not sent onDismiss here.
					dialog.dismiss();
					dismissAllowingStateLoss();
					onCancel(dialog);
					return true;
				}
				return false;
			}
		});
		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (backClickListener != null) {
					backClickListener.onCloseClick();
				}
				dismiss();
			}
		});
		toSetText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (backClickListener != null) {
					backClickListener.onToSetClick();
				}
				dismiss();
			}
		});
	}

	public void setOnBackClickListener(OnClickListener backClickListener) {
		this.backClickListener = backClickListener;
	}

	@Override
	public void dismiss() {
		try {
			if (fragmentManager != null) {
				fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
			}
			// Should super.dismiss() throw, the catch prints the error and onDismiss is not
			// called.
			super.dismiss();
			if (backClickListener != null) {
				backClickListener.onDismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	public interface OnClickListener {
		void onKeyBack();

		void onCloseClick();

		void onToSetClick();

		void onDismiss();
	}

}

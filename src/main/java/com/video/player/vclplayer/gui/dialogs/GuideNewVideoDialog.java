/*
 * Shows a borderless, non-cancelable guide dialog with a close icon and a "to set" text, and
 * reports the user's choice to one optional listener. onCreateView inflates the layout and binds
 * the two views, onViewCreated styles the window and wires the back key and both taps, and
 * onDestroyView unbinds the views. Each tap calls the listener first, then this class's dismiss(),
 * which also reports onDismiss.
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

public class GuideNewVideoDialog extends DialogFragment {

	ImageView closeIcon;
	TextView toSetText;

	public OnClickListener backClickListener;
	private FragmentManager fragmentManager;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The title bar must be dropped before the dialog's content is set, and DialogFragment
		// sets it only after this view is returned.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_guide_newvideo, container, false);
		// Fills closeIcon and toSetText from the inflated view; a missing id fails here.
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With cancelling off, back no longer closes the dialog by itself, so the key listener
		// below handles it.
		setCancelable(false);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
		getDialog().getWindow().setWindowAnimations(R.style.dialg_left_anim);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Checking for ACTION_UP handles each back press once instead of on both down and
				// up.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==
						KeyEvent.ACTION_UP) {
					try {
						if (backClickListener != null) {
							backClickListener.onKeyBack();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// These calls close the dialog without the dismiss() override, so on this path
					// the listener gets onKeyBack but not onDismiss.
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
			// If super.dismiss() throws, the catch skips onDismiss.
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

	/**
	 * Every callback is null-guarded at its call site, so showing the dialog without a listener is
	 * allowed.
	 */
	public interface OnClickListener {
		void onKeyBack();

		void onCloseClick();

		void onToSetClick();

		void onDismiss();
	}

}

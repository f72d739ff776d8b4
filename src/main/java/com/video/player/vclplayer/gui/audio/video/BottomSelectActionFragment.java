/*
 * A bottom sheet offering share, delete and add-to-privacy-folder for one MediaWrapper, passed in
 * the "media" argument. onCreateView inflates the layout and injects the rows, and onViewCreated
 * reads the argument and wires the rows. Share builds an ACTION_SEND chooser, while delete and
 * privacy open a confirm dialog tagged with flag 0 or 1. Confirming runs flag 1's privacy step,
 * sends a local broadcast carrying the media and the flag, then closes the dialog and the sheet.
 * While no media was passed, all three rows do nothing.
 */
package com.video.player.vclplayer.gui.audio.video;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.audio.lock.VideoUtils;
import com.video.player.vclplayer.util.Strings;

import java.io.IOException;

public class BottomSelectActionFragment extends BottomSheetDialogFragment {

    LinearLayout shareLayout;

    LinearLayout deleteLayout;

    LinearLayout addToPrivacyFolderLayout;

    //view
    private View rootView;
    //confirm dialog
    private Dialog confirmDialog;
    //data
    private MediaWrapper mediaWrapper;

    public BottomSelectActionFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied. The root
        // is kept in a field so showConfirmDialog can hide it later.
        rootView = inflater.inflate(R.layout.fragment_bottom_select_action, null);
        // Must run before onViewCreated, which dereferences the three row fields that the
        // ViewInjector fills here.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, mediaWrapper stays null and every click handler below returns
            // without acting.
            mediaWrapper = bundle.getParcelable("media");
        }

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaWrapper != null) {
                    shareMedia(mediaWrapper);
                }
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaWrapper != null) {
                    showConfirmDialog(getResources().getString(R.string.delete_video_tip), 0);
                }
            }
        });

        addToPrivacyFolderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaWrapper != null) {
                    showConfirmDialog(getResources().getString(R.string.add_video_to_privacy_folder), 1);
                }
            }
        });
    }

    //share movie
    private void shareMedia(final MediaWrapper media) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, media.getUri());
        // The MIME type comes from the file's own metadata, read at the local path with the file
        // protocol stripped and percent-escapes decoded.
        intent.setType(getMimeType(Uri.decode(Strings.removeFileProtocol(media.getLocation()))));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the chosen app read the stream URI without holding its own permission for it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser opens only when some activity handles ACTION_SEND for this type. In either
        // case the sheet is dismissed afterwards.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "Share Video"));
        }

        if (!isDetached()) {
            dismiss();
        }
    }

    private static String getMimeType(String url) {
        String type = "*/*";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            if (url != null) {
                retriever.setDataSource(url);
                type = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            }
        } catch (IllegalStateException ex) {
            return type;
        } catch (IllegalArgumentException ex) {
            return type;
        } catch (RuntimeException ex) {
            return type;
        } finally {
            // Runs on every path so the retriever is always released. The catch is needed because
            // release declares IOException.
            try {
                retriever.release();
            } catch (IOException ex) {
            }
        }
        return type;
    }

    //show confirm dialog
    private void showConfirmDialog(String dialogName, final int flag) {
        // Hides the sheet's content while the dialog is up. The sheet itself stays open until one
        // of the dialog's buttons dismisses it.
        rootView.setVisibility(View.GONE);
        // Each call builds a fresh dialog and overwrites the previous reference.
        confirmDialog = new Dialog(getContext(), R.style.dialog);
        confirmDialog.setContentView(R.layout.dialog_confirm_or_cancel_tip);

        TextView nameTV = confirmDialog.findViewById(R.id.tv_tip_content);
        TextView cancelTV = confirmDialog.findViewById(R.id.tv_tip_cancel);
        TextView confirmTV = confirmDialog.findViewById(R.id.tv_tip_confirm);

        nameTV.setText(dialogName);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog and the sheet without sending anything.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                if (!isDetached()) {
                    dismiss();
                }
            }
        });

        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only flag 1 does work here; both flags then send the broadcast, whose receiver
                // deletes the file for flag 0.
                switch (flag) {
                    case 0:
                        break;
                    case 1:
                        //add to privacy folder
                        String path = Uri.decode(Strings.removeFileProtocol(mediaWrapper.getLocation()));
                        // Decoded the same way as the share path, e.g. a file-protocol location
                        // becomes a plain filesystem path.
                        VideoUtils.addToPrivacyFolder(getActivity(), path);
                        break;
                }

                //send broadcast
                Intent intent = new Intent();
                // Local broadcast, delivered only to receivers registered in this app for
                // "video.delete.data"; the MediaWrapper travels under the "media" extra, the
                // flag under "flag".
                intent.setAction("video.delete.data");
                intent.putExtra("flag", flag);
                Bundle bundle = new Bundle();
                bundle.putParcelable("media", mediaWrapper);
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                // Both dialog and sheet are closed only after the broadcast has been sent.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                if (!isDetached()) {
                    dismiss();
                }
            }
        });

        // The dialog is built just above, so this shows it once per call.
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }
}

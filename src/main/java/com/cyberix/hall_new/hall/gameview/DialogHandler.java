/*
 * Turns download-state messages into updates on the shared GameLoadDialog. GameLoadDialog builds
 * one of these in its constructor and registers it with the DownloadManager through setCallback.
 * Each message carries a RecordInfo whose state picks the action button's label. States 4 and 8
 * also reveal the progress row. The code writes straight into the dialog's package-private view
 * fields, which are only assigned once showGame has run.
 */
package com.cyberix.hall_new.hall.gameview;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.model.RecordInfo;
import com.cyberix.hall_new.util.Logger;

final class DialogHandler extends Handler {
    final GameLoadDialog dialog;
    
    DialogHandler(GameLoadDialog dialog) {
        // The no-argument Handler binds to the Looper of the constructing thread, so handleMessage
        // runs there; that has to be the UI thread, because the cases below touch views.
        super();
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Any exception is logged and swallowed, leaving the dialog as it was. Examples are a
        // ClassCastException for a non-RecordInfo obj, or a NullPointerException when game or the
        // views are still null because showGame has not run yet.
        try {
            Logger.log("GameDetailView ");
            // msg.obj must be a RecordInfo: state holds the state code and progress the progress.
            RecordInfo record = (RecordInfo) msg.obj;
            Logger.log("GameDetailView--file.state--" + record.state + " cur_game.downLoadSize="
                    + dialog.game.downloadSize);
            // The state-to-label mapping matches the one in GameLoadDialog.showGame, so a live
            // update and a fresh showGame agree. A state outside 1–8 matches no case and changes
            // nothing.
            switch (record.state) {
                // Only cases 4 and 8 touch progressPart, so moving from 4 to any other state
                // leaves the progress row at whatever visibility it already had.
                case 1:
                    dialog.actionButton.setText(dialog.context.getString(R.string.installed));
                    break;

                case 2:
                    dialog.actionButton.setText(dialog.context.getString(R.string.uninstalled));
                    break;

                case 3:
                    dialog.actionButton.setText(dialog.context.getString(R.string.pre_download));
                    break;

                case 4:
                    dialog.progressPart.setVisibility(View.VISIBLE);
                    // Progress codes 4 and 8 also reveal the progress bar; (100 * progress) / 100 is
                    // just progress, so 50 shows "50%".
                    dialog.progressBar.setProgress(record.progress);
                    dialog.progressText
                            .setText((new StringBuilder(String.valueOf((100 * record.progress) / 100)))
                                    .append("%").toString());
                    dialog.actionButton.setText(dialog.context.getString(R.string.downloading));
                    break;

                case 5:
                    dialog.actionButton.setText(dialog.context.getString(R.string.download_failed));
                    break;

                case 6:
                    dialog.actionButton.setText(dialog.context.getString(R.string.download_wait));
                    break;

                case 7:
                    dialog.actionButton.setText(dialog.context.getString(R.string.download_stop));
                    break;

                // Same progress display as state 4, but labelled pre_install, for example 100
                // showing "100%".
                case 8:
                    dialog.progressPart.setVisibility(View.VISIBLE);
                    dialog.progressBar.setProgress(record.progress);
                    dialog.progressText
                            .setText((new StringBuilder(String.valueOf((100 * record.progress) / 100)))
                                    .append("%").toString());
                    dialog.actionButton.setText(dialog.context.getString(R.string.pre_install));
                    break;

            }
        } catch (Exception e) {
            Logger.log("err gameloadshow handleMessage" + e.toString());
        }
    }
}

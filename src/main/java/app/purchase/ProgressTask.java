/*
 * Base for the purchase tasks: it wraps a raw AsyncTask so subclasses only implement doRequest,
 * which runs on the worker thread, and onResult, which runs on the UI thread. A spinner dialog
 * built in the constructor is shown in onPreExecute and relabelled by publishProgress messages. It
 * is dismissed when the task finishes or is cancelled.
 */
package app.purchase;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 提交后台请求时显示进度对话框的任务基类。
 *
 */
public abstract class ProgressTask extends AsyncTask {
    protected ProgressDialog progressDialog;
    protected Context context;

    public ProgressTask(Context context) {
        this.context = context;
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog is not cancelable, so the back key cannot close it while a request runs.
        this.progressDialog.setCancelable(false);
    }

    protected abstract String doRequest(String[] params);

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast requires execute to be called with a String array, as ShopLoader does.
        return doRequest((String[]) params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.progressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(Object data) {
        super.onPostExecute(data);
        // The dialog is dismissed before onResult runs, so callbacks see the spinner already gone.
        this.progressDialog.dismiss();
        onResult((String) data);
    }

    protected void onResult(String result) {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Object[] progress) {
        String[] messages = (String[]) progress;
        super.onProgressUpdate(messages);
        if ((messages != null) && (messages.length > 0)) {
            this.progressDialog.setMessage(messages[0]);
        }
    }
}

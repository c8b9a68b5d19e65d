/*
 * Deletes one or more file paths on a background AsyncTask while a progress dialog is shown, then
 * notifies an optional listener. Each static call builds a new DeleteUtil holding the paths and
 * listener, stores it in the static field, and starts its task. The task's completion clears that
 * field.
 */
package soccer.tutor.reader.utilities;

import android.os.AsyncTask;

import java.util.HashSet;

import soccer.tutor.reader.interfaces.ITaskListener;
import soccer.tutor.reader.widget.ProgressDialog;

public class DeleteUtil {
	private HashSet<String> pathHSet;
	private ITaskListener listener;
	/**
	 * Holds the helper whose task was started most recently; reset to null when a task finishes.
	 */
	private static DeleteUtil deleteUtil;

	public static void deleteFiles(HashSet<String> pathHSet) {
		deleteFiles(pathHSet, null);
	}

	public static void deleteFile(String path) {
		deleteFile(path, null);
	}

	public static void deleteFile(String path, ITaskListener listener) {
		deleteUtil = new DeleteUtil();
		if(deleteUtil.pathHSet==null){
			deleteUtil.pathHSet = new HashSet<String>();
		}
		deleteUtil.pathHSet.add(path);
		deleteUtil.listener= listener;
		deleteUtil.delete();
	}

	public static void deleteFiles(HashSet<String> pathHSet, ITaskListener listener) {
		deleteUtil = new DeleteUtil();
		// The caller's set is kept by reference and read later on the background thread.
		deleteUtil.pathHSet = pathHSet;
		deleteUtil.listener = listener;
		deleteUtil.delete();
	}

	private void delete() {
		new DeleteTask().execute();
	}

	private class DeleteTask extends AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			ProgressDialog.showDialog();
		};

		@Override
		protected Void doInBackground(Void... params) {
			for (String path : pathHSet) {
				publishProgress(path);
				Util.deleteFile(path);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ProgressDialog.hideDialog();
			if (listener != null) {
				// The listener receives null as its result, on the main thread.
				listener.onTaskCompleted(null);
			}
			deleteUtil = null;
		}
	}

}

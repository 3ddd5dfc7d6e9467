package com.ironsource.mobilcore;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Thread that writes a file from the .jar to the data folder
 */
class ReadFileAsyncTask extends Thread {
		private OnPostListener mListener;
		private Context mContext;
		private String[] mParams;

		/**
		 * Interface for post read
		 */
		protected interface OnPostListener {
			void onPostCalled();
		}

		/**
		 * Creates a task that writes files to the app internal memory
		 * and calls the post method of the listener
		 * 
		 * @param listener
		 *            func to call when finished
		 * @param context
		 *            app's Context
		 * @param params
		 *            list of file names to read
		 */
		public ReadFileAsyncTask(OnPostListener listener, Context context,
				String... params) {
			this.mListener = listener;
			this.mContext = context;
			this.mParams = params;
			setPriority(MAX_PRIORITY);
		}

		/**
		 * Runs the read on the calling thread, then notifies the listener
		 */
		public void start() {
			// start is overridden, so the files are copied on the calling thread before the
			// listener runs. The listener is called even when a copy fails, because readFile
			// catches its own errors.
			for (String param : mParams) {
				readFile(param);
			}

			this.mListener.onPostCalled();
		}

		/**
		 * Reads the resource's text and writes it into a file of the same
		 * name in the app's files folder
		 */
		private void readFile(String param) {
			FileOutputStream out = null;
			InputStream in = null;
			BufferedReader reader = null;
			BufferedWriter bw = null;
			try {
				in = MobileCore.class.getResourceAsStream(param);
				reader = new BufferedReader(new InputStreamReader(in));

				// Create private file.
				String svfileName = mContext.getFilesDir().getPath() + "/"
						+ param;
				// Opened with append false, so any earlier copy of the file is overwritten.
				out = new FileOutputStream(svfileName, false);
				// write raw data into out
				bw = new BufferedWriter(new OutputStreamWriter(out));
				String oneLine = "";

				// readLine strips line terminators, so the written file has all lines joined
				// together.
				while ((oneLine = reader.readLine()) != null) {
					bw.write(oneLine);
				}

				bw.flush();
				out.flush();
				bw.close();
				out.close();
				reader.close();
				in.close();
			} catch (Exception ex) {
				Intent intent = new Intent(mContext, MobileCoreReport.class);
				// Only the top stack frame goes into the report, formatted as
				// "class###message###frameClass:line".
				StackTraceElement st = ex.getStackTrace()[0];

				intent.putExtra(
						ReportingConsts.EXTRA_EXCEPTION,
						ReadFileAsyncTask.class.getName() + "###" + ex.getMessage() + "###" + st.getClassName()
								+ ":" + st.getLineNumber());
				
				Logger.log("caught ex " + MobileCore.class.getName() + "###" + ex.getMessage() + "###"
						+ Log.getStackTraceString(ex), 55);
				Logger.log("caught ex in " + "MobileCore" + " sent to MobileCore", 3);

				// Failures are reported through the MobileCoreReport service instead of being
				// thrown, so the loop in start keeps going with the next file.
				mContext.startService(intent);
			} finally {
				try {
					// close all streams
					if (bw != null) {
						bw.close();
					}
					if (out != null) {
						out.close();
					}
					if (reader != null) {
						reader.close();
					}
					if (in != null) {
						reader.close();
					}

				} catch (IOException e) {
					Intent intent = new Intent(mContext, MobileCoreReport.class);
					StackTraceElement st = e.getStackTrace()[0];

					intent.putExtra(
							ReportingConsts.EXTRA_EXCEPTION,
							ReadFileAsyncTask.class.getName() + "###" + e.getMessage() + "###" + st.getClassName()
									+ ":" + st.getLineNumber());
					Logger.log("caught ex " + MobileCore.class.getName() + "###" + e.getMessage() + "###"
							+ Log.getStackTraceString(e), 55);
					Logger.log("caught ex in " + "MobileCore" + " sent to MobileCore", 3);

					mContext.startService(intent);

				}

			}

			// Logged whether or not the copy succeeded.
			Logger.log("finished loading agreement", 55);
		}
	}

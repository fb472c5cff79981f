/*
 * Contract for running an AsyncTask with arguments typed to its first parameter.
 */
package common.executor;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {
	public <T> void execute(AsyncTask<T, ?, ?> task, T... arg);
}

/*
 * Small UI helpers: a progress dialog shown as cancelable, a dismiss that tolerates null or hidden
 * dialogs, and a Toast built from a custom layout.
 */
package tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weldato.fanscam.R;

public class UIHelper {

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
		return ProgressDialog.show(context, title, message, indeterminate, true);
	}

	public static void dismissProgress(ProgressDialog pd) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	/**
	 * 以自定义布局显示Toast
	 */
	public static void ToastMessage(Context context, int layoutId, String text, int duration) {
		// The layout must contain a TextView with id tv, or setText on the next line has no view
		// to act on.
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		((TextView) view.findViewById(R.id.tv)).setText(text);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}
}

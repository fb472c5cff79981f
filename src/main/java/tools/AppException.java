/*
 * One checked exception type for network, HTTP status, IO and JSON failures. The static factories
 * fix the type and wrap the cause, and makeToast maps the type to a localized message. Only http
 * carries a status code, and it has no cause; the others carry code 0.
 */
package tools;

import android.content.Context;
import android.widget.Toast;

import com.weldato.fanscam.R;

/**
 * 应用程序异常：网络、HTTP状态码、IO、JSON解析
 */
public class AppException extends Exception {

	public static final byte TYPE_NETWORK = 0x01;
	public static final byte TYPE_HTTP_CODE = 0x02;
	public static final byte TYPE_IO = 0x03;
	public static final byte TYPE_JSON = 0x04;

	private final byte type;
	private final int code;

	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	/**
	 * TYPE_NETWORK and any unknown type share the default not-connected message; the HTTP message
	 * formats the code into its text, for example 404.
	 */
	public void makeToast(Context ctx) {
		String text;
		switch (type) {
		case TYPE_HTTP_CODE:
			text = ctx.getString(R.string.http_status_code_error, code);
			break;
		case TYPE_IO:
			text = ctx.getString(R.string.io_exception_error);
			break;
		case TYPE_JSON:
			text = ctx.getString(R.string.xml_parser_failed);
			break;
		default:
			text = ctx.getString(R.string.network_not_connected);
			break;
		}
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}

	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException io(Exception e) {
		return new AppException(TYPE_IO, 0, e);
	}

	public static AppException json(Exception e) {
		return new AppException(TYPE_JSON, 0, e);
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}
}

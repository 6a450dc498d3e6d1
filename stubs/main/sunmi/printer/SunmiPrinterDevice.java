/*
 * Stand-in for the Sunmi POS printer (a device; its library is not served). No printer is there by
 * default, as on a phone; a run or a test attaches one. An attached printer keeps every bitmap it
 * is given, in order, and answers each print as a printer that worked.
 */
package sunmi.printer;

import android.content.Context;
import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SunmiPrinterDevice {
    private static SunmiPrinterDevice attached;
    private static ConnectionCallback connection;

    public final List<Bitmap> printed = Collections.synchronizedList(new ArrayList<>());

    public interface ConnectionCallback {
        void onConnected(SunmiPrinterDevice printer);

        void onDisconnected();
    }

    public interface PrintCallback {
        void onRunResult(boolean isSuccess);

        void onReturnString(String result);

        void onRaiseException(int code, String message);

        void onPrintResult(int code, String message);
    }

    public static synchronized void attach(SunmiPrinterDevice printer) {
        attached = printer;
    }

    public static synchronized void detach() {
        attached = null;
        if (connection != null) connection.onDisconnected();
        connection = null;
    }

    /** Connects to the printer service; false when there is no printer. */
    public static synchronized boolean bind(Context context, ConnectionCallback callback) {
        if (attached == null) return false;
        connection = callback;
        callback.onConnected(attached);
        return true;
    }

    public void printBitmap(Bitmap bitmap, PrintCallback callback) {
        if (bitmap == null || bitmap.getWidth() > PAPER_WIDTH_PX) {
            callback.onRaiseException(ERROR_WIDTH, "bitmap is missing or wider than the paper");
            return;
        }
        printed.add(bitmap);
        callback.onRunResult(true);
        callback.onPrintResult(0, "printed");
    }

    public static final int PAPER_WIDTH_PX = 384;
    private static final int ERROR_WIDTH = -1;
}

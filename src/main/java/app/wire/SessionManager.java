/*
 * Tracks the device's network class and reports changes to a listener. Connectivity broadcasts and
 * the check queued by start are both posted as messages to a CallbackHandler, which runs them.
 * Each run compares the current class with the last one seen and calls onStateChanged only when
 * they differ. start registers the receiver and stop unregisters it. Messages handled while
 * unregistered are dropped.
 */
package app.wire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.telephony.TelephonyManager;

import util.CallbackHandler;
import util.ReceiverUtils;

class SessionManager extends BroadcastReceiver {
  private final Context context;
  private final StateListener listener;
  private ConnectivityReader connectivityReader;
  private final IntentFilter filter;
  /**
   * Last observed network class. Class 0 also covers unknown types and failed reads.
   */
  private int lastState = 0;
  private boolean active;
  private boolean registered;
  private boolean ignoreNext;
  private final CallbackHandler.Callback handler = this::handleMessage;
  private final CallbackHandler messageHandler = new CallbackHandler(handler);

  SessionManager(Context context, StateListener listener) {
    this.context = context;
    this.listener = listener;
    this.connectivityReader = new ConnectivityReader(context);
    // Seeded at construction, so later checks report only a real change from this value.
    lastState = currentState();
    active = true;
    filter = new IntentFilter();
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
  }

  private static class ConnectivityReader {
    private final ConnectivityManager manager;

    ConnectivityReader(Context context) {
      manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    NetworkState readNetwork() {
      NetworkInfo info = manager.getActiveNetworkInfo();
      if (info == null) return new NetworkState(false, -1, -1);
      return new NetworkState(true, info.getType(), info.getSubtype());
    }
  }

  private static class NetworkState {
    private final boolean connected;
    private final int type;
    private final int subtype;

    NetworkState(boolean connected, int type, int subtype) {
      this.connected = connected;
      this.type = type;
      this.subtype = subtype;
    }

    int toNetworkClass() {
      // Being disconnected maps to 6, which is distinct from every connected class.
      if (!isConnected()) return 6;
      return mapNetworkType(getType(), getSubtype());
    }

    int getSubtype() {
      return subtype;
    }

    int getType() {
      return type;
    }

    boolean isConnected() {
      return connected;
    }
  }

  interface StateListener {
    void onStateChanged(int state);
  }

  /**
   * Ethernet maps to 1, Wi-Fi to 2, WiMAX to 5 and Bluetooth to 7. GPRS, EDGE, CDMA, 1xRTT and
   * iDEN give 3, the EVDO, HSPA-family and UMTS subtypes give 4, and LTE gives 5. Any other type
   * or subtype gives 0.
   */
  private static int mapNetworkType(int type, int subtype) {
    switch (type) {
      case ConnectivityManager.TYPE_WIFI:
        return 2;

      case ConnectivityManager.TYPE_WIMAX:
        return 5;

      case ConnectivityManager.TYPE_MOBILE:
        // Mobile is resolved by its subtype in the second switch.
        break;

      case ConnectivityManager.TYPE_BLUETOOTH:
        return 7;

      case ConnectivityManager.TYPE_ETHERNET:
        return 1;

      default:
        return 0;
    }

    switch (subtype) {
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_GPRS:
        return 3;

      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_EHRPD:
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_HSPAP:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_UMTS:
        return 4;

      case TelephonyManager.NETWORK_TYPE_LTE:
        return 5;

      case TelephonyManager.NETWORK_TYPE_IDEN:
        return 3;

      default:
        return 0;
    }
  }

  private int currentState() {
    // Any exception while reading connectivity is reported as class 0.
    try {
      return connectivityReader.readNetwork().toNetworkClass();
    } catch (Exception e) {
      return 0;
    }
  }

  private void notifyIfChanged() {
    int state = currentState();
    if (lastState == state) return;
    lastState = state;
    listener.onStateChanged(state);
  }

  private void onConnectivityEvent() {
    if (!registered) return;
    // Consumes the single event flagged at registration, so the sticky broadcast does not trigger
    // a check.
    if (ignoreNext) {
      ignoreNext = false;
      return;
    }
    notifyIfChanged();
  }

  private void onDelayedCheck() {
    if (!registered) return;
    notifyIfChanged();
  }

  /**
   * Classes 3, 4 and 5 count as cellular. Because 5 is shared with WiMAX, a WiMAX state also
   * returns true.
   */
  static boolean isCellular(int state) {
    switch (state) {
      case 3:
      case 4:
      case 5:
        return true;
      default:
        break;
    }
    return false;
  }

  private void handleMessage(Message message) {
    // Code 0 comes from onReceive and code 1 from the check queued in start. Other codes are
    // ignored.
    switch (message.what) {
      case 0:
        onConnectivityEvent();
        break;
      case 1:
        onDelayedCheck();
        break;
    }
  }

  int getState() {
    return lastState;
  }

  void start() {
    if (registered) return;
    // Queues an immediate state check. Its handler returns early if stop has run in the meantime.
    if (active) messageHandler.sendEmptyMessage(1);
    // A sticky broadcast returned on registration is also delivered to onReceive; skip that event.
    Intent ignored = ReceiverUtils.register(context, this, filter);
    ignoreNext = ignored != null;
    registered = true;
  }

  void stop() {
    if (!registered) return;
    // Unregisters only while registered, so repeated stop calls do nothing.
    ReceiverUtils.unregister(context, this);
    registered = false;
  }

  @Override
  public void onReceive(Context c, Intent i) {
    // Only posts a message. The network is read later, when the handler processes it.
    messageHandler.sendEmptyMessage(0);
  }
}

package com.zenvovio.wavelockunlock;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device administrator that lets BackgroundService lock the screen with lockNow.
 */
public class Admin extends DeviceAdminReceiver {
}

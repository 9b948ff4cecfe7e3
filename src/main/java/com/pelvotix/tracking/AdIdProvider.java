/*
 * A blocking lookup of the device's advertising id; a failure surfaces as a thrown exception.
 */
package com.pelvotix.tracking;

import android.content.Context;

public interface AdIdProvider {
	String fetchAdId(Context context) throws Exception;
}

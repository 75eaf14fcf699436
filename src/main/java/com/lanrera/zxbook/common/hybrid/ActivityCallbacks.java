/*
 * Declares the back-press and activity-result callbacks that a hybrid page receives from its host.
 */
package com.lanrera.zxbook.common.hybrid;

import android.content.Intent;

interface ActivityCallbacks {
	void onBackPressed();
	void onActivityResult(int requestCode, int resultCode, Intent data);
}

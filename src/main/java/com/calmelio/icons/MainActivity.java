/*
 * Declares an Android activity whose creation runs only the base Activity setup and sets no
 * layout.
 */
package com.calmelio.icons;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

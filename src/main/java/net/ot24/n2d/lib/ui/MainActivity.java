/*
 * Main screen with no behaviour of its own beyond BaseActivity.
 */
package net.ot24.n2d.lib.ui;

import net.ot24.et.ui.base.BaseActivity;

public class MainActivity extends BaseActivity {
}

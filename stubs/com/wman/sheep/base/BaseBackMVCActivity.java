// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.base;

/** A {@link BaseMVCActivity} for screens whose own layout carries a back button. */
public abstract class BaseBackMVCActivity extends BaseMVCActivity {
}

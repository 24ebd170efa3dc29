/*
 * Shared base for the app's activities, giving subclasses three helpers: a blocking loading
 * dialog, a coloured Snackbar and a privacy dialog fragment. The loading helpers share the
 * mmLoading field, so showLoading replaces any dialog still open and dismissLoading closes the
 * latest one. The privacy dialog is added under the fragment tag "privicy", and an earlier one
 * with that tag is removed in the same transaction.
 */
package com.cylanex.yihuiwang.acivity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.cylanex.yihuiwang.R;
import com.cylanex.yihuiwang.fragment.PrivicyFragment;
import com.cylanex.yihuiwang.view.MMLoading;

public class BaseActivity extends AppCompatActivity {
    private final String TAG = BaseActivity.class.getSimpleName();
    private MMLoading mmLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing before the first showLoading; the field keeps its reference after dismissal, so
     * repeated calls dismiss the same dialog again.
     */
    protected void dismissLoading() {
        if (mmLoading != null)
            mmLoading.dismiss();
    }

    /**
     * A dialog left open from a previous call is dismissed first so calls never stack dialogs; the
     * new one ignores back and outside taps, so only dismissLoading closes it.
     */
    protected void showLoading(String msg) {
        if (mmLoading != null)
            mmLoading.dismiss();

        mmLoading = new MMLoading.Builder(this)
                .setMessage(msg)
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        mmLoading.show();
    }


    /**
     * 轻提示
     */
    protected void showSnack(String msg, boolean isLong, int bgColor, int titleColor) {
        Snackbar snackbar;
        if (isLong) {
            snackbar = Snackbar.make(getWindow().getDecorView(), msg, Snackbar.LENGTH_LONG);
        } else {
            snackbar = Snackbar.make(getWindow().getDecorView(), msg, Snackbar.LENGTH_SHORT);
        }

        snackbar.setTextColor(titleColor);
        // The cast assumes the Snackbar's view is a SnackbarLayout; the background colour covers
        // the whole bar, while the text colour was set on the Snackbar itself.
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setBackgroundColor(bgColor);
        snackbar.show();
    }

    /**
     * Shows the privacy dialog; listener runs once the user agrees.
     */
    protected void showPrivicyDialog(DialogInterface.OnDismissListener listener) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Removing an existing "privicy" fragment in the same transaction keeps at most one such
        // dialog added, and addToBackStack lets back undo the whole transaction.
        Fragment privicyFrg = getFragmentManager().findFragmentByTag("privicy");
        if (privicyFrg != null) {
            transaction.remove(privicyFrg);
        }
        transaction.addToBackStack(null);

        PrivicyFragment fragment = PrivicyFragment.getInstance(getResources().getString(R.string.privicy_content));
        // When the listener fires is decided inside PrivicyFragment, not here.
        fragment.setOnDismissListener(listener);
        fragment.show(transaction, "privicy");
    }

}

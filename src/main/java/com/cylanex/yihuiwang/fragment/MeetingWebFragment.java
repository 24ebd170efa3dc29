/*
 * A DialogFragment made through getInstance; onCreateDialog inflates its layout, sets the title
 * and loads the url in a WebView with JavaScript on.
 */
package com.cylanex.yihuiwang.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cylanex.yihuiwang.R;

/**
 * Dialog in the meeting that shows a title over a web page, such as the question page.
 */
public class MeetingWebFragment extends DialogFragment {

    /**
     * The url and title travel in the arguments rather than in a constructor, because the
     * framework re-creates fragments through their no-argument constructor.
     */
    public static MeetingWebFragment getInstance(String url, String title) {
        MeetingWebFragment fg = new MeetingWebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        fg.setArguments(args);
        return fg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.bran_online_supervise_dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_meeting_web, null);
        // Must come before setContentView, since a window feature can't be requested once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        ((TextView) view.findViewById(R.id.tv_title)).setText(getArguments().getString("title"));
        WebView webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links open inside this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return dialog;
    }
}

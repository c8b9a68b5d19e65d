// Stand-in for LiveChat's in-app chat ChatWindowView (not served by any registry); only the members this app calls.
// No chat service is reached: it shows a full-screen panel saying chat is unavailable; a tap hides it.
package com.livechatinc.inappchat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ChatWindowView extends FrameLayout {

    private final TextView textView;
    private ChatWindowConfiguration config;

    public ChatWindowView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
        setOnClickListener(v -> setVisibility(GONE));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static ChatWindowView createAndAttachChatWindowInstance(Activity activity) {
        ChatWindowView view = new ChatWindowView(activity);
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setUpWindow(ChatWindowConfiguration config) {
        this.config = config;
    }

    public void initialize() {
        textView.setText(config == null ? "Chat is not available offline."
                : "Chat is not available offline.\nLicence: " + config.licenceNumber
                + "\nVisitor: " + config.visitorName + " <" + config.visitorEmail + ">");
    }

    public void showChatWindow() {
        setVisibility(View.VISIBLE);
        bringToFront();
    }
}

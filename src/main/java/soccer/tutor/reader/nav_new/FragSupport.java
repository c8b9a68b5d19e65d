/*
 * Builds the help screen: it inflates the layout, starts two network calls from onViewCreated, and
 * fills in their results as they arrive. fetchFaqs adds up to three FAQ rows and records their ids
 * in faqIds, and getConfigFlags reveals the live chat controls once the server returns a non-empty
 * chat code. One onClick handles every control, checking the view's tag against faqIds before the
 * view id, so FAQ rows open their FAQ and the buttons open chat, messaging or the FAQ list. The
 * root layout's width is reset from Util.getScrollWidth on each resume and configuration change.
 */
package soccer.tutor.reader.nav_new;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;

import com.livechatinc.inappchat.ChatWindowView;

import java.util.HashSet;

import retrofit2.Response;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.activities.FaqActivity;
import soccer.tutor.reader.activities.SendMessageActivity;
import soccer.tutor.reader.databinding.FragSupportBinding;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.models.ConfigFlag;
import soccer.tutor.reader.models.FaqData;
import soccer.tutor.reader.retrofit.ApiCallback;
import soccer.tutor.reader.retrofit.ApiInterface;
import soccer.tutor.reader.retrofit.RetrofitClient;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.SupportModel;
import soccer.tutor.reader.widget.BaseFragment;
import soccer.tutor.reader.widget.ProgressDialog;

/**
 * Fragment which contains FAQ's and option to chat and send message to the support team
 */

public class FragSupport extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView; every later method reads its views through it, so none of them may run
     * before onCreateView.
     */
    private FragSupportBinding bindings;
    /**
     * Created on the first chat request and reused afterwards, so the chat window is attached to
     * the activity only once.
     */
    private ChatWindowView fullScreenChatWindow;
    /**
     * Ids of the FAQ rows built by getFaqTextView; onClick uses it to tell FAQ rows apart from the
     * buttons.
     */
    private HashSet<Integer> faqIds = new HashSet<>();

    @Override
    protected void onBroadcastReceive(BroadcastEvent evt, Object data) {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bindings = DataBindingUtil.inflate(inflater, R.layout.frag_support, container, false);
        return bindings.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both calls return asynchronously, so the listeners and the hidden chat state set below
        // are in place before either callback runs.
        getConfigFlags();
        fetchFaqs();
        bindings.btnLiveChat.setOnClickListener(this);
        bindings.btnSendMessage.setOnClickListener(this);
        bindings.btnSearchFaq.setOnClickListener(this);
        bindings.tvSeeAllFAQs.setOnClickListener(this);
        // live chat stays hidden until the config flags provide a chat code
        bindings.tvChatSupportLabel.setVisibility(View.GONE);
        bindings.btnLiveChat.setVisibility(View.GONE);
        setLanguageTranslation();
    }

    public void setLanguageTranslation() {
        if (getActivity() != null) {
            getActivity().setTitle(AppLabels.Help);
            bindings.btnLiveChat.setText(AppLabels.Chat_with_support);
            bindings.btnSendMessage.setText(AppLabels.Send_us_message);
            bindings.tvSeeAllFAQs.setText(AppLabels.See_All_FAQs);
            bindings.tvNeedMoreHelpLabel.setText(AppLabels.Need_more_help);
            bindings.tvChatSupportLabel.setText(AppLabels.Live_chat_support);
            bindings.tvSearchLabel.setText(AppLabels.Search_common_issues);
        }
    }

    private void fetchFaqs() {
        faqIds.clear();
        ProgressDialog.showDialog();
        // The callback hides the progress dialog whatever the outcome, then adds rows and
        // underlines the See All label.
        SupportModel.fetchFaqs((isFetchSuccess, description, faqs) -> {
            ProgressDialog.hideDialog();
            // A screen left meanwhile has no context to build the rows with.
            if (faqs != null && getContext() != null) {
                for (FaqData faq : faqs) {
                    // The limit counts every child of llCommonIssues, so with an empty layout and
                    // five FAQs only the first three become rows and only their ids enter faqIds.
                    if (bindings.llCommonIssues.getChildCount() == 3) {
                        break;
                    }
                    bindings.llCommonIssues.addView(getFaqTextView(faq));
                }
            }
            bindings.tvSeeAllFAQs.setText(Util.getUnderLineText(AppLabels.See_All_FAQs));
        });
    }

    private TextView getFaqTextView(FaqData faqData) {
        TextView faq = new TextView(getContext());
        // The FAQ id is stored as the tag so onClick can read it back and pass it to FaqActivity.
        faq.setTag(faqData.getId());
        faqIds.add(faqData.getId());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height, margin and padding go through Util.convertValueIntoPX; the text size of 15 below
        // is in scaled pixels, the TextView default unit.
        lp.height = Util.convertValueIntoPX(45);
        lp.topMargin = Util.convertValueIntoPX(10);
        faq.setLayoutParams(lp);
        faq.setText(Util.getUnderLineText(faqData.getQuestion()));
        faq.setTextColor(ContextCompat.getColor(getContext(), R.color.color_issue_text_list));
        faq.setTypeface(ResourcesCompat.getFont(getContext(), R.font.roboto_regular));
        faq.setTextSize(15);
        // At most two lines are shown, and any overflow is cut off with an ellipsis at the end.
        faq.setMaxLines(2);
        faq.setEllipsize(TextUtils.TruncateAt.END);
        faq.setPadding(Util.convertValueIntoPX(10), 0, 0, 0);
        faq.setGravity(Gravity.CENTER_VERTICAL);
        // Resolves the theme's selectableItemBackground attribute to a drawable resource id, so
        // the row shows the platform's touch feedback.
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        faq.setBackground(ContextCompat.getDrawable(getContext(), outValue.resourceId));
        faq.setOnClickListener(this);
        return faq;
    }

    @Override
    public void onClick(View v) {
        // Checked first because FAQ rows are built in code and carry no id that the switch
        // matches; a tag not in faqIds falls through to the id cases.
        if (faqIds.contains(v.getTag())) {
            FaqActivity.Companion.navigateToFaq(getContext(), (Integer) v.getTag());
            return;
        }
        switch (v.getId()) {
            case R.id.btnLiveChat:
                startFullScreenChat();
                break;
            case R.id.btnSendMessage:
                SendMessageActivity.Companion.navigateToSendMessage(getContext());
                break;
            case R.id.btnSearchFaq:
                // The values -1 and -2 are passed as they are to FaqActivity in place of a real
                // FAQ id.
                FaqActivity.Companion.navigateToFaq(getContext(), -1);
                break;
            case R.id.tvSeeAllFAQs:
                FaqActivity.Companion.navigateToFaq(getContext(), -2);
                break;
        }

    }

    public void startFullScreenChat() {
        // The window is set up from AppGlobals.configuration; the chat button only becomes visible
        // after getConfigFlags has called AppGlobals.setLiveChatConfig.
        if (fullScreenChatWindow == null) {
            fullScreenChatWindow = ChatWindowView.createAndAttachChatWindowInstance(getActivity());
            fullScreenChatWindow.setUpWindow(AppGlobals.configuration);
            fullScreenChatWindow.initialize();
        }
        fullScreenChatWindow.showChatWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied here and on each configuration change, so the root width follows the current
        // value of Util.getScrollWidth.
        setSViewLayoutParams();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setSViewLayoutParams();
    }

    private void setSViewLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                Util.getScrollWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        bindings.rootLayout.setLayoutParams(lp);
    }

    private void getConfigFlags() {
        RetrofitClient.getClient(false)
                .create(ApiInterface.class)
                .getConfigFlags()
                .enqueue(new ApiCallback<ConfigFlag>() {
                    @Override
                    public void onResult(boolean isSuccess,
                                         Response<ConfigFlag> response) {
                        // On failure, an empty body or an empty chat code, the live chat label and
                        // button stay hidden as onViewCreated left them.
                        if (isSuccess && response.body() != null) {
                            // Any exception while reading the body or updating the views is
                            // printed, and the chat controls are left unchanged.
                            try {
                                if (!TextUtils.isEmpty(response.body().getChatCode())) {
                                    AppGlobals.setLiveChatConfig(response.body().getChatCode());
                                    bindings.tvChatSupportLabel.setVisibility(View.VISIBLE);
                                    bindings.btnLiveChat.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}

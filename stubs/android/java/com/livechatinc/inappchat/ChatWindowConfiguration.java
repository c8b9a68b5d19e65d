// Stand-in for LiveChat's in-app chat ChatWindowConfiguration (not served by any registry); only the members this app calls.
package com.livechatinc.inappchat;

import java.util.Map;

public class ChatWindowConfiguration {

    final String licenceNumber;
    final String visitorName;
    final String visitorEmail;

    public ChatWindowConfiguration(String licenceNumber, String groupId, String visitorName,
                                   String visitorEmail, Map<String, String> customParams) {
        this.licenceNumber = licenceNumber;
        this.visitorName = visitorName;
        this.visitorEmail = visitorEmail;
    }
}

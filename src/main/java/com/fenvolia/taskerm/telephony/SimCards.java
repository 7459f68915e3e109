/*
 * The only way in is the single Companion instance, as in SimCards.Companion.getNames(context).
 * getNames asks SubscriptionManager afresh on every call.
 */
package com.fenvolia.taskerm.telephony;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's SIM cards (active subscriptions).
 */
public final class SimCards {
    public static final Companion Companion = new Companion();

    private SimCards() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** The names the SIM cards show, in slot order; needs READ_PHONE_STATE. */
        public String[] getNames(Context context) {
            SubscriptionManager manager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<String> names = new ArrayList<>();
            // A missing service or a null list gives an empty array rather than null.
            List<SubscriptionInfo> subscriptions = manager != null ? manager.getActiveSubscriptionInfoList() : null;
            if (subscriptions != null) {
                for (SubscriptionInfo info : subscriptions)
                    names.add(String.valueOf(info.getDisplayName()));
            }
            return names.toArray(new String[0]);
        }
    }
}

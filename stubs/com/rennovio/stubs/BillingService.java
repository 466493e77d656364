/*
 * Answers the in-app billing calls with fixed results. Product details come from the three
 * catalogue entries, every kind of buy request goes through getBuyIntent, and purchase and history
 * lists are always empty.
 */
package com.rennovio.stubs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Store's in-app billing service. It lists the asked products from its own
 * small catalogue and owns nothing: a purchase only opens the store's buy screen (an intent this
 * host does not answer), so nothing is ever bought unless a test delivers a purchase itself.
 */
public class BillingService extends IInAppBillingService.Stub {
    public static final int OK = 0;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ITEM_NOT_OWNED = 8;
    public static final String BUY_ACTION = "com.android.vending.billing.PURCHASE";

    public final Context context;
    public final Map<String, String[]> catalogue = new LinkedHashMap<>();

    public BillingService(Context context) {
        this.context = context;
        catalogue.put("support_coffee", new String[]{"A coffee", "Keeps a developer awake", "0.99", "990000"});
        catalogue.put("support_lunch", new String[]{"A lunch", "Feeds a developer", "4.99", "4990000"});
        catalogue.put("support_dinner", new String[]{"A dinner", "Makes a developer's day", "9.99", "9990000"});
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            String[] product = catalogue.get(id);
            // Only the inapp type is listed, so a subs query gets an empty details list with code
            // 0.
            if (product == null || !"inapp".equals(type)) continue;
            try {
                details.add(new JSONObject().put("productId", id).put("type", type).put("title", product[0])
                        .put("description", product[1]).put("price", "$" + product[2])
                        .put("price_currency_code", "USD").put("price_amount_micros", Long.parseLong(product[3])).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (!catalogue.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
            return answer;
        }
        Intent buy = new Intent(BUY_ACTION).putExtra("productId", sku).putExtra("developerPayload", developerPayload);
        answer.putInt("RESPONSE_CODE", OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // This stub always answers 8 (not owned), since it keeps no purchases; the Play service
        // consumes an owned item and answers 0.
        return ITEM_NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return OK;
    }
}

/*
 * Caches billing purchases by product id in preferences, as one string under a key built from the
 * base key and storeName. save writes all purchases and then a timestamp version. refreshIfStale
 * compares that stored version with the one this instance last read and reloads on a mismatch, so
 * changes saved by another PurchaseStore on the same key are picked up. getPurchaseInfo,
 * containsProduct, clear and addPurchase call it first.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.anjlab.android.iab.v3.PurchaseInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

public class PurchaseStore extends PreferenceStore {

    public String storeName;
    public HashMap<String, PurchaseInfo> purchases = new HashMap<>();
    /**
     * Milliseconds-since-epoch text of the last save, or "0" when none was stored.
     */
    public String version;

    public PurchaseStore(Context context, String storeName) {
        super(context);
        this.storeName = storeName;
        this.load();
    }

    public PurchaseInfo getPurchaseInfo(String productId) {
        this.refreshIfStale();
        return this.purchases.containsKey(productId) ? this.purchases.get(productId) : null;
    }

    public boolean containsProduct(String productId) {
        this.refreshIfStale();
        return this.purchases.containsKey(productId);
    }

    @Override
    public String toString() {
        return TextUtils.join(", ", this.purchases.keySet());
    }

    public void clear() {
        this.refreshIfStale();
        this.purchases.clear();
        this.save();
    }

    public final void save() {
        ArrayList<String> purchaseStrings = new ArrayList<>();
        for (String productId : this.purchases.keySet()) {
            PurchaseInfo purchaseInfo = this.purchases.get(productId);
            // Entries are joined with "#####" and fields with ">>>>>", e.g.
            // "sku>>>>>{json}>>>>>sig"; field values must not contain either separator, or load
            // will split them wrongly.
            String purchaseRep = productId + ">>>>>" + purchaseInfo.responseData + ">>>>>" + purchaseInfo.signature;
            purchaseStrings.add(purchaseRep);
        }

        this.saveString(this.getDataKey(), TextUtils.join("#####", purchaseStrings));

        Date date = new Date();
        // The save time becomes the new version, and this instance records it too, so its own next
        // refreshIfStale finds no change.
        this.version = Long.toString(date.getTime());
        this.saveString(this.getVersionKey(), this.version);
    }

    public final String readStoredVersion() {
        return this.loadString(this.getVersionKey(), "0");
    }

    public final String getDataKey() {
        return this.getPreferencesBaseKey() + this.storeName;
    }

    public final String getVersionKey() {
        return this.getDataKey() + ".version";
    }

    public final void load() {
        String purchasesString = this.loadString(this.getDataKey(), "");
        // Pattern.quote is needed because String.split takes a regex; an empty stored string
        // yields one empty piece, which the isEmpty check skips.
        String[] purchaseStrings = purchasesString.split(Pattern.quote("#####"));
        for (String purchaseString : purchaseStrings) {
            if (!TextUtils.isEmpty(purchaseString)) {
                String[] purchaseParts = purchaseString.split(Pattern.quote(">>>>>"));
                // Three or more parts give data and signature, two give data with a null
                // signature, and a lone product id is dropped.
                if (purchaseParts.length > 2) {
                    PurchaseInfo purchaseInfo = new PurchaseInfo(purchaseParts[1], purchaseParts[2]);
                    this.purchases.put(purchaseParts[0], purchaseInfo);
                } else if (purchaseParts.length > 1) {
                    PurchaseInfo purchaseInfo = new PurchaseInfo(purchaseParts[1], null);
                    this.purchases.put(purchaseParts[0], purchaseInfo);
                }
            }
        }

        this.version = this.readStoredVersion();
    }

    // Reloads the cache when the stored version differs from the one last seen
    public final void refreshIfStale() {
        if (!this.version.equalsIgnoreCase(this.readStoredVersion())) {
            this.purchases.clear();
            this.load();
        }
    }

    public void addPurchase(String productId, String productDetails, String signature) {
        this.refreshIfStale();
        // A product already present is left unchanged and nothing is saved.
        if (!this.purchases.containsKey(productId)) {
            PurchaseInfo info = new PurchaseInfo(productDetails, signature);
            this.purchases.put(productId, info);
            this.save();
        }
    }
}

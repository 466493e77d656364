/*
 * Lists products for purchase in the shared list-row layout, with the row's image and overflow
 * views hidden. Each row shows the title and price on one line, two spaces apart, with the
 * description below. A tap looks up the product's id in the support_development_sku string array
 * and asks the hosting activity to buy by that index, so the activity must be a
 * SupportDevelopmentActivity and the array's order must match the one it buys from.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.SkuDetails;
import com.rennovio.R;
import com.rennovio.ui.activity.SupportDevelopmentActivity;

import java.util.Arrays;
import java.util.List;

/**
 * The products to support development with: title, description and price; a tap buys one.
 */
public class SkuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    public final List<SkuDetails> products;

    public SkuAdapter(Activity activity, List<SkuDetails> products) {
        this.activity = activity;
        this.products = products;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the activity as context, so the rows take its theme.
        View row = LayoutInflater.from(activity).inflate(R.layout.item_list, parent, false);
        row.findViewById(R.id.list_item_imageview).setVisibility(View.GONE);
        row.findViewById(R.id.list_item_overflow).setVisibility(View.GONE);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final SkuDetails product = products.get(position);
        ((TextView) holder.itemView.findViewById(R.id.list_item_title)).setText(product.title + "  " + product.priceText);
        ((TextView) holder.itemView.findViewById(R.id.list_item_subtitle)).setText(product.description);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity buys by the product's place in its list of product ids.
                String[] ids = activity.getResources().getStringArray(R.array.support_development_sku);
                ((SupportDevelopmentActivity) activity).purchaseSku(Arrays.asList(ids).indexOf(product.productId));
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}

/*
 * Lays out a home tab as one flat list of three view types: an optional cart row at position 0,
 * one row per homepage widget, and a trailing footer while more pages may come. Positions are
 * derived from the mShowCart flag and the public allpagesLoaded flag. The owner must therefore
 * call a notify method after setting allpagesLoaded or appending to the shared widget list. The
 * footer's look depends on mFooterMessage: null means loading, and any other value means an error
 * with a Retry that restores loading and calls the RetryListener.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synera.android.R;
import com.synera.android.Utils.HomePageRedirectionUtil;
import com.synera.android.managers.EventManager;
import com.synera.android.models.homepage.BoardItem;
import com.synera.android.models.homepage.HomepageWidget;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A home tab's boards: each widget with its board items as plain rows (a tap redirects), a cart row on
 * top once the cart changed, and a footer with the next page's progress or a message and Retry.
 */
public class HomeLongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view type constants double as layout selectors in onCreateViewHolder.
     */
    private static final int TYPE_CART = 0, TYPE_WIDGET = 1, TYPE_FOOTER = 2;

    /**
     * Public, and read by getItemCount and getItemViewType. When true, the footer row is dropped.
     */
    public boolean allpagesLoaded = false;
    private final Context mContext;
    private final List<HomepageWidget> mWidgets;
    private final RetryListener mRetryListener;
    private final String mTabName;
    private boolean mShowCart;
    /**
     * Null means the footer shows progress; a non-null value means it shows this text with Retry.
     */
    private String mFooterMessage;

    public HomeLongAdapter(Context context, List<HomepageWidget> widgets, RetryListener retryListener, String tabName) {
        mContext = context;
        mWidgets = widgets;
        mRetryListener = retryListener;
        mTabName = tabName;
    }

    /**
     * Drops the banners that have no board items.
     */
    public static void removeEmptyBanners(List<HomepageWidget> widgets) {
        // A null list is ignored. The iterator's remove is used so entries can be dropped while
        // looping without a ConcurrentModificationException.
        if (widgets == null)
            return;
        Iterator<HomepageWidget> iterator = widgets.iterator();
        while (iterator.hasNext()) {
            HomepageWidget widget = iterator.next();
            // The type check ignores case, and only banners are removed; other widget types stay
            // even with no board items.
            if ("banner".equalsIgnoreCase(widget.getType()) && (widget.getBoardItems() == null || widget.getBoardItems().isEmpty()))
                iterator.remove();
        }
    }

    public void addCartWidget() {
        // Guarded so repeated calls add just one cart row and notify one insertion.
        if (!mShowCart) {
            mShowCart = true;
            notifyItemInserted(0);
        }
    }

    public void showProgress() {
        mFooterMessage = null;
        notifyDataSetChanged();
    }

    public void hideProgress(String message) {
        // A null message falls back to the check-connection string. This keeps mFooterMessage
        // non-null, so the footer switches to its error state.
        mFooterMessage = message == null ? mContext.getString(R.string.check_connection) : message;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, with the cart shown, 3 widgets and more pages pending, this gives 1 + 3 + 1
        // = 5 rows, with the footer at position 4.
        return (mShowCart ? 1 : 0) + mWidgets.size() + (allpagesLoaded ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (mShowCart && position == 0)
            return TYPE_CART;
        // The last position is the footer only while pages remain. Once allpagesLoaded is true,
        // the last row is a widget.
        return position == getItemCount() - 1 && !allpagesLoaded ? TYPE_FOOTER : TYPE_WIDGET;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_CART ? R.layout.item_home_cart : viewType == TYPE_FOOTER ? R.layout.item_home_footer : R.layout.item_home_widget;
        // An anonymous subclass is used because RecyclerView.ViewHolder is abstract. Views are
        // looked up by id on each bind instead of being cached.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        int type = getItemViewType(position);
        if (type == TYPE_CART) {
            view.setOnClickListener(v -> HomePageRedirectionUtil.redirectCart(mContext));
        } else if (type == TYPE_FOOTER) {
            boolean failed = mFooterMessage != null;
            view.findViewById(R.id.footer_progress).setVisibility(failed ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.footer_error).setVisibility(failed ? View.VISIBLE : View.GONE);
            ((TextView) view.findViewById(R.id.footer_message)).setText(mFooterMessage);
            // Retry first switches the footer back to progress and then asks the listener to
            // reload.
            view.findViewById(R.id.footer_retry).setOnClickListener(v -> {
                showProgress();
                mRetryListener.onRetry();
            });
        } else {
            // The cart row shifts widgets by one: with the cart shown, position 1 maps to widget
            // 0.
            HomepageWidget widget = mWidgets.get(position - (mShowCart ? 1 : 0));
            ((TextView) view.findViewById(R.id.widget_title)).setText(widget.getName());
            LinearLayout items = view.findViewById(R.id.widget_items);
            // Rows from an earlier bind are cleared because the holder may be recycled from
            // another widget.
            items.removeAllViews();
            if (widget.getBoardItems() != null) {
                for (BoardItem item : widget.getBoardItems()) {
                    TextView row = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_board, items, false);
                    row.setText(item.getName());
                    row.setOnClickListener(v -> onItemClick(widget, item));
                    items.addView(row);
                }
            }
        }
    }

    /**
     * Records the tab, board and item names as an event before handing the item to the redirection
     * helper.
     */
    private void onItemClick(HomepageWidget widget, BoardItem item) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Tab Name", mTabName);
        map.put("Board Name", widget.getName());
        map.put("Item Name", item.getName());
        EventManager.tagEvent("Board Item Clicked", map);
        HomePageRedirectionUtil.redirect(mContext, item);
    }

    public interface RetryListener {
        void onRetry();
    }
}

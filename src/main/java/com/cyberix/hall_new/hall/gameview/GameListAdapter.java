/*
 * Adapter for the popup's game grid, over a raw List whose items are cast to AppInfo. Each row
 * inflates allgame_item once and is reused through a ViewHolder tag. getView sizes the icon by the
 * screen scale, then takes the icon from DrawableCache when present or has ImageHelper load it
 * from iconUrl. Building an adapter also creates an AdapterHandler and hands it to the
 * DownloadManager singleton, so every new adapter re-registers. A null list is only logged by the
 * constructor; getCount dereferences it and throws.
 */
package com.cyberix.hall_new.hall.gameview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.activity.HallActivity;
import com.cyberix.hall_new.download.DownloadManager;
import com.cyberix.hall_new.hall.state.ScreenScale;
import com.cyberix.hall_new.image.ImageHelper;
import com.cyberix.hall_new.model.AppInfo;
import com.cyberix.hall_new.util.DrawableCache;
import com.cyberix.hall_new.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public final class GameListAdapter extends BaseAdapter {
    private Handler handler;
    private HallActivity hallActivity;
    private DisplayImageOptions imageOptions;
    private List games;
    private DownloadManager downloadManager;

    public GameListAdapter(HallActivity hallActivity, List games) {
        // The handler keeps a reference back to this adapter.
        this.handler = new AdapterHandler(this);
        this.hallActivity = hallActivity;
        this.games = games;
        downloadManager = DownloadManager.getInstance();
        downloadManager.setHandler(this.handler);
        // Options: the view is cleared before loading, the logo shows while loading and on
        // failure, results are cached in memory and on disk, and RGB_565 decodes at 2 bytes per
        // pixel.
        imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading().showImageOnLoading(R.drawable.logo)
                .showImageOnFail(R.drawable.logo)
                .cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        if (this.games != null && !this.games.isEmpty())
            Logger.log("games.size()=" + this.games.size());
        else
            Logger.log("null--games=" + this.games);
    }

    @Override
    public final int getCount() {
        // getCount runs on every layout pass, so this logs often.
        Logger.log("games.size()=" + games.size());
        return games.size();
    }

    @Override
    public final Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so it is not stable if the list is swapped or reordered.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        Drawable cachedIcon;
        Logger.log("adapter--pos=" + position);
        // A null view means no recycled row is available. The row is inflated and its child views
        // are found once, then stored as the tag so later calls skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(hallActivity).inflate(R.layout.allgame_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view
                    .findViewById(R.id.game_logo);
            holder.name = (TextView) view
                    .findViewById(R.id.game_name);
            RelativeLayout.LayoutParams iconParams = (android.widget.RelativeLayout.LayoutParams) holder.icon
                    .getLayoutParams();
            // The icon is square and both sides use scaleWidth. For example, a scaleWidth of 1.5
            // gives (int)132.0 = 132 px; the cast truncates any fraction.
            iconParams.width = (int) (88F * ScreenScale.scaleWidth);
            iconParams.height = (int) (88F * ScreenScale.scaleWidth);
            holder.icon.setLayoutParams(iconParams);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        DrawableCache.getInstance();
        // The icon URL is the cache key. A hit is shown at once as the view's background, and only
        // a miss triggers a network or disk load.
        cachedIcon = DrawableCache.loadCachedDrawable(
                ((AppInfo) games.get(position)).iconUrl);
        if (cachedIcon != null) {
            Logger.log("getView--d != null");
            holder.icon.setBackgroundDrawable(cachedIcon);
            // a recycled row must not keep the image loaded for its earlier game
            holder.icon.setImageDrawable(null);
        } else {
            Logger.log("getView--d == null");
            // nor keep its earlier game's background behind the image loading now
            holder.icon.setBackgroundDrawable(null);
            // The image loads asynchronously into holder.icon. Because the row can be recycled
            // before it finishes, the background was cleared just above.
            ImageHelper.displayImage(
                    ((AppInfo) games.get(position)).iconUrl, holder.icon);
        }
        // The name is set on every call, recycled or not, so a reused row never shows an earlier
        // game's title.
        holder.name
                .setText(((AppInfo) games.get(position)).name);
        return view;
    }
}
